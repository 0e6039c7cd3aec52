/*
 * One-shot screen events: two toast variants that each carry a message, plus a restore signal with
 * no data.
 */
package com.tg.app.activity.device.settings.sim

sealed class SimSettingsEffect {
    data class Toast(val msg: String) : SimSettingsEffect()
    data class BottomToast(val msg: String) : SimSettingsEffect()
    object RestoreSwitchState : SimSettingsEffect()
}
