/*
 * Sends the indicator lamp commands through DeviceClient. The get decodes the 4-byte reply with
 * PilotLampConfig.fromByteArray, where only 1 counts as on, and the set posts 1 or 0.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.PilotLampConfig
import javax.inject.Inject

class DefaultDevicePilotLampConfigInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient
) : DevicePilotLampConfigInstructDataSource {

    override suspend fun getPilotLampConfig(uuid: String): Result<PilotLampConfig> =
        deviceClient.get(uuid, TCI_CMD_GET_PILOT_LAMP).toResult { PilotLampConfig.fromByteArray(it) }

    override suspend fun setPilotLampConfig(uuid: String, config: PilotLampConfig): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_PILOT_LAMP, config.toByteArray()).toResult { }

    /**
     * The get code is two above the set code; both must match what the device handles.
     */
    companion object {
        const val TCI_CMD_SET_PILOT_LAMP = 0x911C
        const val TCI_CMD_GET_PILOT_LAMP = 0x911E
    }
}
