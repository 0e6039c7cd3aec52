package com.brirolin.core.device.facade

/** How a device is reached: through its own access point (LAN) or over the internet. */
enum class ConnectionMode {
    LAN,
    INTERNET
}
