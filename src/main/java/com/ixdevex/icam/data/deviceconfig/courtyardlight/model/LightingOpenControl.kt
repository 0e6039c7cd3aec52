/*
 * Converts the single status value to and from a 4-byte little-endian integer, the same layout
 * that LightingLightControl uses for light.
 */
package com.ixdevex.icam.data.deviceconfig.courtyardlight.model

import android.os.Parcelable

import com.tg.appcommon.android.TGLog

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlinx.parcelize.Parcelize

/**
 * 开关灯控制数据模型，仅包含 status 字段
 */
@Parcelize
data class LightingOpenControl(
    val status: Int,
) : Parcelable {
    fun toByteArray(): ByteArray {
        // 计算总大小：status(4)
        val totalSize = 4
        // Status 1 becomes the bytes 01 00 00 00, so the byte order used here and in fromByteArray
        // must stay matched.
        return ByteBuffer
            .allocate(totalSize)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(status)
            .array()
            .also {
                TGLog.d("LightingOpenControl配置", "toByteArray status=$status")
            }
    }

    companion object {

        /**
         * 从字节数组解析
         */
        fun fromByteArray(byteArray: ByteArray): LightingOpenControl {
            // Reads only the leading 4 bytes and ignores any trailing bytes. A shorter array
            // throws BufferUnderflowException.
            return ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
                .int
                .let { LightingOpenControl(status = it) }
                .also {
                    TGLog.d("LightingOpenControl配置", "fromByteArray status=${it.status}")
                }
        }
    }

}
