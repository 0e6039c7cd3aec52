/*
 * Network form of the detection settings: a mask and a flags word, written to and read from
 * little-endian bytes.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class NetworkDetectionConfig(
    val aiMask:Int,
    val aiFlags:Int
){

    fun toByteArray():ByteArray{
        // Allocates 16 bytes but writes only the first 8. aiMask goes at offset 0 and aiFlags at
        // offset 4; bytes 8–15 stay zero.
        val buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(aiMask)
            .putInt(aiFlags)
        return buffer.array()
    }

    companion object{
        fun fromByteArray(byteArray: ByteArray):NetworkDetectionConfig{
            val buffer = ByteBuffer.wrap(byteArray)
                .order(ByteOrder.LITTLE_ENDIAN)
            // Relative reads start at position 0, so the array needs at least 8 bytes or a
            // BufferUnderflowException is thrown. Extra bytes are ignored.
            val aiMask = buffer.int
            val aiFlags = buffer.int
            return NetworkDetectionConfig(
                aiMask = aiMask,
                aiFlags=aiFlags
            )
        }
    }
}
