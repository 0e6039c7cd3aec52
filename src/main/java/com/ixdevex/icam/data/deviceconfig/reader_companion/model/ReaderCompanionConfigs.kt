/*
 * Models the reading companion's device settings as little-endian ints in field order. The private
 * ints helper writes them, and they are read in sequence from a buffer made by reader. Every
 * fromByteArray starts at byte 0 and ignores trailing bytes, while a reply too short for its
 * fields throws BufferUnderflowException.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

private fun ints(vararg values: Int): ByteArray =
    ByteBuffer.allocate(values.size * 4).order(ByteOrder.LITTLE_ENDIAN).apply { values.forEach { putInt(it) } }.array()

/**
 * Returns a new buffer at position 0, so each relative int read advances 4 bytes.
 */
private fun ByteArray.reader(): ByteBuffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)

/** Minutes of sitting before a reminder; 0 turns the reminder off. */
data class NetWorkEnterSitConfig(val sitremindTime: Int) {
    fun toByteArray(): ByteArray = ints(sitremindTime)

    companion object {
        fun fromByteArray(byteArray: ByteArray) = NetWorkEnterSitConfig(byteArray.reader().int)
    }
}

/** Sensitivity (0-2) and interval in seconds of the posture detection. */
data class NetworkPostureDetectConfig(val sensitivity: Int, val detectionFrequency: Int)

data class NetworkBadPostureConfig(
    val postureSwitch: Int,
    val audioSwitch: Int,
    val sensorNum: Int,
    val pDetInfo: NetworkPostureDetectConfig
) {
    /**
     * Flattens pDetInfo into the last two of five ints, 20 bytes in all.
     */
    fun toByteArray(): ByteArray =
        ints(postureSwitch, audioSwitch, sensorNum, pDetInfo.sensitivity, pDetInfo.detectionFrequency)

    companion object {
        fun fromByteArray(byteArray: ByteArray): NetworkBadPostureConfig {
            val buffer = byteArray.reader()
            // Kotlin evaluates arguments left to right, so the five reads take the fields in wire
            // order; reordering the arguments would assign the values to the wrong fields.
            return NetworkBadPostureConfig(
                buffer.int, buffer.int, buffer.int, NetworkPostureDetectConfig(buffer.int, buffer.int)
            )
        }
    }
}

/** Whether recognised objects are shown boxed in the picture. */
data class NetworkAiDiscernConfig(val showBox: Int) {
    fun toByteArray(): ByteArray = ints(showBox)

    companion object {
        fun fromByteArray(byteArray: ByteArray) = NetworkAiDiscernConfig(byteArray.reader().int)
    }
}

/** The eye-protection light switch. */
data class NetworkEyeShieldConfig(val eyelightSwitch: Int) {
    fun toByteArray(): ByteArray = ints(eyelightSwitch)

    companion object {
        fun fromByteArray(byteArray: ByteArray) = NetworkEyeShieldConfig(byteArray.reader().int)
    }
}
