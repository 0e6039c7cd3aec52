/*
 * Models each user action on the battery management screen as one sealed hierarchy, so a handler
 * can match every case exhaustively. Actions without data are singleton objects, and actions that
 * carry a value are data classes.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig

sealed class BatteryManageViewIntent {
    data class PirSensitivityChanged(val sens: PirSensitivity) : BatteryManageViewIntent()
    data class HumanoidDetectSwitchChanged(val isChecked: Boolean) : BatteryManageViewIntent()
    object RecordDurationClick : BatteryManageViewIntent()
    data class RecordDurationPickerResult(val duration: Int) : BatteryManageViewIntent()
    object RecordDurationPickerDisappear : BatteryManageViewIntent()
    data class ScreenAlarmSwitchChanged(val isChecked: Boolean) : BatteryManageViewIntent()
    data class WorkModeChecked(val position: Int) : BatteryManageViewIntent()
    object BatteryLeftClick : BatteryManageViewIntent()
    object WorkModePlanClick : BatteryManageViewIntent()
    data class WorkTasksResult(val config: WorkModeConfig) : BatteryManageViewIntent()
    /**
     * Carries a position together with a notPrompt flag, so one handler receives both the chosen
     * item and the prompt preference.
     */
    data class WorkModeAlertUserAllow(val position: Int, val notPrompt: Boolean) : BatteryManageViewIntent()
}
