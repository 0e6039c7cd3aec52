/*
 * Encodes one scheduled task as a fixed 16-byte little-endian block: the time-range bytes, then
 * repeat and enabled as ints.
 */
package com.ixdevex.icam.data.deviceconfig.work.model

import com.ixdevex.icam.data.common.model.device.TimeRange
import java.nio.ByteBuffer
import java.nio.ByteOrder

data class NetworkWorkTask(
    val timeRange: TimeRange,
    val repeat: Int,
    val enabled: Int
) {

    fun toByteArray(): ByteArray {
        return ByteBuffer.allocate(16)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(timeRange.toByteArray())
            .putInt(repeat)
            .putInt(enabled)
            .array()
    }

    companion object {
        fun fromByteArray(byteArray: ByteArray): NetworkWorkTask {
            // The first 8 bytes go to TimeRange.fromByteArray, and the two ints after them are
            // read as repeat then enabled, matching the write order in toByteArray.
            val timeRangeBytes = ByteArray(8)
            val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
                .get(timeRangeBytes)
            return NetworkWorkTask(
                TimeRange.fromByteArray(timeRangeBytes),
                buffer.getInt(),
                buffer.getInt()
            )
        }
    }
}
