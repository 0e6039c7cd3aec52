package com.brirolin.ai.iot.core.media.capture.video;

/** How the phone's video is encoded for the device: JPEG pictures or H.264. */
public enum CodecType {
    MJPEG, AVC
}
