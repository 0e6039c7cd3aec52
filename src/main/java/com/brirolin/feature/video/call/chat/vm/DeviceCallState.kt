/*
 * Singleton states mark call media as started, stopped or unsupported.
 */
package com.brirolin.feature.video.call.chat.vm

sealed class DeviceCallState {
    object Started: DeviceCallState()
    object Stopped: DeviceCallState()
    object Nonsupport: DeviceCallState()
}
