/*
 * User actions on the water-detection screen: toggling either alarm, choosing a quality threshold,
 * or tapping one of the two description entries.
 */
package com.ixdevex.icam.feat.device_setting.water

sealed class WaterDetectViewIntent {
    data class WaterLevelAlarmChange(val isChecked : Boolean) : WaterDetectViewIntent()
    data class WaterQualityAlarmChange(val isChecked : Boolean) : WaterDetectViewIntent()
    data class WaterQualityThresholdChange(val threshold : Int) : WaterDetectViewIntent()
    object WaterQualityDescClick : WaterDetectViewIntent()
    object TdsDescClick : WaterDetectViewIntent()
}
