package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkEventFiringIntervalConfig

// On failure the previous config is restored and shown again.
internal suspend fun AovBatteryManageViewModel.applyEventFiringInterval(
    interval: Int,
    oldConfig: NetworkEventFiringIntervalConfig,
) {
    // Only the interval is sent; success leaves both the field and the state as the caller set
    // them.
    when (aovRepository.setEventFiringIntervalConfig(deviceUuid = device.uuid, interval = interval)) {
        is Result.Failed -> {
            // This must come before setState, which reads the gear from the restored field.
            eventFiringIntervalConfig = oldConfig
            setState(
                state.copy(
                    eventFiringIntervalLimitGearInSeconds = eventFiringIntervalConfig.interval
                )
            )
            sendUiEffect(AovBatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.device_name_changed_failure)))
        }
        is Result.Success -> Unit
    }?.also {
        // The Success branch yields Unit, so the updating flag is always cleared after it.
        setState(
            state.copy(onUpdatingPlugin = false)
        )
    }
}
