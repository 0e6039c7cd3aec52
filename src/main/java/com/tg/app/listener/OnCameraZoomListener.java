package com.tg.app.listener;

/**
 * Zoom changes of a camera's lens, reported by the zoom controls of player view index.
 */
public interface OnCameraZoomListener {

    void onZoom(int type, float zoomPos, boolean fromSeekBar, int index);

    void onZoomChangeState(float oldScale, float newScale, int index);

    void onZoomChanging(float scale, int index);

    void onZoomCameraChanged(boolean changed, float scale, int index);
}
