package com.tg.data.media;

/** SD-card playback answers of a camera: the recording lists and the move to the next recording. */
public interface OnICameraPlaybackListener {
    void receiveIOCtrlData(int type, byte[] data);

    void receivePlaybackNext(long timestamp);
}
