/*
 * Pairs two Times and moves them as eight bytes, start then end. fromByteArray reads bytes 0 to 3
 * and 4 to 7, ignores any bytes after that, and throws on fewer than eight.
 */
package com.ixdevex.icam.data.common.model.device

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Eight bytes on the wire: the start time, then the end time. */
@Parcelize
data class TimeRange(
    val from: Time,
    val to: Time
) : Parcelable {

    /**
     * Example: from 8:30 to 17:00 gives "08:30-17:00".
     */
    fun toHHmm(): String = "${from.toHHmm()}-${to.toHHmm()}"

    fun toByteArray(): ByteArray = from.toByteArray() + to.toByteArray()

    companion object {
        val ZERO = TimeRange(Time.ZERO, Time.ZERO)

        fun fromByteArray(byteArray: ByteArray): TimeRange = TimeRange(
            Time.fromByteArray(byteArray.copyOfRange(0, 4)),
            Time.fromByteArray(byteArray.copyOfRange(4, 8))
        )
    }
}
