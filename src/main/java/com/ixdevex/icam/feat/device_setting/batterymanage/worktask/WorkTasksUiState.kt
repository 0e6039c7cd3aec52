/*
 * Screen state for the work tasks list, plus maintained and loading flags.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

data class WorkTasksUiState(
    val isMaintained: Boolean = false,
    val taskList: List<WorkTaskUiState> = ArrayList(),
    val isLoading: Boolean = false
)
