package com.tg.app.camera;

/** The device's answer to a request to start talking. */
public interface OnSpeakCommandCallback {
    void onSuccess();

    void onNotAllowed();
}
