/*
 * Reads and sets the posture detection settings on the device over DeviceClient. Both the request
 * and the reply use NetworkBadPostureConfig's 20-byte layout of five little-endian ints.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.repository

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkBadPostureConfig
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.ReaderCompanionDeviceRepository
import javax.inject.Inject

class DeviceReaderCompanionDeviceRepository @Inject constructor(
    private val deviceClient: DeviceClient
) : ReaderCompanionDeviceRepository {

    override suspend fun getPostureDetectConfig(uuid: String): Result<NetworkBadPostureConfig> =
        deviceClient.get(uuid, TCI_CMD_GET_POSTURE_DETECT).toResult { NetworkBadPostureConfig.fromByteArray(it) }

    override suspend fun setPostureDetectConfig(uuid: String, config: NetworkBadPostureConfig): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_POSTURE_DETECT, config.toByteArray()).toResult { }

    /**
     * The get code is two above the set code, and changing either one changes which command the
     * device receives.
     */
    companion object {
        const val TCI_CMD_SET_POSTURE_DETECT = 0x9154
        const val TCI_CMD_GET_POSTURE_DETECT = 0x9156
    }
}
