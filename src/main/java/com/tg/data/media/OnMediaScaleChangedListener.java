package com.tg.data.media;

/** The picture size of the stream changed. */
public interface OnMediaScaleChangedListener {
    void onMediaScaleChanged();
}
