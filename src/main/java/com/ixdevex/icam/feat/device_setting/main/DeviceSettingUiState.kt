/*
 * Immutable snapshot that the settings screen renders: device name, signal and battery readings,
 * three menu sections, a loading flag and whether the user owns the device.
 */
package com.ixdevex.icam.feat.device_setting.main

import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo

data class DeviceSettingUiState(
    val loading: Boolean = false,
    val name: String = "",
    val signalLevel: Int = 0,
    val batteryInfo: BatteryStatusInfo = BatteryStatusInfo(0, 100, -1),
    val serverItems: List<SettingItem> = listOf(),
    val maintenanceItems: List<SettingItem> = listOf(),
    val otherItems: List<SettingItem> = listOf(),
    val isOwner: Boolean = false,
)
