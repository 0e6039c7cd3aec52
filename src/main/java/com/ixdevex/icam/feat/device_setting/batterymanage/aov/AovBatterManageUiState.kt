/*
 * Immutable state for the AOV battery management screen. Each editable setting sits beside a flag
 * saying whether its picker is open. As a data class, it is updated by copying with changed fields
 * rather than by mutation.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode

/**
 * Defaults stand for the state before any device data arrives: the work mode and PIR sensitivity
 * start as UNKNOWN, and the mode list is empty.
 */
data class AovBatterManageUiState(
    val isLoading: Boolean = false,
    val captureInterval: Int = 1,
    val captureIntervalPickerShowing: Boolean = false,
    val currentWorkMode: WorkMode = WorkMode.UNKNOWN,
    val workModeList: List<AovWorkModeUiState> = emptyList(),
    val maximumRecordingDuration: Int = 30,
    val maximumRecordingDurationPickerShowing: Boolean = false,
    val eventFiringInterval: Int = 15,
    val eventFiringIntervalPickerShowing: Boolean = false,
    val autoToLowPower: Boolean = false,
    val autoToLowPowerRatio: Int = 10,
    val autoToLowPowerRatioPickerShowing: Boolean = false,
    val aiDetectOpened: Boolean = false,
    val pirSensitivity: PirSensitivity = PirSensitivity.UNKNOWN,
    val isChanged: Boolean = false
)
