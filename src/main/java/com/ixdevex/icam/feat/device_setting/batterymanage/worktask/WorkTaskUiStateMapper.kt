package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.data.deviceconfig.work.model.WorkTask

/** The device's tasks as list rows, their days as the seven weekday options. */
fun List<WorkTask>.toWorkTaskUiStateList(): List<WorkTaskUiState> = map {
    WorkTaskUiState(it.timeRange, it.repeat.toDayOfWeekUiStateList(), isSwitched = it.enabled)
}

/** The rows back as the device's tasks. */
fun List<WorkTaskUiState>.toWorkTaskList(): List<WorkTask> = map {
    WorkTask(it.timeRange, it.dayOfWeekOptionList.toDayOfWeekList(), it.isSwitched)
}

fun List<WorkTaskUiState>.isCheckedAll(): Boolean = all { it.isChecked }

fun List<WorkTaskUiState>.haveChecked(): Boolean = any { it.isChecked }
