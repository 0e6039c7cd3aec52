/*
 * Both directions cap the schedule count at CourtyardLightControl.MAX_TIME_RANGES, so neither a
 * list built in the app nor a reply from the device yields more schedules than that bound;
 * CourtyardLightSchedule handles each record's bytes.
 */
package com.ixdevex.icam.data.deviceconfig.courtyardlight.model

import android.os.Parcelable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.parcelize.Parcelize

/**
 * The courtyard light's automatic switching (status 1 = on) and its schedules. Little-endian:
 * status, count, then the 12-byte schedules, at most [CourtyardLightControl.MAX_TIME_RANGES].
 */
@Parcelize
data class LightingTimeControl(
    val status: Int,
    val timeRanges: List<CourtyardLightSchedule>
) : Parcelable {

    fun toByteArray(): ByteArray {
        // Writing the capped count rather than timeRanges.size keeps the header equal to the
        // number of records that follow; extra schedules are dropped.
        val nItems = timeRanges.size.coerceIn(0, CourtyardLightControl.MAX_TIME_RANGES)
        // Each schedule's toByteArray must give exactly 12 bytes, since a longer one overflows
        // this buffer; two schedules give 8 + 24 = 32 bytes when the cap allows two.
        return ByteBuffer.allocate(8 + nItems * 12).order(ByteOrder.LITTLE_ENDIAN).apply {
            putInt(status)
            putInt(nItems)
            for (i in 0 until nItems) put(timeRanges[i].toByteArray())
        }.array()
    }

    companion object {
        fun fromByteArray(byteArray: ByteArray): LightingTimeControl {
            val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
            val status = buffer.int
            // A negative count reads as 0.
            val nItems = buffer.int.coerceIn(0, CourtyardLightControl.MAX_TIME_RANGES)
            val timeRanges = mutableListOf<CourtyardLightSchedule>()
            repeat(nItems) {
                // A record that is cut short is skipped rather than read, so a truncated reply
                // yields fewer schedules than its header states.
                if (buffer.remaining() >= 12) {
                    val itemBytes = ByteArray(12)
                    buffer.get(itemBytes)
                    timeRanges.add(CourtyardLightSchedule.fromByteArray(itemBytes))
                }
            }
            return LightingTimeControl(status, timeRanges)
        }
    }
}
