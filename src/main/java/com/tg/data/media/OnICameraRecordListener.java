package com.tg.data.media;

/** PCM audio read from the microphone, one buffer at a time. */
public interface OnICameraRecordListener {
    void onRecordData(byte[] data);
}
