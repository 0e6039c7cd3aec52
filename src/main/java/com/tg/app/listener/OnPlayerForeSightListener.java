package com.tg.app.listener;

/**
 * A move of the fore-sight (the aiming point) on player view id, at x and y of the picture.
 */
public interface OnPlayerForeSightListener {

    void onForeSightChanged(int id, float x, float y);
}
