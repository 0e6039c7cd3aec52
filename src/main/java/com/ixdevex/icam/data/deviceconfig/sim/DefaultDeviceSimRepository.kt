/*
 * Passes SIM config reads and writes for a device straight to the injected DeviceSimDataSource,
 * with no mapping, caching or dispatcher switch, so results and failures come back unchanged.
 */
package com.ixdevex.icam.data.deviceconfig.sim

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimConfig
import com.ixdevex.icam.data.deviceconfig.sim.source.DeviceSimDataSource
import javax.inject.Inject

class DefaultDeviceSimRepository @Inject constructor(
    private val dataSource: DeviceSimDataSource
) : DeviceSimRepository {

    override suspend fun getSimConfig(uuid: String): Result<DeviceSimConfig> = dataSource.getSimConfig(uuid)

    override suspend fun setSimConfig(uuid: String, config: DeviceSimConfig): Result<*> =
        dataSource.setSimConfig(uuid, config)
}
