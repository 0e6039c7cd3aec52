package com.brirolin.module.device.feature;

import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGLog;

/**
 * Asks a connected camera for what it can do. The answer arrives through the camera's listeners.
 */
public final class DeviceInteraction {

    public static final String TAG = "DeviceInteraction";

    /** Request for the feature list; the device answers with type TCI_CMD_GET_FEATURE_LIST + 1 (32805, its JSON). */
    public static final int TCI_CMD_GET_FEATURE_LIST = 0x8024;

    private final Camera camera;

    private DeviceInteraction(Camera camera) {
        this.camera = camera;
    }

    public static DeviceInteraction create(Camera camera) {
        return new DeviceInteraction(camera);
    }

    /** Sends nothing while the camera is missing or not connected. */
    public void getFeatureList() {
        if (camera == null || !camera.isConnected()) {
            TGLog.i(TAG, "[getFeatureList] camera not connected");
            return;
        }
        camera.sendIOCtrl(TCI_CMD_GET_FEATURE_LIST, new byte[4]);
    }
}
