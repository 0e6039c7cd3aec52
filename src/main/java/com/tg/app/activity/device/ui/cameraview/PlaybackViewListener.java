package com.tg.app.activity.device.ui.cameraview;

/** The playback view's time ruler: a time picked to play from, scrolling, and pausing. */
public interface PlaybackViewListener {
    void onPlayTime(int time, boolean auto, boolean retry);

    void onTimeScrolled(String time);

    void onPlaybackPause();
}
