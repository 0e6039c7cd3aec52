/*
 * Holds everything needed to render one work-mode option and its optional confirmation dialog.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode

/**
 * Defaults mean no tag, no dialog and unchecked.
 */
data class WorkModeUiState(
    val workMode: WorkMode,
    val title: String = "",
    val tag: String = "",
    val tagBgColor: Int = 0,
    val description: String = "",
    val needAlertUser: Boolean = false,
    val isChecked: Boolean = false,
    val dialogTitle: String = "",
    val dialogMessage: String = "",
    val showNotPromptButton: Boolean = false
)
