/*
 * Holds an immutable snapshot of a call's video and voice states, camera, codec and capture size.
 * Derived flags and null-tolerant extensions read these states, and a missing snapshot counts as
 * not started.
 */
package com.brirolin.feature.video.call.chat.vm

import com.brirolin.ai.iot.core.media.capture.video.CameraId
import com.brirolin.ai.iot.core.media.capture.video.CodecType
import com.brirolin.feature.video.call.chat.vm.DeviceCallState.Nonsupport
import com.brirolin.feature.video.call.chat.vm.DeviceCallState.Started

data class CallState(
    val videoState: DeviceCallState = Nonsupport,
    val voiceState: DeviceCallState = Nonsupport,

    val cameraId: CameraId = CameraId.FACING_FRONT,
    val codecType: CodecType = CodecType.MJPEG,
    val captureWidth: Int = 0,
    val captureHeight: Int = 0,
) {

    val isFrontCamera: Boolean get() = cameraId == CameraId.FACING_FRONT

    /**
     * Compares against the Started object, so Stopped and Nonsupport both give false.
     */
    val isVideoStarted get() = videoState == Started
    val isVoiceStarted get() = voiceState == Started
}

/** A missing state counts as not started. */
fun CallState?.isVideoStaredNullFalse(): Boolean = this?.isVideoStarted == true

fun CallState?.isVoiceStaredNullFalse(): Boolean = this?.isVoiceStarted == true
