/*
 * Immutable snapshot of the timing-details screen, holding whether the time and week pickers are
 * open, the week items offered, the task being edited, and the loading flag.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import com.ixdevex.icam.core.widget.picker.WeekPickerItem
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask

data class TimingDetailsUiState (
    val isTimePickerShowing: Boolean = false,
    val isWeekPickerShowing: Boolean = false,
    val pickerWeeks: List<WeekPickerItem> = emptyList(),
    val timingTask: LampTimingTask = LampTimingTask(),
    val isLoadingShowing: Boolean = false,
)
