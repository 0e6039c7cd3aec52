/*
 * Talks to the device for the detection settings. Each get sends a command code and decodes the
 * reply bytes with the matching network model's fromByteArray. Each set posts the model's
 * toByteArray payload and discards the reply. This class works only with the network models; the
 * toExternal and toNetwork functions in the model package convert them to DetectConfig and
 * PirConfig.
 */
package com.ixdevex.icam.data.deviceconfig.detection.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.deviceconfig.detection.model.NetworkDetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.NetworkPirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.NetworkScreenAttrConfig
import javax.inject.Inject

class DefaultDeviceDetectionConfigInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient
) : DeviceDetectionConfigInstructDataSource {

    override suspend fun getDetectionConfig(uuid: String): Result<NetworkDetectionConfig> =
        deviceClient.get(uuid, TCI_CMD_GET_AI_DETECTION).toResult { NetworkDetectionConfig.fromByteArray(it) }

    override suspend fun getPirConfig(uuid: String): Result<NetworkPirConfig> =
        deviceClient.get(uuid, TCI_CMD_GET_PIR).toResult { NetworkPirConfig.fromByteArray(it) }

    override suspend fun getScreenAttrConfig(uuid: String): Result<NetworkScreenAttrConfig> =
        deviceClient.get(uuid, TCI_CMD_GET_SCREEN_ATTR).toResult { NetworkScreenAttrConfig.fromByteArray(it) }

    override suspend fun setDetectionConfig(uuid: String, config: NetworkDetectionConfig): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_AI_DETECTION, config.toByteArray()).toResult { }

    override suspend fun setPirConfig(uuid: String, config: NetworkPirConfig): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_PIR, config.toByteArray()).toResult { }

    override suspend fun setScreenAttrConfig(uuid: String, config: NetworkScreenAttrConfig): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_SCREEN_ATTR, config.toByteArray()).toResult { }

    /**
     * Each get code is two above its set code; changing a code changes which command the device
     * receives, so every code must match what the device handles.
     */
    companion object {
        const val TCI_CMD_SET_AI_DETECTION = 0x9104
        const val TCI_CMD_GET_AI_DETECTION = 0x9106
        const val TCI_CMD_SET_PIR = 0x9108
        const val TCI_CMD_GET_PIR = 0x910A
        const val TCI_CMD_SET_SCREEN_ATTR = 0x910C
        const val TCI_CMD_GET_SCREEN_ATTR = 0x910E
    }
}
