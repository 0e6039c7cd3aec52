/*
 * A sealed set of user actions from the enter-sit settings screen, so a when over them can be
 * exhaustive.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit

sealed class EnterSitSettingViewIntent {
    object TimeClick : EnterSitSettingViewIntent()

    object TimePickerDisappear : EnterSitSettingViewIntent()

    /**
     * Hour and minute arrive as strings, while the UI state stores them as Int.
     */
    data class TimePickerConfirm(
        val hour: String,
        val minute: String
    ) : EnterSitSettingViewIntent()

    data class LongSitSwitchChanged(
        val isChecked: Boolean = false
    ): EnterSitSettingViewIntent()

    data class EnterSittingMsgPushSwitchChanged(
        val isChecked: Boolean = false
    ): EnterSitSettingViewIntent()
}
