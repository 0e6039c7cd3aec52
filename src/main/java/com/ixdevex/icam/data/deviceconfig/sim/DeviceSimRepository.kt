/*
 * Reads and writes a device's SIM config by uuid; the write's Result<*> reports only success or
 * failure.
 */
package com.ixdevex.icam.data.deviceconfig.sim

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimConfig

interface DeviceSimRepository {

    suspend fun getSimConfig(uuid: String): Result<DeviceSimConfig>

    suspend fun setSimConfig(uuid: String, config: DeviceSimConfig): Result<*>
}
