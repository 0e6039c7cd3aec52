/*
 * Stores a comma-joined string of device ids in the squeal_config MMKV file, so callers can append
 * an id, test for one, or clear them all.
 */
package com.tg.app.activity.device.squeal

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

object SquealConfig {
    const val configFileName: String = "squeal_config"
    const val DELIMITER = ","

    private var newDeviceIds by MMKVDelegates("new_device_ids", "", configFileName)

    @JvmStatic
    fun addNewDeviceId(id: String) {
        if (id.isBlank()) return
        newDeviceIds = if (newDeviceIds.isBlank()) {
            id
        } else {
            // There is no duplicate check, so adding the same id twice stores it twice.
            newDeviceIds + DELIMITER + id
        }
    }

    @JvmStatic
    fun isNewlyAddedDevice(id: String): Boolean {
        if (id.isBlank()) return false
        // Matches whole entries only: with "a,b" stored, "b" gives true but "a,b" gives false.
        return newDeviceIds.split(DELIMITER).contains(id)
    }

    @JvmStatic
    fun reset() {
        newDeviceIds = ""
    }
}
