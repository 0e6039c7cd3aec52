package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig

// Sends the current PIR config; on failure the previous one is restored.
internal suspend fun AovBatteryManageViewModel.applyPirConfig(
    oldConfig: PirConfig,
) {
    // This sends the pirConfig field, so the new config must be assigned before this call.
    when (detectionConfigRepository.setPirConfig(deviceUuid = device.uuid, config = pirConfig)) {
        is Result.Failed -> {
            pirConfig = oldConfig
            // The state reads sensitivity from oldConfig directly, so its order against the field
            // reset does not matter.
            setState(
                state.copy(
                    pirSensLevelOnRemote = oldConfig.sens,
                )
            )
            sendUiEffect(AovBatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.device_name_changed_failure)))
        }
        is Result.Success -> Unit
    }?.also {
        setState(
            state.copy(onUpdatingPlugin = false)
        )
    }
}
