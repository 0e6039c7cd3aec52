package com.brirolin.ai.iot.core.media.capture.video;

import kotlin.Pair;

/** Frames and errors of the phone camera capture. */
public interface CaptureObserver {
    void onPrepared(VideoFrame frame);

    /** The first frame is ready; its width and height. */
    void onInitialFramePrepared(Pair<Integer, Integer> size);

    void onError(int code, String message);
}
