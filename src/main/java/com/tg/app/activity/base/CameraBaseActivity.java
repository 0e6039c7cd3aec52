package com.tg.app.activity.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.camera.Camera;
import com.tg.app.camera.P2PReport;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceFeatureHelper;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.media.OnICameraListener;

/**
 * The base of the camera screens: the device shown (extra "ext_device_info"), where the screen
 * was opened from ("ext_from"), the device's camera, features and settings, the player view, and
 * what the live view and playback fragments ask of their host.
 */
public abstract class CameraBaseActivity extends BaseActivity implements OnICameraListener {
    private static final String TAG = "CameraBaseActivity";

    protected DeviceItem mDevice;
    protected int mOrigin;
    protected Camera mCamera;
    protected DeviceFeature mDeviceFeature;
    protected DeviceSettingsInfo deviceSettingsInfo;
    protected ACCameraPlayerView mPlayerView;
    private boolean openWebview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mDevice = getIntent().getParcelableExtra("ext_device_info");
        mOrigin = getIntent().getIntExtra("ext_from", 0);
        if (mDevice != null) {
            mCamera = CameraHub.getInstance().getCamera(mDevice.uuid);
            mDeviceFeature = DeviceFeatureHelper.getDeviceFeatureByDevice(mDevice);
            // The device's stored settings (SD card size and the rest); -999: not read yet.
            deviceSettingsInfo = ObjectBoxUtil.getDeviceSettingsInfo()
                    .query(DeviceSettingsInfo_.uuid.equal(mDevice.uuid)).build().findFirst();
            if (deviceSettingsInfo == null) {
                deviceSettingsInfo = new DeviceSettingsInfo();
                deviceSettingsInfo.deviceID = mDevice.id;
                deviceSettingsInfo.uuid = mDevice.uuid;
                deviceSettingsInfo.total = -999;
            }
            // The device's on/off state is the one the device list hands over, over any stored one.
            deviceSettingsInfo.deviceStatus = mDevice.is_open;
        }
        super.onCreate(savedInstanceState);
    }

    /** The base finds no views of its own; the camera screens find theirs after calling it. */
    @Override
    public void initView() {
    }

    public ACCameraPlayerView getPlayerView() {
        return mPlayerView;
    }

    /** Whether the camera is reached on the local network or its own access point. */
    public boolean isLocalConnect() {
        return CameraHub.getInstance().isEnableLocalApConnect() || DeviceItemHelper.isLanDevice(mDevice);
    }

    /** Whether a web page is open over the camera view. */
    public boolean isOpenWebview() {
        return openWebview;
    }

    public void setOpenWebview(boolean open) {
        openWebview = open;
    }

    /** Stops the live video of the camera. */
    public void stopShow() {
        if (mCamera != null) {
            mCamera.stopShow();
        }
    }

    /** Logs the figures of the play session so far, and starts counting a new one. */
    public void reportPlayerInfo() {
        if (mCamera != null && P2PReport.isPlayerStart) {
            TGLog.i(TAG, "player info uuid:%s playType:%d bytes:%d", mCamera.uid, P2PReport.playType, P2PReport.data_bytes);
        }
        P2PReport.initPlayerInfo();
    }

    /** The device's environment for the live view (its web page and tips). */
    public abstract void getGetEnv();

    public abstract boolean isMicrophoneClose();

    /** Asks a battery device to go to sleep when it is not being watched. */
    public abstract void requestDeviceSleep();

    /** Cancels a pending sleep request. */
    public abstract void removeSleep();

    /** Connects the page's camera, as the playback pages ask when it is not connected. */
    public abstract void connect();

    /** Starts the live video of the page's camera. */
    public abstract void startLive();

    /** Asks the camera for the stream of the channel shown. */
    public abstract void setMultiChannelsStreamCtrl();

    /** Marks the live view as started by the user or not. */
    public abstract void setLiveClicked(boolean clicked);

    /** Reads the device's service banners again. */
    public abstract void serviceStatus();

    /** Asks the cloud for the popup that the click with the code brings. */
    public abstract void getClickPopups(String code);

    /** The first frame's stages, for the play statistics. */
    public abstract void reportFirstFramePrepare();

    public abstract void reportFirstFrameP2P();

    /** The page's ad was shown, closed, or could not load. */
    public abstract void adShown();

    public abstract void adClosed();

    public abstract void adLoadFail();

    /**
     * The camera's IO-control answer, logged here; the camera screens act on it after. The
     * device's feature list (32805, JSON with DeviceFeature's field names) is stored as the
     * device's features first.
     */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        TGLog.d(TAG, "receiveIOCtrlData type = %d", type);
        if (type == 32805 && mDevice != null) {
            DeviceFeature feature = JSON.parseObject(data, DeviceFeature.class);
            feature.uuid = mDevice.uuid;
            TGBusiness.getAppModule().saveDeviceFeature(feature);
            onDeviceFeatureChange();
        }
    }

    /** The camera's connection state, logged here; the camera screens show it after. */
    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d(TAG, "receiveUpdateConnectStates state = %d", state);
    }

    /** The device's features were read again: the stored ones replace those held. */
    public void onDeviceFeatureChange() {
        mDeviceFeature = DeviceFeatureHelper.getDeviceFeatureByDevice(mDevice);
    }

    /** Shows the device's tip banner (isTip) or hides it, and tells whether it shows. */
    public boolean showDeviceBannerState(boolean isTip) {
        return isTip && mDevice != null;
    }

    /** Lays the player out again for the orientation. */
    public void updateLayout(boolean isLandscape) {
        if (mPlayerView != null) {
            mPlayerView.updateCameraViewSize();
        }
    }
}
