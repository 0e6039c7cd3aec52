package com.ixdevex.icam.data.deviceconfig.hotspot.model

/** The password of the device's own Wi-Fi hotspot; 64 bytes of UTF-8, zero-padded, on the wire. */
data class DeviceHotspotConfig(val password: String) {

    fun toByteArray(): ByteArray = password.toByteArray(Charsets.UTF_8).copyOf(64)

    companion object {
        fun fromByteArray(byteArray: ByteArray): DeviceHotspotConfig =
            DeviceHotspotConfig(String(byteArray, Charsets.UTF_8).trim('\u0000'))
    }
}
