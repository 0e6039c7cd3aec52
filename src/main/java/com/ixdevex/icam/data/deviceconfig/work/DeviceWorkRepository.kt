/*
 * Contract for reading and writing a device's work mode config, keyed by device uuid, in the app
 * model WorkModeConfig.
 */
package com.ixdevex.icam.data.deviceconfig.work

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig

interface DeviceWorkRepository {

    suspend fun getWorkModeConfig(deviceUuid: String): Result<WorkModeConfig>

    suspend fun setWorkModeConfig(deviceUuid: String, config: WorkModeConfig): Result<*>
}
