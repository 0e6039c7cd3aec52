/*
 * Defines the user actions the video record settings screen can send, as one sealed hierarchy:
 * plain objects for menu and stop events, and data classes carrying either an item position or a
 * touched time-range value.
 */
package com.ixdevex.icam.feat.devicerecording.setting

sealed class VideoRecordSettingViewIntent {

    object OnTypeMenuClick : VideoRecordSettingViewIntent()

    object OnTypeMenuDisappear : VideoRecordSettingViewIntent()

    data class OnTypeItemClick(val position: Int) : VideoRecordSettingViewIntent()

    data class OnDefinitionItemClick(val position: Int) : VideoRecordSettingViewIntent()

    data class OnTimeRangeTouch(val value: Int) : VideoRecordSettingViewIntent()

    object OnTimeRangeStop : VideoRecordSettingViewIntent()

    data class OnTimeItemClick(val position: Int) : VideoRecordSettingViewIntent()
}
