package com.tg.data.media;

/** The decoder found the video format: the first frame is decoded. */
public interface OnMediaFormatChangedListener {
    void onMediaFormatChanged();
}
