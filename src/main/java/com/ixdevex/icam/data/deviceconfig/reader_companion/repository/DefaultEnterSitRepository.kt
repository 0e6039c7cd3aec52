/*
 * Reads and sets the sit reminder on the device over DeviceClient. The value is sent as a single
 * 4-byte little-endian int, and the reply is decoded with NetWorkEnterSitConfig.fromByteArray.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.repository

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetWorkEnterSitConfig
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.EnterSitRepositroy
import javax.inject.Inject

class DefaultEnterSitRepository @Inject constructor(
    private val deviceClient: DeviceClient
) : EnterSitRepositroy {

    override suspend fun getEnterSitConfig(uuid: String): Result<NetWorkEnterSitConfig> =
        deviceClient.get(uuid, TCI_CMD_GET_SIT_REMIND).toResult { NetWorkEnterSitConfig.fromByteArray(it) }

    override suspend fun setEnterSitConfig(uuid: String, config: NetWorkEnterSitConfig): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_SIT_REMIND, config.toByteArray()).toResult { }

    /**
     * The get code is two above the set code; both must match what the device handles.
     */
    companion object {
        const val TCI_CMD_SET_SIT_REMIND = 0x9150
        const val TCI_CMD_GET_SIT_REMIND = 0x9152
    }
}
