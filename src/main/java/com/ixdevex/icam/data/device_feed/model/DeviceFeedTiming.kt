package com.ixdevex.icam.data.device_feed.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One timed feeding as the feeder keeps it, 8 bytes: hour, minute, repeat days (bit 0 Monday to
 * bit 6 Sunday), enabled (1) or not, then the portions as a little-endian int.
 */
data class DeviceFeedTimingTask(
    val hour: Int,
    val minute: Int,
    val repeat: Int,
    val enabled: Int,
    val amount: Int
)

/** All timed feedings: their count, then each task. */
data class DeviceFeedTiming(
    val count: Int,
    val data: List<DeviceFeedTimingTask>
)

fun DeviceFeedTiming.toByteArray(): ByteArray {
    val buffer = ByteBuffer.allocate(4 + data.size * 8).order(ByteOrder.LITTLE_ENDIAN).putInt(count)
    data.forEach {
        buffer.put(it.hour.toByte()).put(it.minute.toByte()).put(it.repeat.toByte()).put(it.enabled.toByte())
            .putInt(it.amount)
    }
    return buffer.array()
}

fun ByteArray.toDeviceFeedTiming(): DeviceFeedTiming {
    val buffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    val count = buffer.int
    val tasks = mutableListOf<DeviceFeedTimingTask>()
    while (tasks.size < count && buffer.remaining() >= 8) {
        tasks.add(
            DeviceFeedTimingTask(
                hour = buffer.get().toInt() and 0xFF,
                minute = buffer.get().toInt() and 0xFF,
                repeat = buffer.get().toInt() and 0xFF,
                enabled = buffer.get().toInt() and 0xFF,
                amount = buffer.int
            )
        )
    }
    return DeviceFeedTiming(count, tasks)
}
