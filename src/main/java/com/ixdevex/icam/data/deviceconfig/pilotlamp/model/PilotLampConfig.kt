package com.ixdevex.icam.data.deviceconfig.pilotlamp.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The device's indicator lamp: on or off, four bytes on the wire. */
data class PilotLampConfig(val isOpened: Boolean) {

    fun toByteArray(): ByteArray =
        ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(if (isOpened) 1 else 0).array()

    companion object {
        fun fromByteArray(byteArray: ByteArray): PilotLampConfig =
            PilotLampConfig(ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).int == 1)
    }
}
