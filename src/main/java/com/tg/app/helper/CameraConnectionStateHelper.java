package com.tg.app.helper;

import com.tg.app.camera.Camera;

/**
 * Decides, for each connection state a camera reports, whether the live page reconnects on its
 * own or shows the camera as disconnected: a lost or failed connection is retried up to
 * MAX_RECONNECT times (the limit the device-add page uses for its camera, 4) until the count is
 * reset.
 */
public class CameraConnectionStateHelper {
    static final int MAX_RECONNECT = 4;

    public interface CameraConnectionStateListener {
        void showDisconnectedState();

        void startReconnect();
    }

    private final CameraConnectionStateListener listener;
    private int connectCount;

    public CameraConnectionStateHelper(CameraConnectionStateListener listener) {
        this.listener = listener;
    }

    public void resetConnectCount() {
        connectCount = 0;
    }

    public void receiveStates(int state) {
        if (state == Camera.STATE_CONNECTING) {
            return;
        }
        if (state == Camera.STATE_CONNECTED) {
            resetConnectCount();
        } else if (connectCount < MAX_RECONNECT) {
            connectCount++;
            listener.startReconnect();
        } else {
            listener.showDisconnectedState();
        }
    }
}
