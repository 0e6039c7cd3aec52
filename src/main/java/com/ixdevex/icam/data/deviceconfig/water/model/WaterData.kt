/*
 * Converts a single status value to and from the little-endian bytes exchanged with a device.
 */
package com.ixdevex.icam.data.deviceconfig.water.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 水灵数据
 * @param status 状态
 */
data class WaterData(val status: Int) {
    companion object {
        /**
         * Reads only the first 4 bytes as a little-endian int, so 01 00 00 00 gives status 1;
         * fewer than 4 bytes throws BufferUnderflowException.
         */
        fun fromByteArray(byteArray: ByteArray): WaterData {
            val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
            return WaterData(buffer.int)
        }
    }

    fun toByteArray(): ByteArray {
        // Output is 8 bytes: the status int, then 4 zero bytes left by allocate.
        return ByteBuffer.allocate(2 * 4)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(status)
            .array()
    }
}
