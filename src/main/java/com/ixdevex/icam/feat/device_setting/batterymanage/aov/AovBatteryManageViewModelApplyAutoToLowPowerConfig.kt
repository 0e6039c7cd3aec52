package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkAutoToLowPowerConfig

// On failure the previous config is restored and shown again.
internal suspend fun AovBatteryManageViewModel.applyAutoToLowPowerConfig(
    config: NetworkAutoToLowPowerConfig,
    oldConfig: NetworkAutoToLowPowerConfig,
) {
    // Success changes no local value, so the caller must already have applied config to state.
    when (aovRepository.setAutoToLowPowerConfig(deviceUuid = device.uuid, config = config)) {
        is Result.Failed -> {
            // Restore the field before setState, which reads both the enabled flag and the ratio
            // from it.
            autoToLowPowerConfig = oldConfig
            setState(
                state.copy(
                    autoToLowPowerEnabled = autoToLowPowerConfig.isEnabled,
                    autoToLowPowerRatio = autoToLowPowerConfig.ratio,
                )
            )
            sendUiEffect(AovBatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.device_name_changed_failure)))
        }
        is Result.Success -> Unit
    }?.also {
        // The Success branch yields Unit, so the updating flag is always cleared after success.
        setState(
            state.copy(onUpdatingPlugin = false)
        )
    }
}
