/*
 * Holds one work task's display state, with its time range, weekday options and flags, and derives
 * a repeat summary from the checked weekday options each time it is read.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.model.device.TimeRange

data class WorkTaskUiState(
    val timeRange: TimeRange = TimeRange.ZERO,
    val dayOfWeekOptionList: List<DayOfWeekUiState> = ArrayList(),
    val isSwitched: Boolean = false,
    val isMaintained: Boolean = false,
    val isChecked: Boolean = false,
) {
    val description: String
        get() {
            val selectedList = dayOfWeekOptionList.filter { it.isChecked }
            // No checked day gives the one-time text, and seven or more give the every-day text;
            // otherwise the checked names join with "、" in reverse list order, so checked entries
            // A then B read "B、A".
            return when {
                selectedList.isEmpty() -> {
                    getResStr(R.string.text_one_time)
                }

                selectedList.size >= 7 -> {
                    getResStr(R.string.area_alarm_mode_plan_every_day)
                }

                else -> {
                    selectedList.asReversed().joinToString("、") { it.name }
                }
            }
        }
}
