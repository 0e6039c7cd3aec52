package com.brirolin.feature.media.play.render;

/** The timestamp of each video frame the player shows. */
public interface MediaPlayTimestampListener {
    void onTimestampUpdated(long timestamp);
}
