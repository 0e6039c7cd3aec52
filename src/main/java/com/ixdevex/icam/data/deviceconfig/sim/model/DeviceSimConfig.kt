/*
 * Converts a SIM slot config to and from a fixed 40-byte little-endian layout: a 4-byte status,
 * the ICC ID as 32 zero-padded UTF-8 bytes, then 4 reserved bytes. toByteArray and fromByteArray
 * mirror each other and log the bytes alongside the object.
 */
package com.ixdevex.icam.data.deviceconfig.sim.model

import android.os.Parcelable

import com.tg.appcommon.android.TGLog

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlinx.parcelize.Parcelize

@Parcelize
data class DeviceSimConfig(
    val status: Int, // 卡槽状体
    val iccId: String, // iccId
    val reserved: ByteArray // 预留 4 个字节数组
) : Parcelable {

    /**
     * 将 DeviceSimConfig 对象转换为字节数组
     */
    fun toByteArray(): ByteArray {
        // 4 + 32 + 4 = 40 bytes; a reserved array shorter than 4 leaves the trailing bytes zero.
        val buffer = ByteBuffer.allocate((4 * 8 + 32 * 8 + 4 * 8) / 8).order(ByteOrder.LITTLE_ENDIAN) // 计算总字节数

        buffer.putInt(status)

        // 转换 iccId 为字节数组
        val groundInfoBytes = iccId.toByteArray(Charsets.UTF_8)
        // Pads with zero bytes, or cuts off bytes past 32.
        val paddedGroundInfoBytes = groundInfoBytes.copyOf(32)

        buffer.put(paddedGroundInfoBytes)
        buffer.put(reserved)

        val byteArray = buffer.array()

        TGLog.d(
            "SIM配置",
            "toByteArray byteArray ${byteArray.joinToString("，") {
                byteToString(
                    it
                )
            }} ，config $this"
        )

        return byteArray
    }

    companion object {
        private fun byteToString(byte: Byte) = byte.toString()

        /**
         * 从字节数组创建 DeviceSimConfig 对象
         */
        fun fromByteArray(byteArray: ByteArray): DeviceSimConfig {
            // The input needs at least 36 bytes for the status and ICC ID reads.
            val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)

            val status = buffer.int // 读取 4 字节的整数
            // 读取 iccId 的 32 字节数组并转换为字符串
            val groundInfoBytes = ByteArray(32)
            buffer.get(groundInfoBytes)
            // A 20-digit ICC ID followed by 12 zero bytes gives back the 20-character string.
            val groundInfoStr = String(groundInfoBytes, Charsets.UTF_8).trim('\u0000') // 去除填充的空字符

            val reserved = ByteArray(4) // 预留 4 字节

            // Inputs of only 36 to 39 bytes keep reserved as four zero bytes.
            if (buffer.remaining() >= 4) { // 确保剩余空间足够读取预留字节
                buffer.get(reserved)
            }

            val result = DeviceSimConfig(
                status = status,
                iccId = groundInfoStr,
                reserved = reserved
            )

            TGLog.d(
                "SIM配置",
                "fromByteArray byteArray ${byteArray.joinToString("，") {
                    byteToString(
                        it
                    )
                }} ，config $result"
            )

            return result
        }
    }

    /**
     * Compares reserved by content, since array equality would compare references; hashCode
     * matches this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceSimConfig) return false

        if (status != other.status) return false
        if (iccId != other.iccId) return false
        if (!reserved.contentEquals(other.reserved)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status
        result = 31 * result + iccId.hashCode()
        result = 31 * result + reserved.contentHashCode()
        return result
    }

}
