package com.brirolin.core.device.facade

/** A change of the connection to a device; [state] is the camera's own connection state. */
data class ConnectStatus(val status: Status, val state: Int)
