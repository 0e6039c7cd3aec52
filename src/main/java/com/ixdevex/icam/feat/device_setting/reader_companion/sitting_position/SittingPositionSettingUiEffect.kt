/*
 * Carries one-off UI events; its only case is a toast message.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position

sealed class SittingPositionSettingUiEffect {
    data class Toast(val message: String) : SittingPositionSettingUiEffect()
}
