package com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit

/**
 * One-shot events of the sit-down setting screen.
 */
sealed class EnterSitSettingUiEffect {
    data class Toast(val msg: String) : EnterSitSettingUiEffect()
}
