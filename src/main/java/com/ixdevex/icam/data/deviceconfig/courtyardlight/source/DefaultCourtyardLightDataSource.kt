/*
 * Reads and writes the courtyard light settings by sending numbered commands to a device through
 * DeviceClient. A get sends its command with the uuid and hands the reply bytes to the model's
 * fromByteArray. A set posts the model's toByteArray payload and its lambda discards the reply, so
 * the result carries no data. Only the models define the byte layouts, so any change to them has
 * to keep encoding and decoding in step.
 */
package com.ixdevex.icam.data.deviceconfig.courtyardlight.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingLightControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingOpenControl
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingTimeControl
import javax.inject.Inject

class DefaultCourtyardLightDataSource @Inject constructor(
    private val deviceClient: DeviceClient
) : CourtyardLightDataSource {

    override suspend fun getLightingOpenControl(uuid: String): Result<LightingOpenControl> =
        deviceClient.get(uuid, TCI_CMD_GET_LIGHTING_OPEN).toResult { LightingOpenControl.fromByteArray(it) }

    override suspend fun setLightingOpenControl(uuid: String, config: LightingOpenControl): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_LIGHTING_OPEN, config.toByteArray()).toResult { }

    override suspend fun getLightingTimeControl(uuid: String): Result<LightingTimeControl> =
        deviceClient.get(uuid, TCI_CMD_GET_LIGHTING_TIME).toResult { LightingTimeControl.fromByteArray(it) }

    override suspend fun setLightingTimeControl(uuid: String, config: LightingTimeControl): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_LIGHTING_TIME, config.toByteArray()).toResult { }

    override suspend fun getLightingLightControl(uuid: String): Result<LightingLightControl> =
        deviceClient.get(uuid, TCI_CMD_GET_LIGHTING_LIGHT).toResult { LightingLightControl.fromByteArray(it) }

    override suspend fun setLightingLightControl(uuid: String, config: LightingLightControl): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_LIGHTING_LIGHT, config.toByteArray()).toResult { }

    /**
     * Codes come in set and get pairs, with each get code two above its set code; changing one
     * changes which command the device receives, so each must match what the device handles.
     */
    companion object {
        const val TCI_CMD_SET_LIGHTING_OPEN = 0x912C
        const val TCI_CMD_GET_LIGHTING_OPEN = 0x912E
        const val TCI_CMD_SET_LIGHTING_TIME = 0x9130
        const val TCI_CMD_GET_LIGHTING_TIME = 0x9132
        const val TCI_CMD_SET_LIGHTING_LIGHT = 0x9134
        const val TCI_CMD_GET_LIGHTING_LIGHT = 0x9136
    }
}
