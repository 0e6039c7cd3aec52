package com.tg.data.media;

/** Play state and play position of a decoder. */
public interface OnMediaPlayListener {
    default void onMediaPlayChanged(boolean isPlaying) {
    }

    default void onMediaPlayUpdated(long timestamp) {
    }

    default void onMediaPlayFirstTimestamp(long timestamp) {
    }

    default void onMediaCloudPlayUpdated(long timestamp) {
    }
}
