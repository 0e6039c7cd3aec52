package com.tg.data.media;

/** Local recording of the video: started, its length so far, ended (saved or not). */
public interface OnScreencapListener {
    void recordStart(boolean start);

    void recordingUpdate(long duration);

    void recordEnd(boolean success);
}
