/*
 * Implements DevicePilotLampConfigRepository as a pass-through: both calls go unchanged to the
 * injected instruct data source, and its Result is returned as it is, with no caching or
 * conversion.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.PilotLampConfig
import com.ixdevex.icam.data.deviceconfig.pilotlamp.source.DevicePilotLampConfigInstructDataSource
import javax.inject.Inject

class DefaultDevicePilotLampConfigRepository @Inject constructor(
    private val instructDataSource: DevicePilotLampConfigInstructDataSource
) : DevicePilotLampConfigRepository {

    override suspend fun getPilotLampConfig(uuid: String): Result<PilotLampConfig> =
        instructDataSource.getPilotLampConfig(uuid)

    override suspend fun setPilotLampConfig(uuid: String, config: PilotLampConfig): Result<*> =
        instructDataSource.setPilotLampConfig(uuid, config)
}
