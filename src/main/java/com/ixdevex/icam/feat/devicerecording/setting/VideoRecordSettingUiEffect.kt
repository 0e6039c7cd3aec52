/*
 * The only effect is Toast, carrying msg; as a plain class, it compares by identity.
 */
package com.ixdevex.icam.feat.devicerecording.setting

sealed class VideoRecordSettingUiEffect {
    class Toast(val msg: String): VideoRecordSettingUiEffect()
}
