package com.brirolin.feature.video.call.chat

import com.brirolin.ai.iot.core.media.capture.video.VideoCaptureConfigure
import com.brirolin.core.media.captor.MediaCaptor

/** Starts the phone camera's capture unless it already runs. */
fun MediaCaptor.startCaptureVideoIfNeed(config: VideoCaptureConfigure) {
    if (!videoCapturing) startVideoCapture(config)
}

fun MediaCaptor.stopCaptureVideoIfNeed() {
    if (videoCapturing) stopVideoCapture()
}

/** Starts the microphone's capture unless it already runs. */
fun MediaCaptor.startCaptureAudioIfNeed() {
    if (!audioCapturing) startAudioCapture()
}

fun MediaCaptor.stopCaptureAudioIfNeed() {
    if (audioCapturing) stopAudioCapture()
}
