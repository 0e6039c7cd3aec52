/*
 * Reads and writes the device hotspot password over DeviceClient, decoding replies with
 * DeviceHotspotConfig and posting its fixed 64-byte form.
 */
package com.ixdevex.icam.data.deviceconfig.hotspot.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.deviceconfig.hotspot.model.DeviceHotspotConfig
import javax.inject.Inject

class DefaultDeviceHotspotDataSource @Inject constructor(
    private val deviceClient: DeviceClient
) : DeviceHotspotDataSource {

    /** An empty reply means the device has no hotspot password set. */
    override suspend fun getHotspotConfig(uuid: String): Result<DeviceHotspotConfig?> =
        deviceClient.get(uuid, TCI_CMD_GET_HOTSPOT).toResult {
            // Checking for an empty reply before decoding keeps a missing password distinct from a
            // decoded config.
            if (it.isEmpty()) null else DeviceHotspotConfig.fromByteArray(it)
        }

    /**
     * A password longer than 64 UTF-8 bytes is cut to 64 bytes by toByteArray before it is sent.
     */
    override suspend fun setHotspotConfig(uuid: String, config: DeviceHotspotConfig): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_HOTSPOT, config.toByteArray()).toResult { }

    companion object {
        const val TCI_CMD_SET_HOTSPOT = 0x9128
        const val TCI_CMD_GET_HOTSPOT = 0x912A
    }
}
