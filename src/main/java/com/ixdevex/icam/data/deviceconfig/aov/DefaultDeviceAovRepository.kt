/*
 * Reads and writes three of a device's settings by sending command codes through the device
 * client. Each getter sends a get code and, on success, parses the reply bytes with the model's
 * fromByteArray. Each setter posts the model's toByteArray under the matching set code. toResult
 * turns a failed reply into Result.Failed with its code and message, and leaves the bytes
 * unparsed.
 */
package com.ixdevex.icam.data.deviceconfig.aov

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkAovCaptureIntervalConfig
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkAutoToLowPowerConfig
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkEventFiringIntervalConfig
import javax.inject.Inject

class DefaultDeviceAovRepository @Inject constructor(
    private val deviceClient: DeviceClient
) : DeviceAovRepository {

    /**
     * The parse lambda runs only on a successful reply, so fromByteArray never sees the data of a
     * failed reply.
     */
    override suspend fun getCaptureIntervalConfig(deviceUuid: String): Result<NetworkAovCaptureIntervalConfig> =
        deviceClient.get(deviceUuid, TCI_CMD_GET_AOV_CAPTURE_INTERVAL)
            .toResult { NetworkAovCaptureIntervalConfig.fromByteArray(it) }

    /**
     * The empty lambda discards any reply bytes, so a success carries Unit.
     */
    override suspend fun setCaptureIntervalConfig(deviceUuid: String, config: NetworkAovCaptureIntervalConfig): Result<*> =
        deviceClient.post(deviceUuid, TCI_CMD_SET_AOV_CAPTURE_INTERVAL, config.toByteArray()).toResult { }

    override suspend fun getAutoToLowPowerConfig(deviceUuid: String): Result<NetworkAutoToLowPowerConfig> =
        deviceClient.get(deviceUuid, TCI_CMD_GET_AUTO_TO_LOW_POWER)
            .toResult { NetworkAutoToLowPowerConfig.fromByteArray(it) }

    override suspend fun setAutoToLowPowerConfig(deviceUuid: String, config: NetworkAutoToLowPowerConfig): Result<*> =
        deviceClient.post(deviceUuid, TCI_CMD_SET_AUTO_TO_LOW_POWER, config.toByteArray()).toResult { }

    override suspend fun getEventFiringIntervalConfig(deviceUuid: String): Result<NetworkEventFiringIntervalConfig> =
        deviceClient.get(deviceUuid, TCI_CMD_GET_EVENT_FIRING_INTERVAL)
            .toResult { NetworkEventFiringIntervalConfig.fromByteArray(it) }

    override suspend fun setEventFiringIntervalConfig(deviceUuid: String, config: NetworkEventFiringIntervalConfig): Result<*> =
        deviceClient.post(deviceUuid, TCI_CMD_SET_EVENT_FIRING_INTERVAL, config.toByteArray()).toResult { }

    /**
     * Each setting has its own set code and get code; sending the wrong one asks the device for a
     * different command.
     */
    companion object {
        const val TCI_CMD_SET_AOV_CAPTURE_INTERVAL = 0x9110
        const val TCI_CMD_GET_AOV_CAPTURE_INTERVAL = 0x9112
        const val TCI_CMD_SET_AUTO_TO_LOW_POWER = 0x9114
        const val TCI_CMD_GET_AUTO_TO_LOW_POWER = 0x9116
        const val TCI_CMD_SET_EVENT_FIRING_INTERVAL = 0x9118
        const val TCI_CMD_GET_EVENT_FIRING_INTERVAL = 0x911A
    }
}
