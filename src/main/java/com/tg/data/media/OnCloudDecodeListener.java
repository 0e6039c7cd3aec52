package com.tg.data.media;

import com.tg.data.http.entity.AVFrames;

/** Frames decoded from a cloud recording file, and the start and failure of each file. */
public interface OnCloudDecodeListener {
    void onCloudDecodeVideoData(AVFrames avFrames);

    void onCloudDecodeAudioData(AVFrames avFrames);

    void onCloudDecodeFileStart();

    default void onCloudDecodeFileError() {
    }
}
