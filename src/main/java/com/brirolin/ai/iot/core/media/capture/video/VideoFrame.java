/*
 * Bundles one frame's bytes with its size and capture time in final fields; the array is kept as
 * passed, not copied.
 */
package com.brirolin.ai.iot.core.media.capture.video;

/** One captured and encoded picture of the phone camera. */
public class VideoFrame {
    public final byte[] data;
    public final int width;
    public final int height;
    public final long timestampMs;

    public VideoFrame(byte[] data, int width, int height, long timestampMs) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.timestampMs = timestampMs;
    }

    @Override
    public String toString() {
        // Prints the byte count rather than the bytes, and 0 for null data.
        return "VideoFrame{" + width + "x" + height + ", " + (data == null ? 0 : data.length) + " bytes, " + timestampMs + "}";
    }
}
