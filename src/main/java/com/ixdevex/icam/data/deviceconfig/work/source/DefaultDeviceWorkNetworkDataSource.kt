/*
 * Carries the work mode config to and from the device over DeviceClient. The get command's reply
 * bytes are parsed by NetworkWorkModeConfig.fromByteArray, and the set command posts toByteArray
 * and drops the reply content.
 */
package com.ixdevex.icam.data.deviceconfig.work.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.deviceconfig.work.model.NetworkWorkModeConfig
import javax.inject.Inject

class DefaultDeviceWorkNetworkDataSource @Inject constructor(
    private val deviceClient: DeviceClient
) : DeviceWorkNetworkDataSource {

    override suspend fun getWorkModeConfig(uuid: String): Result<NetworkWorkModeConfig> =
        deviceClient.get(uuid, TCI_CMD_GET_WORK_MODE).toResult { NetworkWorkModeConfig.fromByteArray(it) }

    override suspend fun setWorkModeConfig(uuid: String, config: NetworkWorkModeConfig): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_WORK_MODE, config.toByteArray()).toResult { }

    /**
     * The get code is the set code plus 2.
     */
    companion object {
        const val TCI_CMD_SET_WORK_MODE = 0x9100
        const val TCI_CMD_GET_WORK_MODE = 0x9102
    }
}
