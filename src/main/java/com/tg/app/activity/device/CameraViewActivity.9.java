package com.tg.app.activity.device;
import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.R;
import com.blankj.utilcode.util.ResourceUtils;
import com.zaldefen.view.PtzControlView;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.water.model.WaterData;
import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.activity.device.add.LocationGrantGuideActivity;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.OnBottomControlViewListener;
import com.tg.app.activity.device.ui.cameraview.OnPlaybackRunListener;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.widget.FeedControlDialog;
import com.tg.app.widget.LowWaterDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.media.OnICameraAVListener;
import com.tg.message.msg.MessageFragment;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    public boolean isConnectionFailed = false;
    public int cameraViewHeight = 0;
    public MessageFragment messageFragment;
    public CameraLiveViewFragment liveViewFragment;
    public RelativeLayout relToolbar;
    public boolean connectPending;
    public ImageButton settingsButton;
    /**
     * Set by initPlayBackFragment to the last requested playback type.
     */
    public int playType = 0;

    public boolean isMuteOn;
    /**
     * Consumed and cleared by the next initPlayBackFragment.
     */
    public String jumpEventTime;

    FeedControlDialog mFeedControlDialog = null;
    public boolean isConnectRequested;
    public LowWaterDialog lowWaterDialog;

    public boolean isPlaybackRunning;

    /**
     * Returns early unless lens i has a zoom feature with a positive zoomDivider. The lens index
     * only chooses which feature decides far or near; it is not part of the key, so every lens of
     * one device writes the same two keys. With uuid "abc" in the far area the key is
     * "pre_lenses_cap_zoon_far_abc". A null device gives a key ending in "_".
     */
    public final void saveZoomValue(float f, int i) {
        TGLog.d("v======" + f);
        String feature;
        DeviceFeature deviceFeature = this.mDeviceFeature;
        if (deviceFeature == null || !deviceFeature.supportZoom || deviceFeature.getZoomFeature(i) == null || deviceFeature.getZoomFeature(i).zoomDivider <= 0.0f) {
            return;
        }
        if (deviceFeature.getZoomFeature(i).isInEndArea(f)) {
            feature = "pre_lenses_cap_zoon_far";
        } else {
            feature = "pre_lenses_cap_zoon_near";
        }
        String str = String.format("%s_%s", feature, this.mDevice == null ? "" : this.mDevice.uuid);
        TGLog.d("far ==== " + str);
        PreferenceUtil.setFloat(this, str, f);
    }


    /**
     * A feed device on battery (charging 0) that is not AOV stops live and shows the plug message.
     * It returns true so the caller knows live was stopped.
     */
    public final boolean stopFeedLiveOnBattery() {
        if (DeviceItemHelper.isFeedDevice(this.mDevice) && (this.mDevice.charging == 0) && !DeviceItemHelper.isAovDevice(this.mDevice)) {
            stopLiveAndCleanup();
            mPlayerView.setLivePlayerStatus(ResourceUtils.getDrawable(R.drawable.layer_list_plug_black_background), getString(R.string.wifi_feed_live_stop_because_of_battery_power_msg));
            return true;
        }
        return false;
    }

    public final void refreshToolbar() {
        setPtzControlClickable(true);
    }


    public final void updateSettingsIcon() {
        if (!isPresetPointAvailable()) {
            settingsButton.setImageResource(R.drawable.ic_brirolin_global_icon_setting_white);
        } else {
            settingsButton.setImageResource(com.tg.app.R.mipmap.icon_camera_settings_more);
        }
    }

    /**
     * A null bean is ignored. A sound file that is missing or empty plays nothing. The uuid is set
     * before playback.
     */
    public final void playDoorBellAudio(DeviceBellBean bean) {
        if (bean != null) {
            PetSoundModuleHelper.setUuid(mDevice.uuid);
            String path = getBellSoundPath(bean);
            byte[] bytes = FileUtil.readFile(new java.io.File(path));
            if (bytes != null && bytes.length > 0) {
                PetSoundModuleHelper.playAudioByDevice(this, mCamera, bytes);
            }
        }
    }


    /**
     * Acts only when a connect was requested and z is true. It clears the flag, so repeat calls do
     * nothing.
     */
    public final void stopRecording(boolean z) {
        if (isConnectRequested && z) {
            mPlayerView.recordEnd();
            runOnUiThread(this::onScreenSaveEnd);
            isConnectRequested = false;
        }
    }

    public final void initPlayBackFragment(int playbackType, boolean isInteligent, String date, String playbackUUID, int type2) {

        this.playType = playbackType;

        TGLog.d("CameraViewActivity", "mPlaybackDisplay = " + mDeviceUIHelper.getPlaybackDisplay());

        // Type 1 always gets a new fragment. Other types reuse the current fragment unless it is
        // an SD card one.
        if (playbackType == 1) {
            if (mPlayBackFragment != null) {
                mPlayBackFragment.removeView();
                mPlayBackFragment = null;
                TGLog.d("SD卡状态监控", "mPlayBackFragment = null");
            }
        } else {
            if (mPlayBackFragment != null && mPlayBackFragment instanceof SdCardPlayBackFragment) {
                mPlayBackFragment.removeView();
                mPlayBackFragment = null;
                TGLog.d("SD卡状态监控", "mPlayBackFragment = null");
            }
        }

        if (this.mPlayBackFragment == null) {
            // -999 is passed as the total while device settings are not loaded.
            this.mPlayBackFragment = ActivityHelper.newInstance(playbackType,
                    this.mDevice, isInteligent, playbackUUID, type2,
                    deviceSettingsInfo != null ? deviceSettingsInfo.total : -999);
            TGLog.d("SD卡状态监控", "mPlayBackFragment创建");
        }


        this.mPlayBackFragment.setDeviceItem(this.mDevice);// 设置DeviceItem
        this.mPlayBackFragment.setLandscape(this.isLandscape);

        bindCameraListeners();

        // Applies the date on a pool thread, not the UI thread.
        TGThreadPool.execute(() -> applyPlaybackSettings(date));

        mPlayBackFragment.setBottomControlViewListener(new OnBottomControlViewListener() {
            @Override
            public void onScreencapClick() {
                if (mPlayerView != null) {
                    mPlayerView.screenCapClick();
                }
            }

            @Override
            public void onScreenshotClick() {
                if (mPlayerView != null) {
                    mPlayerView.screenShotResult();
                }
            }

            @Override
            public void onQualityClick() {
                // nothing
            }
        });

        mPlayBackFragment.setPlaybackRunListener(new OnPlaybackRunListener() {
            @Override
            public void onPlaybackRun(boolean b) {
                TGLog.d("CameraViewActivity", " setPlaybackRunListener mIsPlayblackRunning " + JSON.toJSONString(CameraViewActivity.isZoomEnabled(CameraViewActivity.this)) + "， jump = " + b);
                if (!CameraViewActivity.isZoomEnabled(CameraViewActivity.this)) {
                    removeWatch2Report();
                    reportPlayerInfo();
                }

                // Read before setPlaybackActive(true), so updatePlaybackView gets the state from
                // before this run.
                boolean isPlayback = CameraViewActivity.isZoomEnabled(CameraViewActivity.this);

                setPlaybackActive(CameraViewActivity.this, true);

                TGThreadPool.executeOnUiThread(() -> updatePlaybackView(isPlayback));

                TGLog.d("CameraViewActivity", " setPlaybackRunListener mIsPlayblackRunning>>   " + JSON.toJSONString(CameraViewActivity.isZoomEnabled(CameraViewActivity.this)));
                if (deviceSettingsInfo != null) {
                    TGLog.d("ZoomView", "onPlaybackRun.zoomPos = " + deviceSettingsInfo.zoomPos + ", onPlaybackRun.zoomPos2 = " + deviceSettingsInfo.zoomPos2);
                }
                // Any queued message 10 is dropped before 11 is sent, so a stale 10 cannot run
                // after playback starts.
                getHandler(CameraViewActivity.this).removeMessages(10);
                getHandler(CameraViewActivity.this).sendEmptyMessage(11);
                setPlayerControlsEnabled(CameraViewActivity.this, b);
            }

            @Override
            public void onStopPlayback() {
                setPlaybackActive(CameraViewActivity.this, false);
                mPlayerView.setPlaybackRunning(false);
                TGLog.d("CameraViewActivity", " onStopPlayback mIsPlayblackRunning " + JSON.toJSONString(CameraViewActivity.isZoomEnabled(CameraViewActivity.this)));
            }

            public final void updatePlaybackView(boolean isPlayback) {
                mPlayerView.setPlaybackRunning(true);
                mPlayerView.setToolbarVisibilityImpl(View.VISIBLE);
                // The full-screen player is set only in playback display mode 2.
                if (mDeviceUIHelper.getPlaybackDisplay() == 2) {
                    mPlayerView.setFullScreenPlayer(mDeviceFeature != null && mDeviceFeature.playbackEx, isPlayback);
                }
                // When the toolbar is hidden, the playback controls are hidden too, so the two
                // stay in step.
                if (relToolbar.getVisibility() == View.GONE) {
                    mPlayerView.hidePlayBackCtlView();
                }
            }
        });

        TGLog.d("CameraViewActivity", "[initPlayBackFragment] 调用 setJumpEventTime, jumpTime=" + jumpEventTime);
        // The jump time is used once. It is cleared so a later init does not jump again.
        this.mPlayBackFragment.setJumpEventTime(jumpEventTime);
        jumpEventTime = null;

        // Speed is reset to 1 on every init.
        applySpeed(Integer.parseInt("1"));
        mPlayerView.showControlBtn(this.isPlaybackRunning);
    }

    /**
     * Expects mDeviceFeature to be non-null. The player reloads device info only when the record
     * flag changes.
     */
    public final void updateRecordFunction(AVFrames avFrame) {
        if (mDeviceFeature.recordFun != avFrame.getRecordEnable()) {
            mDeviceFeature.recordFun = avFrame.getRecordEnable();
            if (mPlayerView != null) {
                mPlayerView.initDeviceInfo();
            }
        }

        TGLog.i("CameraViewActivity", "mDeviceFeature.recordFun receiveVideoData = " + (int) mDeviceFeature.recordFun + ", avFrame.getRecordEnable() = " + (int) avFrame.getRecordEnable());
    }

    /**
     * Does nothing until device settings exist. Lens 0 is always converted. The four-way check
     * must stay before the multi-channel and three-way checks, because the first match decides how
     * many of lenses 0 to 3 are updated.
     */
    public final void applyAnalogZoom() {
        if (deviceSettingsInfo != null) {
            deviceSettingsInfo.zoomPos = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos);

            if (DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
                TGLog.d("deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", deviceSettingsInfo.zoomPos2 = " + deviceSettingsInfo.zoomPos2 + ", deviceSettingsInfo.zoomPos3 = " + deviceSettingsInfo.zoomPos3 + ", deviceSettingsInfo.zoomPos4 = " + deviceSettingsInfo.zoomPos4);
                deviceSettingsInfo.zoomPos2 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos2);
                deviceSettingsInfo.zoomPos3 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos3);
                deviceSettingsInfo.zoomPos4 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos4);

                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos2, 1);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos3, 2);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos4, 3);
            } else if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                TGLog.d("deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", deviceSettingsInfo.zoomPos2 = " + deviceSettingsInfo.zoomPos2);
                deviceSettingsInfo.zoomPos2 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos2);

                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos2, 1);
            } else if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
                TGLog.d("deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", deviceSettingsInfo.zoomPos2 = " + deviceSettingsInfo.zoomPos2 + ", deviceSettingsInfo.zoomPos3 = " + deviceSettingsInfo.zoomPos3);
                deviceSettingsInfo.zoomPos2 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos2);
                deviceSettingsInfo.zoomPos3 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos3);

                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos2, 1);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos3, 2);
            } else {
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
            }


            // 镜头缩放，滑动条的划分。
            mPlayerView.initZoomLenses();
        }
    }


    public final void showLiveFragment(ViewGroup.LayoutParams canvasWrapperParams, boolean animation) {
        // is_open 2 maps to status 241. Any other value maps to 0.
        mPlayerView.setPlayerStatus(this.mDevice.is_open == 2 ? 241 : 0);
        TGLog.i("CameraPlayerView", "showLiveFragment mDevice.is_open = " + this.mDevice.is_open);
        // 多通道设备显示工具栏选项卡。
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            // Removes any pending message 1 first, so it cannot override the toolbar just made
            // visible.
            eventHandler.removeMessages(1);
            applyToolbarVisibility(View.VISIBLE);
            mPlayerView.setToolbarVisibility(View.VISIBLE);
        }

        // The playback fragment is discarded before the live fragment replaces the container.
        if (this.mPlayBackFragment != null) {
            this.mPlayBackFragment.removeView();
            this.mPlayBackFragment = null;
            TGLog.d("SD卡状态监控", "mPlayBackFragment = null");
        }

        initLiveFragment();
        relToolbar.setVisibility(View.VISIBLE);
        TGLog.d("relCameraView", "2 == height=" + canvasWrapperParams.height + ",w = " + canvasWrapperParams.width + ", animation = " + animation);
        if (animation) {
            // commitNow attaches the fragment before the height is changed. The animation runs
            // over 300 ms from the current height to the value from computeHeightDiff.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(com.tg.app.R.anim.push_botton_in, com.tg.message.R.anim.push_botton_out).replace(com.tg.app.R.id.camera_view_container, liveViewFragment).commitNow();

            int liveTargetHeight = cameraViewHeight = computeHeightDiff();
            mPlayerView.setCameraViewSize(liveTargetHeight);
            TGLog.d("CameraPlayerView", "2 == height=" + canvasWrapperParams.height + ",playHeight = " + cameraViewHeight);
            animateCameraViewHeight(canvasWrapperParams.height, cameraViewHeight, 300L, "click");
        } else {
            getSupportFragmentManager().beginTransaction().replace(com.tg.app.R.id.camera_view_container, liveViewFragment).commitNow();
        }
    }


    public final void toggleMute() {
        // The flag flips even without a camera. It is saved under "<device id>_mute_on" and
        // applied to audio only when a camera exists.
        isMuteOn = !isMuteOn;
        mPlayerView.setMuteOn(isMuteOn);
        if (mCamera != null) {
            PreferenceUtil.setBoolean(getBaseContext(), mDevice.id + "_mute_on", isMuteOn);
            if (this.isMuteOn) {
                mCamera.stopAudio();
            } else {
                mCamera.startAudio();
            }
        }

        // A visible playback fragment follows the same mute state.
        if (isPlaybackFragmentVisible()) {
            mPlayBackFragment.setMute(isMuteOn);
        }
    }


    /**
     * For multi-channel devices, isConnectionFailed is set before reToolbarHide runs. The dialog
     * reference is cleared in every case.
     */
    public final void onFeedControlDialogDismiss(DialogInterface paramDialogInterface) {
        TGLog.d(PtzControlView.TAG, "[showmFeedControlDialog] on dismiss !");
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            applyToolbarVisibility(View.VISIBLE);
            mPlayerView.setToolbarVisibilityImpl(View.VISIBLE);
            TGLog.d("isPlayToobarShow ==== " + this.isConnectionFailed);
            this.isConnectionFailed = true;
            this.reToolbarHide();
        }
        mFeedControlDialog = null;
    }

    /**
     * Keeps at least 100dp of screen below the view. At density 3 on a 2000px screen the margin is
     * 300px, so 1800 becomes 1700 and 1500 is unchanged. The result is negative when the screen is
     * shorter than the margin.
     */
    public final int resizeIfNeeded(int originHeight) {
        TGLog.i("CameraViewActivity-Resize", "resizeIfNeeded: origin = " + originHeight);
        int screenHeight = UIUtil.getScreenHeight(this);
        int minMargin = UIUtil.dip2px(this, 100.0);
        if (screenHeight - originHeight < minMargin) {
            originHeight = screenHeight - minMargin;
            TGLog.i("CameraViewActivity-Resize", "resizeIfNeeded: resize as " + originHeight);
        } else {
            TGLog.i("CameraViewActivity-Resize", "resizeIfNeeded: no need to resize");
        }
        return originHeight;
    }

    /**
     * Drops the live and playback fragment references before the message fragment replaces them.
     */
    public final void showMessageFragment(ViewGroup.LayoutParams canvasWrapperParams, int canvasWrapperWidth, int canvasWrapperHeight, boolean animation) {
        this.liveViewFragment = null;
        this.mPlayBackFragment = null;
        Bundle bundle = new Bundle();
        bundle.putParcelable("ext_message_device", this.mDevice);
        bundle.putBoolean("ext_message_device_enable", false);
        ArrayList<DeviceItem> devices = new ArrayList<>();
        devices.add(this.mDevice);
        // The one-device list is stored globally under "ext_event_devices" before the fragment is
        // created.
        TGApplicationBase.getInstance().putOrReplaceGlobalObjectT("ext_event_devices", devices);
        bundle.putString("ext_message_device_from", "ext_message_device_from_preview");
        this.messageFragment = MessageFragment.newInstance(bundle, true, true);
        // Clearing the flag and then toggling always ends muted, with audio stopped when a camera
        // exists.
        this.isMuteOn = false;
        toggleMute();

        if (animation) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(com.tg.app.R.anim.push_botton_in, com.tg.message.R.anim.push_botton_out).replace(com.tg.app.R.id.camera_view_container, this.messageFragment).commitNow();
            int messageToolbarHeight = DimenUtil.dp2px(this, 50.0F);
            boolean fastMessage = this.hasServiceBanner();
            int targetHeight;
            // At density 3 the target is 150px, or 270px with a service banner. Both branches give
            // the same value, because max() picks the 50dp-plus-banner height.
            if (DeviceItemHelper.isVerticalDevice(this.mDevice)) {
                targetHeight = (fastMessage ? DimenUtil.dp2px(this, 40.0F) : 0) + messageToolbarHeight;
            } else {
                int messageHeight = DimenUtil.dp2px(this, 50.0F);
                if (fastMessage) {
                    messageToolbarHeight += DimenUtil.dp2px(this, 40.0F);
                }
                targetHeight = Math.max(messageToolbarHeight, messageHeight);
            }
            relToolbar.setVisibility(View.GONE);
            this.mPlayerView.setCameraViewSize(targetHeight);
            TGLog.d("CameraPlayerView", "1 == height=" + canvasWrapperParams.height + ",playbackHeight = " + targetHeight);
            // The height is animated only when device features are known. Otherwise it is set at
            // once. The non-animated path leaves the height as it is.
            if (mDeviceFeature != null) {
                this.animateCameraViewHeight(canvasWrapperParams.height, targetHeight, 300L, "click");
            } else {
                this.setCameraViewHeight(targetHeight);
                if (DeviceItemHelper.isVerticalDevice(this.mDevice)) {
                    this.mPlayerView.updateCameraViewSize();
                }
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(com.tg.app.R.id.camera_view_container, this.messageFragment).commitNow();
        }
    }

    /**
     * Checked only for local connections. connectPending is true only when fine location is
     * granted; otherwise the grant guide opens.
     */
    public final void checkLocationPermission() {
        if (isLocalConnect()) {
            connectPending = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!connectPending) {
                LocationGrantGuideActivity.launch(this);
            }
        }
    }


    public final void onVideoMiniData(AVFrames avFrame) {
        mPlayerView.receiveVideoMiniData(avFrame);
    }

    /**
     * The dialog shows only for a successful result with status 0. The data is cast to WaterData.
     */
    public final void showLowWaterDialog(Result result) {
        if (result instanceof Result.Success && ((WaterData) ((Result.Success) result).getData()).getStatus() == 0) {
            lowWaterDialog.show();
        }
    }

    /**
     * Local connections skip the car and SD card checks. Doorbells without an SD card and devices
     * without media never allow playback.
     */
    public final boolean isPlaybackAvailable() {
        return !DeviceHelper.isDoorBellNotSdCard(mDevice) && !
                (DeviceHelper.isCar(mDevice) && !isLocalConnect()) &&
                !DeviceFeatureHelper.isNoMedia(mDeviceFeature) &&
                // sdcard 查询条件在本地连接时不判断
                !(DeviceHelper.noSdcard(mDevice) && !isLocalConnect());
    }

    public final void onOpenServeClick(View view) {
        onOpenServe();
    }
}
