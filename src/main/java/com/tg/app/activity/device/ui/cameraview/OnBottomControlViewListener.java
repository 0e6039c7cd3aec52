package com.tg.app.activity.device.ui.cameraview;

/** The screenshot, recording and quality buttons under the live view and playback. */
public interface OnBottomControlViewListener {
    void onScreencapClick();

    void onScreenshotClick();

    void onQualityClick();
}
