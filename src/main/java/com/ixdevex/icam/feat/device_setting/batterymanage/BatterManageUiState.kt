/*
 * Holds the battery management screen state: each section has a visibility flag plus its current
 * values, and because every property is a val, any change means producing a new instance via
 * copy().
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity

/**
 * By default nothing is loading, every section is hidden, humanoid detection and screen alarm are
 * off, recordDuration is 10 and PIR sensitivity is UNKNOWN.
 */
data class BatterManageUiState(
    // 整体加载中
    val isLoading: Boolean = false,

    // 工作模式列表
    val workModeList: List<WorkModeUiState> = emptyList(),

    // 录制+人形
    val recordAndHumanoidVisible: Boolean = false,
    val recordDuration: Int = 10,
    val recordDurationPickerShowing: Boolean = false,
    val humanoidDetectVisible: Boolean = false,
    val humanoidDetectOpened: Boolean = false,

    // PIR
    val pirVisible: Boolean = false,
    val pirSensitivity: PirSensitivity = PirSensitivity.UNKNOWN,

    // 工作模式计划
    val workModePlanVisible: Boolean = false,

    // 屏幕报警
    val screenAlarmVisible: Boolean = false,
    val screenAlarmOpened: Boolean = false,

    // 电量显示
    val batteryLeftVisible: Boolean = false,
)
