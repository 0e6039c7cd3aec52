/*
 * Sends a format-storage instruction to a device through the device client and wraps the reply as
 * a Result.
 */
package com.ixdevex.icam.data.devicemanage.maintenance.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.maintenance.model.InstructFormatSDDiskResult
import com.ixdevex.icam.data.devicemanage.maintenance.model.toInstructFormatSDDiskResult
import javax.inject.Inject

class DefaultDeviceMaintenanceInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient
) : DeviceMaintenanceInstructDataSource {

    override suspend fun formatSDDisk(uuid: String): Result<InstructFormatSDDiskResult> {
        // Formatting can take a while, so the request waits up to three minutes
        val resp = deviceClient.post(
            uuid,
            TCI_CMD_FORMATEXTSTORAGE_REQ,
            ByteArray(8),
            180000L
        )
        // A failed reply keeps the client's code and message, so callers can report them
        // unchanged.
        return if (resp.isSuccessful) {
            // Only successful replies are decoded into storage and result fields.
            Result.Success(resp.data.toInstructFormatSDDiskResult())
        } else {
            Result.Failed(resp.code, resp.msg)
        }
    }

    companion object {
        /**
         * Command number passed to the client as the request type.
         */
        const val TCI_CMD_FORMATEXTSTORAGE_REQ = 896
    }
}
