/*
 * The only user action is a card switch, flagged as internal or external.
 */
package com.tg.app.activity.device.settings.sim

sealed class SimSettingsViewIntent {
    data class SwitchSimCard(val isInternal: Boolean) : SimSettingsViewIntent()
}
