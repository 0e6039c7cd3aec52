/*
 * Encodes and decodes a device's water alarm and water quality readings as a fixed little-endian
 * record. The record holds six ints in constructor order, followed by one float. fromByteArray and
 * toByteArray must therefore keep the same field order.
 */
package com.ixdevex.icam.data.deviceconfig.water.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 水灵数据
 * @param waterAlarmStatus 水位预警状态
 * @param waterAlarmSwitch 水位预警开关
 * @param waterQualityValue 水质值
 * @param waterQualityStatus 水质状态
 * @param waterQualitySwitch 水质开关
 * @param waterQualityThreshold 水质阈值
 * @param waterTemperature 水温
 */
data class WaterMessage(
    val waterAlarmStatus: Int,
    val waterAlarmSwitch: Int,
    val waterQualityValue: Int,
    val waterQualityStatus: Int,
    val waterQualitySwitch: Int,
    val waterQualityThreshold: Int,
    val waterTemperature: Float,
) {
    companion object {
        fun fromByteArray(byteArray: ByteArray): WaterMessage {
            // Needs at least 28 bytes (six ints and one float, 4 bytes each); a shorter array
            // throws BufferUnderflowException, and bytes past 28 are ignored.
            val buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN)
            return WaterMessage(
                buffer.int,
                buffer.int,
                buffer.int,
                buffer.int,
                buffer.int,
                buffer.int,
                buffer.float,
            )
        }
    }

    fun toByteArray(): ByteArray {
        // Allocates 32 bytes but writes 28, so the last 4 bytes stay zero; waterTemperature is
        // stored as its IEEE 754 float bits.
        return ByteBuffer.allocate(8 * 4).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(waterAlarmStatus)
            .putInt(waterAlarmSwitch)
            .putInt(waterQualityValue)
            .putInt(waterQualityStatus)
            .putInt(waterQualitySwitch)
            .putInt(waterQualityThreshold)
            .putFloat(waterTemperature)
            .array()
    }
}
