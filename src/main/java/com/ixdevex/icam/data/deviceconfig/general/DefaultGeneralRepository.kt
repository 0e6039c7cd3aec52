/*
 * Sends the laser and tease-pet commands directly through DeviceClient, with no data source in
 * between. The private int helper packs each value as one 4-byte little-endian int, and intAt0
 * reads the laser reply back.
 */
package com.ixdevex.icam.data.deviceconfig.general

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

class DefaultGeneralRepository @Inject constructor(
    private val deviceClient: DeviceClient
) : GeneralRepository {

    override suspend fun getLaserConfig(uuid: String): Result<LaserConfig> =
        deviceClient.get(uuid, TCI_CMD_GET_LASER).toResult { LaserConfig(it.intAt0() == 1) }

    override suspend fun setLaserConfig(uuid: String, laserOn: Boolean): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_LASER, int(if (laserOn) 1 else 0)).toResult { }

    override suspend fun setTeasePetConfig(uuid: String, mode: Int): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_TEASE_PET, int(mode)).toResult { }

    private fun int(value: Int): ByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()

    private fun ByteArray.intAt0(): Int = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).int

    companion object {
        const val TCI_CMD_SET_LASER = 0x9120
        const val TCI_CMD_GET_LASER = 0x9122
        const val TCI_CMD_SET_TEASE_PET = 0x9124
    }
}
