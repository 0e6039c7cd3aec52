/*
 * Holds three always-on video settings that travel to and from the device as 4-byte little-endian
 * ints in field order. The private ints helper packs the fields, and intAt reads them back by
 * slot, so a field's position in the class must match its slot index.
 */
package com.ixdevex.icam.data.deviceconfig.aov.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Packs the values back to back, so ints(30, 1) gives 8 bytes: 1E 00 00 00 01 00 00 00.
 */
private fun ints(vararg values: Int): ByteArray =
    ByteBuffer.allocate(values.size * 4).order(ByteOrder.LITTLE_ENDIAN).apply { values.forEach { putInt(it) } }.array()

/**
 * Reads slot index, bytes index*4 through index*4+3, counting from the array start; an array that
 * is too short throws IndexOutOfBoundsException.
 */
private fun ByteArray.intAt(index: Int): Int = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN).getInt(index * 4)

/** Seconds between two captures in always-on video mode. */
data class NetworkAovCaptureIntervalConfig(val interval: Int) {
    fun toByteArray(): ByteArray = ints(interval)

    companion object {
        fun fromByteArray(byteArray: ByteArray) = NetworkAovCaptureIntervalConfig(byteArray.intAt(0))
    }
}

/** Switches to low power below [ratio] percent of battery when [autoToLowPower] is 1. */
data class NetworkAutoToLowPowerConfig(val autoToLowPower: Int, val ratio: Int) {
    /**
     * Only exactly 1 counts as enabled; 0, 2 and negative values all read as disabled.
     */
    val isEnabled: Boolean
        get() = autoToLowPower == 1

    fun toByteArray(): ByteArray = ints(autoToLowPower, ratio)

    companion object {
        fun fromByteArray(byteArray: ByteArray) = NetworkAutoToLowPowerConfig(byteArray.intAt(0), byteArray.intAt(1))
    }
}

/** Least seconds between two reported events. */
data class NetworkEventFiringIntervalConfig(val interval: Int) {
    fun toByteArray(): ByteArray = ints(interval)

    companion object {
        fun fromByteArray(byteArray: ByteArray) = NetworkEventFiringIntervalConfig(byteArray.intAt(0))
    }
}
