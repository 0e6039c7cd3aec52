/*
 * Immutable state for the SIM settings screen. The defaults describe an empty screen with the
 * internal card selected, blank card types and info, and nothing loading or switching.
 */
package com.tg.app.activity.device.settings.sim

import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimInfo

data class SimSettingsUiState(
    val deviceName: String = "",
    val isInternalCardSelected: Boolean = true,
    val isSwitching: Boolean = false,
    val internalCardType: String = "",
    val internalCardInfo: DeviceSimInfo = DeviceSimInfo(),
    val externalCardType: String = "",
    val externalCardInfo: DeviceSimInfo = DeviceSimInfo(),
    val isLoading: Boolean = false,
    val loadingCount: Int = 0
)
