package com.tg.app.activity.device.ui.cameraview;

import android.content.res.Configuration;

import com.base.BaseFragment;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;

/**
 * The base of the camera screen's fragments (live view and playback): the device and its camera,
 * the orientation, the sizes of the decoded video, the host that takes the frames, and the
 * camera's IO-control answers handed to {@link #receiveData(int, byte[])}.
 */
public abstract class BaseFragment2 extends BaseFragment {
    protected DeviceItem mDeviceItem;
    protected Camera mCamera;
    protected boolean isLandscape;
    protected OnICameraAVListener onICameraAVListener;
    public int resolutionWidth;
    public int resolutionHeight;

    private final OnICameraListener cameraListener = new OnICameraListener() {
        @Override
        public void receiveIOCtrlData(int type, byte[] data) {
            receiveData(type, data);
        }

        @Override
        public void receiveUpdateConnectStates(int state) {
            // The host activity follows the connection; the fragments wait only for answers.
        }
    };

    public void setOnICameraAVListener(OnICameraAVListener listener) {
        onICameraAVListener = listener;
    }

    /** Starts taking the camera's IO-control answers, and hands its frames to the host that takes them. */
    public void setCameraListener() {
        if (mCamera != null) {
            mCamera.registerICameraListener(cameraListener);
            mCamera.registerCameraAVListener(onICameraAVListener);
        }
    }

    public void unregisterICameraListener() {
        if (mCamera != null) {
            mCamera.unregisterICameraListener(cameraListener);
        }
    }

    @Override
    public void onDestroy() {
        unregisterICameraListener();
        super.onDestroy();
    }

    /** An IO-control answer of the camera: its command type and payload. */
    public void receiveData(int type, byte[] data) {
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        mDeviceItem = deviceItem;
    }

    public void configurationView(int orientation) {
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Keeps a connected battery device awake while the screen is in use. */
    public void setEnterSetupCMD() {
        if (mCamera != null && mCamera.isConnected() && mDeviceItem != null
                && DeviceTypeHelper.isBatteryDevice(mDeviceItem.device_type)) {
            mCamera.setEnterSetupCMD();
        }
    }

    public void onDeleteRecord() {
    }
}
