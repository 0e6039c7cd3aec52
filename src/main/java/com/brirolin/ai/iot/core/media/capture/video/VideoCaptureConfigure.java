package com.brirolin.ai.iot.core.media.capture.video;

/**
 * How the phone camera is captured for a call: which camera, the picture size, and for H.264 the
 * frame rate, bitrate and key frame interval (-1 leaves the encoder's own).
 */
public class VideoCaptureConfigure {
    public final CameraId cameraId;
    public final int width;
    public final int height;
    private int frameRate = 15;
    private int bitrate = 512;
    private int keyFrameIntervalSec = 50;

    public VideoCaptureConfigure(CameraId cameraId, int width, int height) {
        this.cameraId = cameraId;
        this.width = width;
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getKeyFrameIntervalSec() {
        return keyFrameIntervalSec;
    }

    public void setKeyFrameIntervalSec(int keyFrameIntervalSec) {
        this.keyFrameIntervalSec = keyFrameIntervalSec;
    }
}
