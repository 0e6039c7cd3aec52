package com.tg.app.listener;

/**
 * Gestures on a zoomable player view: a pinch to a new scale, a single tap, a double tap.
 */
public interface OnZoomViewListener {

    default void onScale(float scale) {
    }

    default void onSingleClick(boolean isShowBar) {
    }

    default boolean onDoubleClick(int status) {
        return false;
    }
}
