package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectConfig

// Sends the current detect config; on failure the previous one is restored.
internal suspend fun AovBatteryManageViewModel.applyDetectionConfig(
    oldConfig: DetectConfig,
) {
    // This sends the detectConfig field, not a parameter, so the caller must assign the new config
    // before calling.
    when (detectionConfigRepository.setDetectionConfig(deviceUuid = device.uuid, config = detectConfig)) {
        is Result.Failed -> {
            // Only the humanoid-detect switch is rolled back in the UI state.
            detectConfig = oldConfig
            setState(
                state.copy(
                    hdOpenedOnRemote = oldConfig.humanoidDetectOpened,
                )
            )
            sendUiEffect(AovBatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.device_name_changed_failure)))
        }
        is Result.Success -> Unit
    }?.also {
        // The Success branch yields Unit, so the updating flag is always cleared there.
        setState(
            state.copy(onUpdatingPlugin = false)
        )
    }
}
