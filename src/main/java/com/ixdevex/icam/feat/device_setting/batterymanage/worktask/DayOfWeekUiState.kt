/*
 * Holds the display name, day and selected flag for one weekday choice.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import java.time.DayOfWeek

data class DayOfWeekUiState(
    val name: String,
    val dayOfWeek: DayOfWeek,
    val isChecked: Boolean
)
