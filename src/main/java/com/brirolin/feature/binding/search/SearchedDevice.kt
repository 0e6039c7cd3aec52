package com.brirolin.feature.binding.search

/** A device found nearby over Bluetooth: its name and address; the address is its identity. */
data class SearchedDevice(
    val name: String,
    val address: String,
) {
    val identity: String
        get() = address
}
