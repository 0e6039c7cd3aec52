/*
 * Declares the detection settings API the app uses: DetectConfig's AI features, PirConfig's
 * sensitivity and NetworkScreenAttrConfig, each with a get and a set keyed by device uuid. Unlike
 * the other two, the screen attributes stay in their network model.
 */
package com.ixdevex.icam.data.deviceconfig.detection

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.NetworkScreenAttrConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig

interface DeviceDetectionConfigRepository {

    suspend fun getDetectionConfig(deviceUuid: String): Result<DetectConfig>

    suspend fun getPirConfig(deviceUuid: String): Result<PirConfig>

    suspend fun getScreenAttrConfig(deviceUuid: String): Result<NetworkScreenAttrConfig>

    suspend fun setDetectionConfig(deviceUuid: String, config: DetectConfig): Result<*>

    suspend fun setPirConfig(deviceUuid: String, config: PirConfig): Result<*>

    suspend fun setScreenAttrConfig(deviceUuid: String, config: NetworkScreenAttrConfig): Result<*>
}
