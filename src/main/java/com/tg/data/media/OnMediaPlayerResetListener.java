package com.tg.data.media;

/** The player of the given id is to be reset. */
public interface OnMediaPlayerResetListener {
    void onReset(int playerId);
}
