package com.brirolin.core.device.facade

/** Where the connection to a device stands. */
enum class Status {
    NONE,
    CONNECTING,
    SUCCESS,
    FAILED,
    DISCONNECTED
}
