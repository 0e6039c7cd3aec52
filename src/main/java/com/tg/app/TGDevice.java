package com.tg.app;

import com.tg.app.camera.Camera;

/** Whether a device can be reached, asked before a setting is sent to it. */
public class TGDevice {
    private static final TGDevice INSTANCE = new TGDevice();

    public static TGDevice getInstance() {
        return INSTANCE;
    }

    /** The camera is connected, so a command can reach the device. */
    public boolean isNetwork(Camera camera) {
        return camera != null && camera.isConnected();
    }
}
