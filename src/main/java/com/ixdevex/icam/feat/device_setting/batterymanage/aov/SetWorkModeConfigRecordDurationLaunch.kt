package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig

/**
 * On failure, both mWorkModeConfig and captureInterval return to the old record duration, so the
 * screen matches the device again.
 */
suspend fun SetWorkModeConfigRecordDurationLaunch(model: AovBatteryManageViewModel, oldWorkModeConfig: WorkModeConfig) {
    when (val result = model.workRepository.setWorkModeConfig(model.device.uuid, model.mWorkModeConfig)) {
        is Result.Failed -> {
            model.mWorkModeConfig = oldWorkModeConfig
            model.setState(model.state.copy(captureInterval = oldWorkModeConfig.recordDuration))
            model.sendUiEffect(
                effect = AovBatteryManageUiEffect.Toast(
                    msg = com.appbase.custom.R.string.device_name_changed_failure.getResStr()
                )
            )
        }
        is Result.Success -> {}
    }
    // Runs after either outcome, so loading always ends.
    model.setState(model.state.copy(isLoading = false))
}
