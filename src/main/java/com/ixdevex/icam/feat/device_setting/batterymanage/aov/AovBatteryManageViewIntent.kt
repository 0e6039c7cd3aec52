/*
 * Defines the closed set of user actions on the AOV battery management screen, so a `when` over it
 * can be exhaustive. Plain taps and picker dismissals are singleton objects, while toggles, picker
 * results and selections are data classes carrying the chosen value.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig

/**
 * AOV battery manage Intent sealed class
 */
sealed class AovBatteryManageViewIntent {

    /**
     * isChecked holds the switch's new state.
     */
    data class AiDetectSwitchChanged(val isChecked: Boolean) : AovBatteryManageViewIntent()

    data class PirSensitivityChanged(val sens: PirSensitivity) : AovBatteryManageViewIntent()

    object BatteryLeftClick : AovBatteryManageViewIntent()

    object AovCaptureIntervalClick : AovBatteryManageViewIntent()

    object MaximumRecordingDurationClick : AovBatteryManageViewIntent()

    object EventFiringIntervalClick : AovBatteryManageViewIntent()

    /**
     * Each picker setting has a Click, a PickerResult carrying the picked Int, and a
     * PickerDisappear intent.
     */
    data class AovCaptureInterValPickerResult(val duration: Int) : AovBatteryManageViewIntent()

    data class MaximumRecordingDurationPickerResult(val duration: Int) : AovBatteryManageViewIntent()

    data class EventFiringIntervalPickerResult(val duration: Int) : AovBatteryManageViewIntent()

    object AovCaptureIntervalPickerDisappear : AovBatteryManageViewIntent()

    object MaximumRecordingDurationPickerDisappear : AovBatteryManageViewIntent()

    object EventFiringIntervalPickerDisappear : AovBatteryManageViewIntent()

    object AutoToLowPowerSettingClick : AovBatteryManageViewIntent()

    object AutoToLowPowerRatioPickerDisappear : AovBatteryManageViewIntent()

    /** The switch was turned on and its confirmation refused; the state already holds off. */
    object AutoToLowPowerDialogCancel : AovBatteryManageViewIntent()

    data class AutoToLowPowerSwitchChanged(val isChecked: Boolean) : AovBatteryManageViewIntent()

    /**
     * ratio is the value picked from the ratio picker.
     */
    data class AutoToLowPowerRatioPickerResult(val ratio: Int) : AovBatteryManageViewIntent()

    object WorkModePlanClick : AovBatteryManageViewIntent()

    data class WorkModeChecked(val position: Int) : AovBatteryManageViewIntent()

    /**
     * position uses the same Int index as WorkModeChecked, alongside the notPrompt flag.
     */
    data class WorkModeAlertUserAllow(
        val position: Int,
        val notPrompt: Boolean
    ) : AovBatteryManageViewIntent()

    /**
     * Carries a whole WorkModeConfig rather than a single changed field.
     */
    data class WorkTasksResult(
        val config: WorkModeConfig
    ) : AovBatteryManageViewIntent()

}
