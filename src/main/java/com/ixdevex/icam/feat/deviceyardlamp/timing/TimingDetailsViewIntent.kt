/*
 * User actions the timing-details screen sends: setting it up from a task list, opening,
 * dismissing or confirming the time and week pickers, the right title-bar click, and choosing a
 * timing type.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import com.ixdevex.icam.core.widget.picker.WeekPickerItem
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask

sealed class TimingDetailsViewIntent {
    /**
     * Carries the same three values as TimingTasksUiEffect.NavTimingDetail, so that effect's
     * fields can be passed straight through.
     */
    class OnInitialize(val uuid: String, val tasks: List<LampTimingTask>, val targetIndex: Int) : TimingDetailsViewIntent()
    object OnRightClick : TimingDetailsViewIntent()

    object OnTimingTimeClick : TimingDetailsViewIntent()

    object OnSelectWeekClick : TimingDetailsViewIntent()

    object OnTimerPickerDismiss: TimingDetailsViewIntent()

    /**
     * Hour and minute arrive as strings, not numbers.
     */
    class OnTimerConfirm(val hour: String, val minute: String) : TimingDetailsViewIntent()

    object OnWeekPickerDismiss: TimingDetailsViewIntent()

    /**
     * Holds both the full week list and the checked subset of it.
     */
    class OnWeekPickerConfirm(val weekList: List<WeekPickerItem>, val checkedWeeks: List<WeekPickerItem>)
        : TimingDetailsViewIntent()

    class OnTimingType(val isUp: Boolean): TimingDetailsViewIntent()
}
