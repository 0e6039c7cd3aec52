/*
 * Fetches and stores a device's detection, PIR and screen-attribute settings through the injected
 * instruct data source, which is its only state. Each read call asks the data source by uuid. On
 * success it converts the network model to the external model with toExternal; the
 * screen-attribute config is the exception and passes through unchanged. Each write call converts
 * the external model with toNetwork first, then hands it over, and returns the data source's
 * result unchanged.
 */
package com.ixdevex.icam.data.deviceconfig.detection

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.NetworkScreenAttrConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.toExternal
import com.ixdevex.icam.data.deviceconfig.detection.model.toNetwork
import com.ixdevex.icam.data.deviceconfig.detection.source.DeviceDetectionConfigInstructDataSource

import javax.inject.Inject

class DefaultDeviceDetectionConfigRepository @Inject constructor(
    private val detectionConfigInstructDataSource: DeviceDetectionConfigInstructDataSource,
) : DeviceDetectionConfigRepository {

    override suspend fun getDetectionConfig(uuid: String): Result<DetectConfig> {
        // Only a Success is re-wrapped. A Failed result goes back as the same object, so callers
        // receive the data source's error as it was.
        return when (val result = detectionConfigInstructDataSource.getDetectionConfig(uuid)) {
            is Result.Success -> Result.Success(result.data.toExternal())
            is Result.Failed -> result
        }
    }

    override suspend fun getPirConfig(uuid: String): Result<PirConfig> {
        return when (val result = detectionConfigInstructDataSource.getPirConfig(uuid)) {
            is Result.Success -> Result.Success(result.data.toExternal())
            is Result.Failed -> result
        }
    }

    override suspend fun getScreenAttrConfig(uuid: String): Result<NetworkScreenAttrConfig> {
        return when (val result = detectionConfigInstructDataSource.getScreenAttrConfig(uuid)) {
            is Result.Success -> Result.Success(result.data)
            is Result.Failed -> result
        }
    }

    override suspend fun setDetectionConfig(uuid: String, config: DetectConfig): Result<*> {
        // Returning Result<*> passes on the data source's success payload and failure alike;
        // callers see no typed value.
        return detectionConfigInstructDataSource.setDetectionConfig(uuid, config.toNetwork())
    }

    override suspend fun setPirConfig(uuid: String, config: PirConfig): Result<*> {
        return detectionConfigInstructDataSource.setPirConfig(uuid, config.toNetwork())
    }

    override suspend fun setScreenAttrConfig(
        uuid: String,
        config: NetworkScreenAttrConfig,
    ): Result<*> {
        return detectionConfigInstructDataSource.setScreenAttrConfig(uuid, config)
    }
}
