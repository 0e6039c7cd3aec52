package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import com.alibaba.fastjson.JSONObject
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.tg.appcommon.android.TGLog
import com.tg.helper.ThinkModelHelper

/**
 * Expects model.mWorkModeConfig to already hold the new mode. oldWorkModeConfig is used only to
 * roll the view model back if saving fails.
 */
suspend fun SetWorkModeConfigModeLaunch(model: AovBatteryManageViewModel, oldWorkModeConfig: WorkModeConfig) {
    when (val result = model.workRepository.setWorkModeConfig(model.device.uuid, model.mWorkModeConfig)) {
        // Report the new protection strategy to the thing model
        is Result.Success -> try {
            val map = HashMap<String, Any>()
            map["uuid"] = model.device?.uuid.toString()
            val json = JSONObject()
            try {
                // startProtect is 0 only for SUPER_POWER_SAVING and 1 for every other mode.
                json.put("startProtect", if (model.mWorkModeConfig.mode.value == WorkMode.SUPER_POWER_SAVING.value) 0 else 1)
                json.put("lastProtectStrategy", model.mWorkModeConfig.mode.value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            map["properties"] = json
            // Failures here are only logged. The saved config is kept and no rollback happens.
            ThinkModelHelper.getInstance().setThingModelBean(map)
        } catch (e: Exception) {
            TGLog.e("AovBatteryManager", "setThingModel error: $e")
        }
        is Result.Failed -> {
            model.mWorkModeConfig = oldWorkModeConfig
            model.updateWorkModeList(oldWorkModeConfig.mode)
            model.sendUiEffect(
                effect = AovBatteryManageUiEffect.Toast(
                    msg = com.appbase.custom.R.string.device_name_changed_failure.getResStr()
                )
            )
        }
    }
    // Runs after either outcome, so loading always ends.
    model.setState(model.state.copy(isLoading = false))
}
