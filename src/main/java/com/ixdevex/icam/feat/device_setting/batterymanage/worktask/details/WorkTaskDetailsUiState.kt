/*
 * The whole drawable state of the work task details screen: a loading flag, the from and to times,
 * which time the picker edits and whether it is shown, and the day-of-week options.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.DayOfWeekUiState

data class WorkTaskDetailsUiState(
    val isLoading: Boolean = false,
    val fromTime: Time = Time.ZERO,
    val toTime: Time = Time.ZERO,
    val timePickerTarget: TimePickerTarget = TimePickerTarget.FROM_TIME,
    val timePickerShowing: Boolean = false,
    val dayOfWeekOptionList: List<DayOfWeekUiState> = emptyList()
)
