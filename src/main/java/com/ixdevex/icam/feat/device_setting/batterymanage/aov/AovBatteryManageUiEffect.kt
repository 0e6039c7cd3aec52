/*
 * A closed set of side effects the screen can emit: show a toast, open the work-mode plan or
 * battery screens, or finish.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.tg.data.bean.DeviceItem

sealed class AovBatteryManageUiEffect {
    data class Toast(val msg: String) : AovBatteryManageUiEffect()
    /**
     * Carries the device and the work-mode config together.
     */
    data class NavWorkModePlan(
        val deviceItem: DeviceItem,
        val config: WorkModeConfig
    ) : AovBatteryManageUiEffect()
    data class NavBatteryLeft(val deviceItem: DeviceItem) : AovBatteryManageUiEffect()
    object Finish : AovBatteryManageUiEffect()
}
