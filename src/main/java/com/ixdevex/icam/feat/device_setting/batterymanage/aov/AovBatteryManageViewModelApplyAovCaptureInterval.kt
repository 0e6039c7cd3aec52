package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkAovCaptureIntervalConfig

// On failure the previous config is restored and shown again.
internal suspend fun AovBatteryManageViewModel.applyAovCaptureInterval(
    interval: Int,
    oldConfig: NetworkAovCaptureIntervalConfig,
) {
    // Success changes no local value, so the caller must already have put the new interval into
    // state.
    when (aovRepository.setCaptureIntervalConfig(deviceUuid = device.uuid, interval = interval)) {
        is Result.Failed -> {
            // Restore the field first, because the state copy below reads the interval from it.
            captureIntervalConfig = oldConfig
            setState(
                state.copy(
                    captureIntervalGearInSeconds = captureIntervalConfig.interval,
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
