package com.tg.data.media;

/** The cloud decoder has no more data to decode. */
public interface OnCloudDecodeEmptyListener {
    void onCloudDecodeEmpty();
}
