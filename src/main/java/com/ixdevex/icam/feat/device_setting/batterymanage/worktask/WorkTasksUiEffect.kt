/*
 * One-shot events for the work tasks screen: show a message, open task details for a device and
 * config with an optional position, or finish with a config.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.tg.data.bean.DeviceItem

sealed class WorkTasksUiEffect {

    data class Toast(val msg: String) : WorkTasksUiEffect()

    data class NavTaskDetails(
        val deviceItem: DeviceItem,
        val config: WorkModeConfig,
        val updatePosition: Int? = null,
    ) : WorkTasksUiEffect()

    data class Finish(val config: WorkModeConfig) : WorkTasksUiEffect()
}
