/*
 * One-off events for the work task details screen: show a text message, or finish and hand back a
 * WorkModeConfig.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig

sealed class WorkTaskDetailsUiEffect {

    data class Toast(val msg: String) : WorkTaskDetailsUiEffect()

    data class Finish(val config: WorkModeConfig) : WorkTaskDetailsUiEffect()
}
