/*
 * Converts the single light value to and from a 4-byte little-endian integer.
 */
package com.ixdevex.icam.data.deviceconfig.courtyardlight.model

import android.os.Parcelable

import com.tg.appcommon.android.TGLog

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlinx.parcelize.Parcelize

/**
 * 灯光控制数据模型，仅包含 light 字段
 */
@Parcelize
data class LightingLightControl(
    val light: Int
) : Parcelable {

    fun toByteArray(): ByteArray {
        // 计算总大小：light(4)
        val totalSize = 4
        // For example, light 100 is written as the bytes 64 00 00 00, lowest byte first.
        return ByteBuffer
            .allocate(totalSize)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(light)
            .array()
            .also {
                TGLog.d("LightingLightControl配置", "toByteArray light=$light")
            }
    }

    companion object {

        /**
         * 从字节数组解析
         */
        fun fromByteArray(byteArray: ByteArray): LightingLightControl {
            // Only the first 4 bytes are read and any extra bytes are ignored. An array shorter
            // than 4 bytes makes the int read throw BufferUnderflowException.
            return ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
                .int
                .let { LightingLightControl(light = it) }
                .also {
                    TGLog.d("LightingLightControl配置", "fromByteArray light=${it.light}")
                }
        }
    }
}
