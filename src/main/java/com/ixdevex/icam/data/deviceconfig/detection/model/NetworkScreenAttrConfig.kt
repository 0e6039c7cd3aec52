/*
 * Network form of the screen alarm setting: one little-endian int in an 8-byte payload. Only the
 * value 1 counts as on.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class NetworkScreenAttrConfig(
    var alarm:Int = 0
){
    fun toByteArray():ByteArray{
        // alarm fills bytes 0–3, and bytes 4–7 stay zero.
        val buffer = ByteBuffer.allocate(8)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(alarm)
        return buffer.array()
    }
    
    /**
     * alarm is a var, so this is recomputed on each access. Any value other than 1, such as 2,
     * reads as off.
     */
    val isOpened: Boolean
        get() = alarm == 1

    companion object{
        fun fromByteArray(byteArray: ByteArray): NetworkScreenAttrConfig{
            val buffer = ByteBuffer.wrap(byteArray)
                .order(ByteOrder.LITTLE_ENDIAN)
            return NetworkScreenAttrConfig(
                alarm = buffer.getInt()
            )
        }
    }
}
