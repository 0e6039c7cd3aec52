/*
 * Defines the battery management screen's events: close, show a toast, or open the battery-level
 * or work mode plan page, each carrying the data its target needs.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.tg.data.bean.DeviceItem

sealed class BatteryManageUiEffect {
    /**
     * Declared as an object because it carries no data.
     */
    object Finish : BatteryManageUiEffect()
    data class Toast(val msg: String) : BatteryManageUiEffect()

    /** 跳转电量页 */
    data class NavBatteryLeft(val deviceItem: DeviceItem) : BatteryManageUiEffect()

    /** 跳转"工作模式计划"页 */
    data class NavWorkModePlan(val deviceItem: DeviceItem, val config: WorkModeConfig) : BatteryManageUiEffect()
}
