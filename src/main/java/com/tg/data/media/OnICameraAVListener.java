package com.tg.data.media;

import com.tg.data.http.entity.AVFrames;

/** Audio and video frames of a camera: main stream, sub stream and audio. */
public interface OnICameraAVListener {
    void receiveVideoData(AVFrames avFrames);

    void receiveSubVideoData(AVFrames avFrames);

    void receiveAudioData(AVFrames avFrames);
}
