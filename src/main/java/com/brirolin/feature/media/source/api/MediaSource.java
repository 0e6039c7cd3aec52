package com.brirolin.feature.media.source.api;

/**
 * Where a player's frames come from (a camera, a cloud recording). It follows its owner's life
 * cycle: active between resume and pause, until destroyed.
 */
public abstract class MediaSource {
    protected MediaSourceDataListener mediaSourceDataListener;
    protected MediaSourceStateListener mediaSourceStateListener;
    private volatile boolean created;
    private volatile boolean resumed;
    private volatile boolean destroyed;
    private volatile boolean firstFrameReceived;

    public void setMediaSourceDataListener(MediaSourceDataListener listener) {
        mediaSourceDataListener = listener;
    }

    public void setMediaSourceStateListener(MediaSourceStateListener listener) {
        mediaSourceStateListener = listener;
    }

    public void create() {
        created = true;
    }

    public void resume() {
        resumed = true;
        firstFrameReceived = false;
    }

    public void pause() {
        resumed = false;
    }

    public void destroy() {
        destroyed = true;
        resumed = false;
    }

    public boolean isActivated() {
        return created && resumed && !destroyed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Marks that the first frame since resume has come. */
    protected void notifyFirstFrameReceived() {
        firstFrameReceived = true;
    }

    public boolean isFirstFrameReceived() {
        return firstFrameReceived;
    }

    /** The decoder's play type of the frames (VideoDecoder.MEDIA_PLAY_TYPE_*): cloud, 1, unless a source says otherwise. */
    public int playType() {
        return 1;
    }
}
