/*
 * Encodes a task list as a 4-byte little-endian count followed by one 16-byte block per task, and
 * decodes it back.
 */
package com.ixdevex.icam.data.deviceconfig.work.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class NetworkWorkModeTaskData(
    val size: Int,
    val list: List<NetworkWorkTask>
) {

    fun toByteArray(): ByteArray {
        val byteBuffer = ByteBuffer
            .allocate(size * 16 + 4)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(size)

        list.forEach { task -> byteBuffer.put(task.toByteArray()) }

        return byteBuffer.array()
    }

    companion object {

        fun fromByteArray(byteArray: ByteArray): NetworkWorkModeTaskData {
            val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
            val size = buffer.getInt()
            val taskBytes = ByteArray(16)
            val taskList = mutableListOf<NetworkWorkTask>()

            // The parser reads blocks until fewer than 16 bytes remain, so the stored size need
            // not match the list length.
            while (buffer.remaining() >= 16) {
                buffer.get(taskBytes)
                taskList.add(NetworkWorkTask.fromByteArray(taskBytes))
            }

            return NetworkWorkModeTaskData(size, taskList)
        }
    }
}
