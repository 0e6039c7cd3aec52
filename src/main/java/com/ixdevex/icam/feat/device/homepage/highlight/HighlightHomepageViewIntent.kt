/*
 * Lists the user actions a highlight homepage screen can send, as a sealed class so a `when` over
 * it can be exhaustive: parameterless objects for single events, and data classes carrying the
 * clicked list position.
 */
package com.ixdevex.icam.feat.device.homepage.highlight

sealed class HighlightHomepageViewIntent {
    object LiveClick : HighlightHomepageViewIntent()

    object FullDynamicClick : HighlightHomepageViewIntent()

    object BatteryClick : HighlightHomepageViewIntent()

    object DownloadVideo : HighlightHomepageViewIntent()

    object showDownload : HighlightHomepageViewIntent()

    object HideDownload : HighlightHomepageViewIntent()

    object DeviceDialogClick : HighlightHomepageViewIntent()

    object DeviceDialogDismiss : HighlightHomepageViewIntent()

    data class ServiceItemClick(val position: Int) : HighlightHomepageViewIntent()

    data class MessageItemClick(val position: Int) : HighlightHomepageViewIntent()
}
