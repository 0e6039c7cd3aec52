package com.brirolin.feature.video.call

/**
 * What a call with the device can do: whether it calls at all, and which of the phone's and the
 * device's voice and video take part.
 */
class DeviceAbility {
    var deviceCallEnable: Boolean = false
    var voiceCaptorEnable: Boolean = true
    var videoCaptorEnable: Boolean = true
    var voicePlayEnable: Boolean = true
    var videoPlayEnable: Boolean = true

    /** The device's voice or video plays in the call. */
    val playEnable: Boolean
        get() = voicePlayEnable || videoPlayEnable
}
