/*
 * Reads and writes a device's SIM switch setting through DeviceClient, keyed by device uuid. The
 * get path decodes the returned bytes into a DeviceSimConfig, and the set path posts a
 * DeviceSimConfig's bytes. Both turn an unsuccessful Response into a failed Result via
 * toResultFailed.
 */
package com.ixdevex.icam.data.deviceconfig.sim.source

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimConfig
import javax.inject.Inject

class DefaultDeviceSimDataSource @Inject constructor(private val deviceClient: DeviceClient) : DeviceSimDataSource {

    companion object {
        const val TCI_CMD_GET_APP_SIM_SWITCH_ID_STATUS = 0x9050
        const val TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS = 0x9052
    }

    override suspend fun getSimConfig(uuid: String): Result<DeviceSimConfig> {
        val resp: Response<ByteArray> = deviceClient.get(uuid, TCI_CMD_GET_APP_SIM_SWITCH_ID_STATUS)
        return if (resp.isSuccessful()) {
            // On success the payload must be a non-null ByteArray, since the cast fails before
            // fromByteArray can parse it.
            Result.Success(DeviceSimConfig.fromByteArray(resp.data as ByteArray))
        } else {
            resp.toResultFailed()
        }
    }

    override suspend fun setSimConfig(uuid: String, config: DeviceSimConfig): Result<*> {
        val resp: Response<ByteArray> = deviceClient.post(uuid, TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS, config.toByteArray())
        return if (resp.isSuccessful()) {
            // Success passes back whatever payload the device returned, unparsed, hence the
            // star-projected Result.
            Result.Success(resp.data)
        } else {
            resp.toResultFailed()
        }
    }
}
