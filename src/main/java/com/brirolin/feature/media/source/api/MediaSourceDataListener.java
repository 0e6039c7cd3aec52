package com.brirolin.feature.media.source.api;

import com.tg.data.http.entity.AVFrames;

/** The frames a media source produces. */
public interface MediaSourceDataListener {
    void onReceiveVideoFrames(AVFrames avFrames);

    void onReceiveAudioFrames(AVFrames avFrames);
}
