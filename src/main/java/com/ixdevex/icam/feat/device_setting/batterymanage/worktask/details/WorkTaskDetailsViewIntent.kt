/*
 * User actions on the work task details screen: the title's right button, tapping a day option by
 * position, opening the picker for either time, and dismissing or confirming it.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

sealed class WorkTaskDetailsViewIntent {

    object TitleRightButtonClick : WorkTaskDetailsViewIntent()

    data class DayOfWeekClick(val position: Int) : WorkTaskDetailsViewIntent()

    object FromTimeClick : WorkTaskDetailsViewIntent()

    object ToTimeClick : WorkTaskDetailsViewIntent()

    object TimePickerDisappear : WorkTaskDetailsViewIntent()

    /**
     * The picked hour and minute come as strings, not numbers.
     */
    data class TimePickerConfirm(val hour: String, val minute: String) : WorkTaskDetailsViewIntent()
}
