/*
 * Immutable state for one selectable WorkMode entry, holding its display texts, tag background
 * color, checked flag and the text for an associated dialog.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode

/**
 * Every field except workMode has a default, so a state can be built from the mode alone.
 */
data class AovWorkModeUiState(
    val workMode: WorkMode,
    val title: String = "",
    val tag: String = "",
    val tagBgColor: Int = 0,
    val description: String = "",
    val needAlertUser: Boolean = false,
    val isChecked: Boolean = false,
    val dialogTitle: String = "",
    val dialogMessage: String = "",
    val showNotPromptButton: Boolean = false,
)
