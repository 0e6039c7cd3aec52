/*
 * Converts the recording mode and resolution between the app model and the 8-byte wire form.
 * toInstruct and toExternal map the resolution enum to and from its int.
 */
package com.ixdevex.icam.data.devicerecording.config.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

enum class VideoRecordResolution(val value: Int) {
    SD(0),
    HD(1);

    companion object {
        /**
         * Only 0 maps to SD; any other value, such as 2 or -1, becomes HD, so a round trip turns
         * an unknown value into 1.
         */
        fun of(value: Int): VideoRecordResolution = if (value == SD.value) SD else HD
    }
}

/** The recording mode (as the device numbers it) and the resolution it records in. */
data class VideoRecordModeAndResolution(
    val mode: Int,
    val resolution: VideoRecordResolution
)

/** Wire form: mode and resolution, two little-endian ints. */
data class InstructVideoRecordModeAndResolution(val mode: Int, val resolution: Int) {
    fun toByteArray(): ByteArray =
        ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(mode).putInt(resolution).array()

    companion object {
        // Reads the first 8 bytes; extra bytes are ignored, and fewer than 8 throw
        // BufferUnderflowException.
        fun fromByteArray(byteArray: ByteArray): InstructVideoRecordModeAndResolution {
            val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
            return InstructVideoRecordModeAndResolution(buffer.int, buffer.int)
        }
    }
}

fun InstructVideoRecordModeAndResolution.toExternal() =
    VideoRecordModeAndResolution(mode, VideoRecordResolution.of(resolution))

fun VideoRecordModeAndResolution.toInstruct() = InstructVideoRecordModeAndResolution(mode, resolution.value)
