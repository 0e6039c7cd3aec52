package com.ixdevex.icam.data.common.model.device

import android.os.Parcelable
import java.util.Locale
import kotlinx.parcelize.Parcelize

/**
 * A time of day as the device sends it: four bytes, hour, minute, second and a reserved byte.
 */
@Parcelize
data class Time(
    val hour: Int,
    val minute: Int,
    val second: Int,
    val reserved: Int
) : Parcelable {

    /** Milliseconds since midnight, for ordering times of day. */
    val millisecond: Int
        get() = ((hour * 60 + minute) * 60 + second) * 1000

    fun toHHmm(): String = String.format(Locale.US, "%02d:%02d", hour, minute)

    fun toByteArray(): ByteArray =
        byteArrayOf(hour.toByte(), minute.toByte(), second.toByte(), reserved.toByte())

    companion object {
        val ZERO = Time(0, 0, 0, 0)

        fun fromByteArray(byteArray: ByteArray): Time = Time(
            byteArray[0].toInt() and 0xFF,
            byteArray[1].toInt() and 0xFF,
            byteArray[2].toInt() and 0xFF,
            byteArray[3].toInt() and 0xFF
        )
    }
}
