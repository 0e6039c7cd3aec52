/*
 * Reads a device's SD-card recording days with one get over the device client, passing on the
 * local-connection flag it is given, and parses the little-endian reply into YearDay values inside
 * the Result.
 */
package com.ixdevex.icam.data.devicerecording.video.source.instruct

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

/** The reply is the count of days, then each day as year (short), month and day (one byte each). */
class DefaultSDVideoInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient
) : SDVideoInstructDataSource {

    override suspend fun getSDVideoRecorded(uuid: String, isLocal: Boolean): Result<List<YearDay>> =
        deviceClient.get(uuid, TCI_CMD_GET_SD_RECORDED_DAYS, isApLocal = isLocal).toResult {
            val buffer = ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN)
            val count = buffer.int
            // Each day takes four bytes, so the count is capped by the bytes left: a count of 5
            // followed by only 12 bytes yields 3 days.
            List(minOf(count, buffer.remaining() / 4)) {
                YearDay(buffer.short.toInt(), buffer.get().toInt(), buffer.get().toInt())
            }
        }

    companion object {
        const val TCI_CMD_GET_SD_RECORDED_DAYS = 0x9176
    }
}
