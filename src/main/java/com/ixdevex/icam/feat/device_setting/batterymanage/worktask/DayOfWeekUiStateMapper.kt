package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/** The checked days. */
fun List<DayOfWeekUiState>.toDayOfWeekList(): List<DayOfWeek> = filter { it.isChecked }.map { it.dayOfWeek }

/** All seven days, Monday first, those in this list checked. */
fun List<DayOfWeek>.toDayOfWeekUiStateList(): List<DayOfWeekUiState> = DayOfWeek.values().map {
    DayOfWeekUiState(it.getDisplayName(TextStyle.SHORT, Locale.getDefault()), it, it in this)
}
