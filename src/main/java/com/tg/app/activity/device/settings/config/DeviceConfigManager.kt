/*
 * Stores one DeviceConfig per device id as a JSON string in the MMKV store named device_config.
 * Reads fall back to a default DeviceConfig when nothing is stored. The foresight update reads the
 * current config, copies it with the new flag and writes it back.
 */
package com.tg.app.activity.device.settings.config

import com.ixdevex.icam.core.common.mmkv.MMKVWrapper
import com.ixdevex.icam.core.common.serialization.fromJson
import com.ixdevex.icam.core.common.serialization.toJson

/**
 * 设备配置管理
 */
object DeviceConfigManager {

    const val STORE_NAME = "device_config"

    @JvmStatic
    fun getConfigById(id: String): DeviceConfig {
        val jsonStr = MMKVWrapper.getValue(id, "", STORE_NAME)
        // A missing or blank entry yields DeviceConfig(), so openForeSight reads as true.
        return if (jsonStr.isBlank()) DeviceConfig() else jsonStr.fromJson()
    }

    @JvmStatic
    fun getConfigForeSightById(id: String): Boolean {
        return getConfigById(id).openForeSight
    }

    @JvmStatic
    fun setConfigById(id: String, config: DeviceConfig) {
        MMKVWrapper.setValue(id, config.toJson(), STORE_NAME)
    }

    @JvmStatic
    fun updateConfigForeSightById(
        id: String,
        isOpen: Boolean
    ) {
        val config = getConfigById(id)
        setConfigById(id, config.copy(openForeSight = isOpen))
    }

}
