/*
 * Declares the device-side source for detection settings in terms of the network models, so bit
 * masks and sensitivity ints pass through unconverted; DetectConfig and PirConfig appear only at
 * the repository layer.
 */
package com.ixdevex.icam.data.deviceconfig.detection.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.NetworkDetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.NetworkPirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.NetworkScreenAttrConfig

interface DeviceDetectionConfigInstructDataSource {

    suspend fun getDetectionConfig(uuid: String): Result<NetworkDetectionConfig>

    suspend fun getPirConfig(uuid: String): Result<NetworkPirConfig>

    suspend fun getScreenAttrConfig(uuid: String): Result<NetworkScreenAttrConfig>

    suspend fun setDetectionConfig(uuid: String, config: NetworkDetectionConfig): Result<*>

    suspend fun setPirConfig(uuid: String, config: NetworkPirConfig): Result<*>

    suspend fun setScreenAttrConfig(uuid: String, config: NetworkScreenAttrConfig): Result<*>
}
