/*
 * Network form of the PIR setting: one sensitivity int in an 8-byte little-endian payload.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class NetworkPirConfig(
    val sens:Int
){

    // The sensitivity is stored in the second 4-byte slot of the 8-byte payload
    fun toByteArray():ByteArray{
        // Absolute putInt leaves bytes 0–3 at zero. For example, sens 3 gives 00 00 00 00 03 00 00
        // 00.
        val buffer = ByteBuffer.allocate(8)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(4,sens)
        return buffer.array()
    }

    companion object{
        fun fromByteArray(byteArray: ByteArray):NetworkPirConfig{
            val buffer = ByteBuffer.wrap(byteArray)
                .order(ByteOrder.LITTLE_ENDIAN)
            return NetworkPirConfig(
                sens = buffer.getInt(4)
            )
        }
    }
}
