/*
 * Declares the device-side indicator lamp source that DefaultDevicePilotLampConfigRepository
 * forwards to, with the same get and set signatures.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.PilotLampConfig

interface DevicePilotLampConfigInstructDataSource {

    suspend fun getPilotLampConfig(uuid: String): Result<PilotLampConfig>

    suspend fun setPilotLampConfig(uuid: String, config: PilotLampConfig): Result<*>
}
