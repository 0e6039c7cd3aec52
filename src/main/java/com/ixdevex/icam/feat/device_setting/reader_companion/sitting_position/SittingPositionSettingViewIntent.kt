/*
 * Lists the screen's user actions: two switch toggles, and for frequency and sensitivity a click,
 * a picker cancel and a picker result.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position

sealed class SittingPositionSettingViewIntent {
    /**
     * isChecked defaults to false, so omitting the argument reports the switch as off.
     */
    data class AbnormalSittingSwitchChanged(val isChecked: Boolean = false) : SittingPositionSettingViewIntent()
    data class AbnormalSittingVoicePromptSwitchChanged(val isChecked: Boolean = false) : SittingPositionSettingViewIntent()

    object FrequencyOfCheckClick : SittingPositionSettingViewIntent()
    object FrequencyPickerCancel : SittingPositionSettingViewIntent()
    data class FrequencyPickerResult(val position: Int) : SittingPositionSettingViewIntent()

    object SensitivityOfCheckClick : SittingPositionSettingViewIntent()
    object SensitivityPickerCancel : SittingPositionSettingViewIntent()
    data class SensitivityPickerResult(val position: Int) : SittingPositionSettingViewIntent()
}
