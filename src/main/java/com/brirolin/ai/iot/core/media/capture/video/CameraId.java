package com.brirolin.ai.iot.core.media.capture.video;

/** The phone camera a video call captures from. */
public enum CameraId {
    FACING_FRONT, FACING_BACK
}
