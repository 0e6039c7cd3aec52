package com.brirolin.feature.media.play.render;

/** What the player's video rendering tells its owner. */
public interface MediaPlayRenderListener {
    void onVideoFirstFrameRendered();

    /** The decoded size; reverse when the view turns it a quarter, so width and height swap. */
    void onVideoSizeChanged(int width, int height, boolean reverse);

    void onVideoPlayStateChanged(boolean isStart);
}
