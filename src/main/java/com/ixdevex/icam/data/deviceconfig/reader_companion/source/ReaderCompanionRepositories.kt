/*
 * Declares two suspend contracts, one for the long-sitting reminder and one for posture detection,
 * each reading a config by device uuid and writing it back. The write returns Result<*>, so
 * callers learn only success or failure.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetWorkEnterSitConfig
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkBadPostureConfig

/** The long-sitting reminder kept on the device. */
interface EnterSitRepositroy {

    suspend fun getEnterSitConfig(uuid: String): Result<NetWorkEnterSitConfig>

    suspend fun setEnterSitConfig(uuid: String, config: NetWorkEnterSitConfig): Result<*>
}

/** The sitting posture detection kept on the device. */
interface ReaderCompanionDeviceRepository {

    suspend fun getPostureDetectConfig(uuid: String): Result<NetworkBadPostureConfig>

    suspend fun setPostureDetectConfig(uuid: String, config: NetworkBadPostureConfig): Result<*>
}
