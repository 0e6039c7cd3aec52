/*
 * One-shot effects for the highlight homepage: loading with a finish flag, or a toast.
 */
package com.ixdevex.icam.feat.device.homepage.highlight

sealed class HighlightHomepageEffect {
    //loading
    data class Loading(val isFinish: Boolean) : HighlightHomepageEffect()
    //toast
    data class Toast(val msg: String) : HighlightHomepageEffect()
}
