package com.tg.data.media;

/** The decoder control hook a player may set on its video decoder. */
public interface OnMediaCodecControlCallback {
}
