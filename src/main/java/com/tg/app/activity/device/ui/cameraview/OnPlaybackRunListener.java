package com.tg.app.activity.device.ui.cameraview;

/** Playback starting (jump: from a new point on the time ruler) and stopping. */
public interface OnPlaybackRunListener {
    void onPlaybackRun(boolean jump);

    void onStopPlayback();
}
