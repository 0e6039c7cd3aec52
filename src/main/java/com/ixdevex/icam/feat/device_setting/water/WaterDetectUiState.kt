/*
 * Immutable snapshot of the water-detection screen: two dialog-visibility flags, the threshold and
 * readings, loading and online status, and two alarm toggles.
 */
package com.ixdevex.icam.feat.device_setting.water

data class WaterDetectUiState (
    val isTdsDialogShowing : Boolean = false,
    val isWaterQualityDialogShowing: Boolean = false,
    val waterQualityThreshold : Int = 0,
    val waterTemperature  : Float = 0f,
    val waterQualityValue : Int = 0,
    val isLoading : Boolean = false,
    val deviceOnline : Boolean = true,
    val waterLevelAlarmOpened : Boolean = false,
    val waterQualityAlarmOpened : Boolean = false
)
