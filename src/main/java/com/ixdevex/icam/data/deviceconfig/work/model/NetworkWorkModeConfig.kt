/*
 * Converts a work-mode setting to and from a little-endian byte layout: two 4-byte ints, mode then
 * recordDuration, followed by the bytes that NetworkWorkModeTaskData produces. Both directions log
 * the bytes and the config under the same debug tag. toByteArray and fromByteArray mirror each
 * other, so any change to the field order must be made in both.
 */
package com.ixdevex.icam.data.deviceconfig.work.model

import com.tg.appcommon.android.TGLog
import java.nio.ByteBuffer
import java.nio.ByteOrder

data class NetworkWorkModeConfig(
    val mode: Int,
    val recordDuration: Int,
    val taskData: NetworkWorkModeTaskData,
) {

    fun toByteArray(): ByteArray {
        val taskArray = taskData.toByteArray()
        // The 8 bytes cover the two ints; for example, two tasks give 8 + (2*16+4) = 44 bytes.
        val byteArray = ByteBuffer
            .allocate(8 + taskArray.size)
            .order(ByteOrder.LITTLE_ENDIAN)
            .apply {
                putInt(mode)
                putInt(recordDuration)
                put(taskArray)
            }
            .array()
        TGLog.d(
            "工作模式",
            "toByteArray byteArray ${byteArray.joinToString("，") { it.byteToString() }} ，config $this"
        )
        return byteArray
    }

    companion object {
        private fun Byte.byteToString(): CharSequence {
            return toString()
        }

        fun fromByteArray(byteArray: ByteArray): NetworkWorkModeConfig {
            val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
            val mode = buffer.getInt()
            val duration = buffer.getInt()
            // Everything after the 8-byte header goes to the task-data parser, and input shorter
            // than 8 bytes makes getInt throw BufferUnderflowException.
            val remainingBytes = ByteArray(buffer.remaining())
            buffer.get(remainingBytes)
            val taskData = NetworkWorkModeTaskData.fromByteArray(remainingBytes)
            val config = NetworkWorkModeConfig(mode, duration, taskData)
            TGLog.d(
                "工作模式",
                "fromByteArray byteArray ${
                    buffer.slice().array().joinToString("，") { it.byteToString() }
                } ，config $config"
            )
            return config
        }

    }
}
