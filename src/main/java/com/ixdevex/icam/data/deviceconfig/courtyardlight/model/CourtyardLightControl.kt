/*
 * Encodes and decodes the courtyard light control block as one little-endian layout: status, light
 * and an item count, then up to MAX_TIME_RANGES schedule records of 12 bytes each. Each record is
 * written and parsed by CourtyardLightSchedule, so both classes must agree on that 12-byte size.
 */
package com.ixdevex.icam.data.deviceconfig.courtyardlight.model

import android.os.Parcelable

import com.tg.appcommon.android.TGLog

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlinx.parcelize.Parcelize

/**
 * 庭院灯照明控制数据模型
 */
@Parcelize
data class CourtyardLightControl(
    val status: Int,
    val light: Int,
    val timeRanges: List<CourtyardLightSchedule>
) : Parcelable {
    /**
     * 将对象转换为字节数组
     */
    fun toByteArray(): ByteArray {
        // Longer lists are cut short when encoded: with 25 schedules, only the first 20 are
        // written and nItems is 20.
        val nItems = timeRanges.size.coerceIn(0, MAX_TIME_RANGES)
        // 计算总大小：status(4) + light(4) + nItems(4) + 每个CourtyardLightSchedule(12字节)
        val totalSize = 4 + 4 + 4 + (nItems * 12)
        // Size example: 3 schedules give 4+4+4+36 = 48 bytes. The buffer is then exactly full, so
        // each schedule must encode to 12 bytes or put overflows.
        return ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN).apply {
            putInt(status)
            putInt(light)
            putInt(nItems)
            for (i in 0 until nItems) {
                put(timeRanges[i].toByteArray())
            }
        }.array().also {
            TGLog.d("CourtyardLight配置", "toByteArray status=$status, light=$light, nItems=$nItems, timeRanges.size=${timeRanges.size}")
        }
    }

    companion object {
        const val MAX_TIME_RANGES = 20

        /**
         * 从字节数组解析
         */
        fun fromByteArray(byteArray: ByteArray): CourtyardLightControl {
            val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
            val status = buffer.int
            val light = buffer.int
            // A negative or oversized count read from the bytes is clamped to 0..20 before it
            // drives the loop.
            val nItems = buffer.int.coerceIn(0, MAX_TIME_RANGES)
            val timeRanges = mutableListOf<CourtyardLightSchedule>()
            for (i in 0 until nItems) {
                val itemBytes = ByteArray(12)
                // A record cut off by a short array is skipped, not thrown on, so timeRanges may
                // hold fewer entries than nItems.
                if (buffer.remaining() >= 12) {
                    buffer.get(itemBytes)
                    timeRanges.add(CourtyardLightSchedule.fromByteArray(itemBytes))
                }
            }
            TGLog.d("CourtyardLight配置", "fromByteArray status=$status, light=$light, nItems=$nItems, timeRanges.size=${timeRanges.size}")
            return CourtyardLightControl(status = status, light = light, timeRanges = timeRanges)
        }
    }
}
