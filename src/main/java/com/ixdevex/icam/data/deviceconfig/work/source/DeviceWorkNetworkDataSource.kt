/*
 * Contract for the wire-level work mode config, which DefaultDeviceWorkRepository maps to and from
 * WorkModeConfig.
 */
package com.ixdevex.icam.data.deviceconfig.work.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.work.model.NetworkWorkModeConfig

interface DeviceWorkNetworkDataSource {

    suspend fun getWorkModeConfig(uuid: String): Result<NetworkWorkModeConfig>

    suspend fun setWorkModeConfig(uuid: String, config: NetworkWorkModeConfig): Result<*>
}
