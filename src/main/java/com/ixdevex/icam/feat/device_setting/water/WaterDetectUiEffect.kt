/*
 * One-off UI events; at present the only one is a toast carrying its message text.
 */
package com.ixdevex.icam.feat.device_setting.water

sealed class WaterDetectUiEffect {
    data class Toast(val message: String) : WaterDetectUiEffect()
}
