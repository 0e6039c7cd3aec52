/*
 * Serializes one schedule slot as a fixed 12-byte little-endian record: the 4-byte from time, the
 * 4-byte to time, then state and repeat as 16-bit values. CourtyardLightControl packs these
 * records back to back and passes each 12-byte slice to fromByteArray.
 */
package com.ixdevex.icam.data.deviceconfig.courtyardlight.model

import android.os.Parcelable

import com.ixdevex.icam.data.common.model.device.Time
import com.tg.appcommon.android.TGLog

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlinx.parcelize.Parcelize

/**
 * 时间槽数据模型
 * 用于表示庭院灯照明控制中的时间范围和状态
 */
@Parcelize
data class CourtyardLightSchedule(
    val from: Time,
    val to: Time,
    val state: Int,
    val repeat: Int
) : Parcelable {
    /**
     * 将对象转换为字节数组
     */
    fun toByteArray(): ByteArray {
        return ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).apply {
            put(from.toByteArray())
            put(to.toByteArray())
            // Only the low 16 bits are kept, so a state of 65537 is written as 1.
            putShort(state.toShort())
            putShort(repeat.toShort())
        }.array().also {
            TGLog.d("CourtyardLight配置", "toByteArray CourtyardLightSchedule from=$from, to=$to, state=$state, repeat=$repeat")
        }
    }

    companion object {
        /**
         * 从字节数组解析为CourtyardLightSchedule对象
         */
        fun fromByteArray(byteArray: ByteArray): CourtyardLightSchedule {
            val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
            val fromBytes = ByteArray(4)
            buffer.get(fromBytes)
            val from = Time.fromByteArray(fromBytes)

            val toBytes = ByteArray(4)
            buffer.get(toBytes)
            val to = Time.fromByteArray(toBytes)

            // The mask reads the shorts as unsigned, so a stored 0xFFFF comes back as 65535, not
            // -1. A negative state or repeat written by toByteArray therefore does not round-trip.
            val state = buffer.short.toInt() and 0xFFFF
            val repeat = buffer.short.toInt() and 0xFFFF
            return CourtyardLightSchedule(from, to, state, repeat).also {
                TGLog.d("CourtyardLight配置", "fromByteArray CourtyardLightSchedule from=$from, to=$to, state=$state, repeat=$repeat")
            }
        }
    }
}
