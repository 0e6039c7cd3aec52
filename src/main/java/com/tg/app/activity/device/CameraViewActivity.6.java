package com.tg.app.activity.device;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.R;
import com.zaldefen.view.PtzView;
import com.ixdevex.icam.feat.device_feed.control.PetSoundHelper;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.camera.Camera;
import com.tg.app.camera.P2PReport;
import com.tg.app.helper.CameraConnectionStateHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.MultiPlayerHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.widget.FeedControlDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.media.OnICameraAVListener;

import dagger.hilt.android.AndroidEntryPoint;
import java.util.List;

/**
 * @description 摄像机显示界面
 */
@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    public FrameLayout mFlContainer;
    public RelativeLayout relCameraView;
    public TextView deviceNameView;
    public PtzView.OnPtzControlTouchListener ptzControlTouchListener;
    public boolean isConnectionFailed = false;
    public boolean isConnecting = false;
    public boolean batteryInfoVisible = true;
    public int currentChannel = 0;

    public CameraLiveViewFragment liveViewFragment;

    public long addDeviceTimestamp;
    public boolean isFirstRun = true;

    public boolean isPlaybackRunning;
    public boolean isMuteOn;
    public boolean isPendingAddDeviceResume;
    public boolean isZoomTouched;

    FeedControlDialog mFeedControlDialog = null;

    /**
     * Maps connection-state changes to the disconnected UI and to another connect() attempt.
     */
    public final CameraConnectionStateHelper connectionStateHelper = new CameraConnectionStateHelper(new CameraConnectionStateHelper.CameraConnectionStateListener() {
        @Override
        public void showDisconnectedState() {
            cameraDisconnect();
        }

        @Override
        public void startReconnect() {
            connect();
        }
    });

    int mWidth = 0;

    @Override
    public void onPtzControlClick() {
        TGLog.i("CameraViewActivity", "onPtzControlClick: isVerticalDevice = " + DeviceItemHelper.isVerticalDevice(mDevice));
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            mPlayerView.setOnPtzControlTouchListener(ptzControlTouchListener);
        } else {
            if (isLandscape) {
                // The live fragment is created lazily the first time a landscape panel needs it.
                if (liveViewFragment == null) {
                    showLiveFragment(relCameraView.getLayoutParams(), false);
                }
                updateContainerWidth(false);
                if (liveViewFragment != null) {
                    liveViewFragment.setLandscape(true);
                    liveViewFragment.adjustInfoView(false, true, false);
                }
                TGLog.d("CameraPlayerView", "mFlContainer = " + mFlContainer.getVisibility());
                // The landscape control container height is the width minus 100 dp. For example,
                // 1080 px at density 3 gives 1080 - 300 = 780 px.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mFlContainer.getLayoutParams();
                lp.height = mWidth - DimenUtil.dp2px(this, 100f);
                mFlContainer.setLayoutParams(lp);
                toggleContainerVisibility();
            } else {
                // The dialog is built once and reused. Later clicks only call show() again.
                if (mFeedControlDialog == null) {
                    mFeedControlDialog = new FeedControlDialog(this, 0, DeviceItemHelper.isFeedDevice(mDevice), ptzControlTouchListener);
                    mFeedControlDialog.setDimBehind(false);
                    mFeedControlDialog.setCancelable(true);
                    mFeedControlDialog.setCanceledOnTouchOutside(false);
                    mFeedControlDialog.setOnDismissListener(CameraViewActivity.this::onFeedControlDialogDismiss);
                }
                mFeedControlDialog.show();
            }
        }
    }

    @Override
    public void onReconnectClick() {
        uploadLog("reconnect");
        // The connecting flag is cleared before connect() and the failure state after it. The
        // retry count is reset so automatic reconnects start over.
        isConnecting = false;
        connect();
        connectionStateHelper.resetConnectCount();
        isConnectionFailed = false;
    }

    @Override
    public void onResolutionChanged(int index, int quality) {
        currentChannel = index;
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE5 onResolutionChanged");
        setStreamCtrlCMD(quality, index);
        // Message 1 after 3000 ms re-arms the toolbar auto-hide.
        eventHandler.sendEmptyMessageDelayed(1, 3000);
        uploadLog("resolution");
    }

    @Override
    public void onRestart() {
        TGLog.d("CameraViewActivity", "onRestart " + mOrigin);
        super.onRestart();
        mPlayerView.mediaSyncStart();
        mPlayerView.screenSaveEnd();
        mPlayerView.updateBatteryShowStatus();
        // Origin 7 turns local AP connections back on when returning to this screen.
        if (mOrigin == 7) {
            CameraHub.getInstance().setEnableLocalApConnect(true);
            TGLog.i("CameraViewActivity", "setEnableLocalApConnect true  CameraViewActivity onRestart");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the audio permission dialog is up on the live tab (index 0 or -1), the rest of
        // onResume is skipped. That includes listener registration and resume().
        if (liveViewFragment != null && (mCurrentTabIndex == 0 || mCurrentTabIndex == -1)) {
            if (liveViewFragment.showAudioPermissionDialog) {
                return;
            }
        }

        TGLog.d("ZoomView", "onResume.zoomPos: " + deviceSettingsInfo.zoomPos + "onResume.zoomPos2: " + deviceSettingsInfo.zoomPos);
        if (mDevice != null && mDevice.isOnline()) {
            checkDeviceOnlineState();
        }

        List<DeviceBellBean> list = PetSoundHelper.getInstance().getAllList();
        if (list != null && !list.isEmpty()) {
            mPlayerView.setPetVoiceList(list);
        }

        Activity activity = TGApplicationBase.getAppLifecycleCallbacks().getLastActivity();
        // The pending add-device flag is consumed once. The no-card prompt wins over the popup
        // only when the last activity is AddDeviceHelperActivity.
        if (isPendingAddDeviceResume) {
            isPendingAddDeviceResume = false;
            if (activity instanceof AddDeviceHelperActivity) {
                fetchNoCardPrompt(addDeviceTimestamp, "CameraViewActivityOnResume");
            } else {
                loadPopupWindow("CameraViewActivityOnResume");
            }
        } else if (activity instanceof AddDeviceHelperActivity) {
            fetchNoCardPrompt(addDeviceTimestamp, "CameraViewActivityOnResume");
        }

        // resume() below gets the value from before this call
        boolean firstRun = isFirstRun;
        // The service plan is refreshed only on later resumes, never on the first one.
        if (!firstRun) {
            queryServicePlan();
        }
        isFirstRun = false;

        if (mCamera != null) {
            TGLog.i("CameraLog", "this");
            mCamera.registerICameraListener(this);
        }
        TGLog.i("CameraViewActivity", "CameraViewActivity  onResume");
        if (mCamera != null) {
            batteryInfoVisible = PreferenceUtil.getBoolean(this, "pre_settings_picture_uuid_" + mCamera.uid, true);
            if (mDevice != null) {
                Camera camera = CameraHub.getInstance().getCamera(mDevice.uuid);
                if (camera != null && !TextUtils.isEmpty(camera.deviceName)) {
                    mCamera.deviceName = camera.deviceName;
                }
            }

            if (!TextUtils.isEmpty(mCamera.deviceName)) {
                deviceNameView.setText(mCamera.deviceName);
            }

            applySpeed(1);

            // The mute preference defaults to on. The device setting can override it only when the
            // user had unmuted and the device has some microphone support.
            isMuteOn = PreferenceUtil.getBoolean(this, mDevice.id + "_mute_on", true);
            if (!isMuteOn && mDeviceFeature != null && (mDeviceFeature.supportMicrophoneTune || mDeviceFeature.supportMicrophoneMuteable || mDeviceFeature.supportMicrophone)) {
                if (deviceSettingsInfo != null && deviceSettingsInfo.microphoneOn == 1) {
                    isMuteOn = false;
                } else if (deviceSettingsInfo != null && deviceSettingsInfo.microphoneOn == 0 && !StringUtils.isEmpty(mDeviceFeature.microphoneInfo)) {
                    isMuteOn = true;
                    PreferenceUtil.setBoolean(this, mDevice.id + "_mute_on", true);
                }
            }
            mPlayerView.setMuteOn(isMuteOn);
            TGLog.d("CameraViewActivity", "onResume isMuteOn = " + isMuteOn);
            if (isMuteOn) {
                mCamera.stopAudio();
            } else {
                mCamera.startAudio();
            }
        }

        // Analog zoom is reapplied only when swapScreen reports that the screens were swapped.
        if (mPlayerView != null && mPlayerView.swapScreen(mDeviceFeature)) {
            applyAnalogZoom();
        }
        if (DeviceHelper.isSolar(mDevice)) {
            if (mPlayerView != null) {
                mPlayerView.setSolarDeviceRecordType();
            }
        }
        getPlayerView().updateForeSightState();
        resume(firstRun);
    }

    @Override
    public void onScreenCapClick() {
        uploadLog("screen_cap");
    }

    @Override
    public void onScreenClick() {
        requestDeviceSleep();
        scheduleLiveRefresh();
    }

    public boolean isFullScreen;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onScreenFullClick() {
        reToolbarHide();
        // Vertical devices switch to full screen in place. Others are forced to landscape.
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            isFullScreen = !isFullScreen;
            mPlayerView.setVerticalToolBarVisibility(isFullScreen);
            updateFullScreenLayout();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        uploadLog("screen_full");

    }

    @Override
    public void onScreenShotResult(boolean suc) {
        reToolbarHide();
        if (suc) {
            showToast(R.string.picture_saved_successfully);
            // Message 5 is posted 3000 ms after a saved screenshot.
            eventHandler.sendEmptyMessageDelayed(5, 3000);
        } else {
            showToast(R.string.picture_saved_failed);
        }
        uploadLog("screen_shot");
    }

    public void onSelectResolutionClick(String text) {
        mPlayerView.onSelectResolutionClick(text, -1);
        toggleContainerVisibility();
    }

    public void onSelectSpeedClick(String text) {
        mPlayerView.onSelectSpeedClick(text);
        toggleContainerVisibility();
    }

    @Override
    public void onShowBar() {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE14");
        eventHandler.removeMessages(1);
    }

    @Override
    public void onShowNav(boolean show) {
        // Any pending hide is cancelled, and it is re-armed only when the bar is shown.
        applyToolbarVisibility(View.VISIBLE);
        eventHandler.removeMessages(1);
        if (show) {
            eventHandler.sendEmptyMessageDelayed(1, 3000);
        }
        // In landscape the control container closes when the nav bar appears, unless playback is
        // running.
        if (show && isLandscape && mFlContainer.getVisibility() == View.VISIBLE && !isPlaybackRunning) {
            mFlContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowResolution(List<String> resolutionList) {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE5");
        if (AppUtil.isLandscape(this)) {
            if (liveViewFragment == null) {
                showLiveFragment(relCameraView.getLayoutParams(), false);
            }
            updateContainerWidth(false);
            if (liveViewFragment != null) {
                liveViewFragment.adjustInfoView(false, false, true);
                liveViewFragment.setResolutionInfo(resolutionList);
            }
            toggleContainerVisibility();
            // Global object 7 records whether the landscape resolution container is open. Portrait
            // removes it.
            TGApplicationBase.getInstance().putGlobalObject(7, mFlContainer.getVisibility() == View.VISIBLE);
        } else {
            TGApplicationBase.getInstance().removeGlobalObject(7);
            showResolutionDialog(resolutionList, mPlayerView.getIndex());
        }
    }

    @Override
    public void onShowSpeed(List<String> speedList1) {
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            if (mPlayBackFragment != null) {
                mPlayBackFragment.showSpeedDialog();
                return;
            }
        }

        if (isLandscape) {
            TGLog.d("EVENT_PLAY_TOOBAR_HIDE5");
            if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
                // A playback display of 2 maps to 1, and any other nonzero value maps to 2.
                int displayPlayback = mDeviceUIHelper.getPlaybackDisplay() == 2 ? 1 : 2;
                if (mPlayBackFragment == null) {
                    showPlaybackFragment(relCameraView.getLayoutParams(), mDeviceUIHelper.getPlaybackDisplay(), displayPlayback, false);
                }
                updateContainerWidth(true);
                showPlaybackControl(false);
                // Relies on showPlaybackFragment having set mPlayBackFragment when it was null.
                mPlayBackFragment.setLayoutShow(false, true);
                mPlayBackFragment.setSpeedInfo(speedList1, isFullScreen);
            }
            toggleContainerVisibility();
        } else {
            showSpeedSheetDialog(speedList1);
        }
    }

    @Override
    public void onSpeedClick(int value) {
        applySpeed(value);
        uploadLog("speed");
    }

    @Override
    public void onStop() {
        TGLog.i("TGAdvertLog", "CameraViewActivity  onStop");
        // The web view is shown before the superclass stops.
        showWebView();
        super.onStop();
    }

    @Override
    public void onSwitchPlayer(int index, boolean isSave2Local) {
        // Channel switching only happens while live video runs and playback does not.
        if (!isPlaybackRunning && mCamera != null && mCamera.isRunningLiveVideo()) {
            TGLog.d("ZoomView", "onSwitchPlayer setMultiChannelsStreamCtrl " + index + " " + JSON.toJSONString(isSave2Local));
            uploadLog("switch_player");
            updateSettingsIcon();
            if (mDevice != null) {
                MultiPlayerHelper.writeChannel(this, mDevice.uuid, index);
            }
            // The stream control command is sent only when the switch is to be saved locally. The
            // primary view command is always sent.
            if (isSave2Local) {
                setMultiChannelsStreamCtrl(index);
            }
            if (mCamera != null) {
                mCamera.setPrimaryViewCmd(index);
            }
            putSettingsInfo();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TGLog.i("CameraViewActivity", "onTouchEvent");
        return super.onTouchEvent(event);
    }

    @Override
    public void onWifiSettings() {
        // The tips dialog appears until the user turns it off. After that, the system Wi-Fi
        // settings open directly.
        boolean tipsOff = PreferenceUtil.getBoolean(this, "pre_wifi_settings_tips_off");
        if (!tipsOff) {
            showSettingWifiDialog();
        } else {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }
    }

    @Override
    public void onZoom(int type, float zoomPos, boolean fromSeekBar, int index) {
        // These run even when mCamera is null, so the touch is recorded and the toolbar timer is
        // restarted before the early return.
        isZoomTouched = true;
        reToolbarHide();
        TGLog.d("ZoomView", "lenses======" + zoomPos + ", type = " + type + ", index = " + index);
        if (mCamera == null) {
            return;
        }
        int delay = 0;
        if (type == 1) {
            float dur = 1.0f;
            if (mDeviceFeature != null) {
                DeviceFeature.ZoomFeature zoomFeature = mDeviceFeature.getZoomFeature(index);
                if (mDeviceFeature.supportZoom) {
                    // Optical zoom. A 1000 ms delay before syncing the zoom view applies only when
                    // exactly one of the new position and the stored main-lens position lies in an
                    // end area. The check always reads zoomPos, whatever the index.
                    if (zoomFeature.isInEndArea(zoomPos) ^ zoomFeature.isInEndArea(deviceSettingsInfo.zoomPos)) {
                        delay = 1000;
                    } else {
                        // Reads the stored position before the switch below overwrites it.
                        // Otherwise dur would always be 0. For example, stored 2.0 and target 5.0
                        // give a dur of 3.0.
                        float current;
                        switch (index) {
                            case 0:
                                current = deviceSettingsInfo.zoomPos;
                                break;
                            case 2:
                                current = deviceSettingsInfo.zoomPos3;
                                break;
                            case 3:
                                current = deviceSettingsInfo.zoomPos4;
                                break;
                            // Index 1 and any unlisted index read zoomPos2.
                            default:
                                current = deviceSettingsInfo.zoomPos2;
                                break;
                        }
                        dur = Math.abs(current - zoomPos);
                    }
                }
                // For single-zoom lenses this distance replaces any dur set above, including the
                // 1.0 kept when crossing an end area.
                if (zoomFeature.isSingleZoom()) {
                    float current;
                    switch (index) {
                        case 0:
                            current = deviceSettingsInfo.zoomPos;
                            break;
                        case 2:
                            current = deviceSettingsInfo.zoomPos3;
                            break;
                        case 3:
                            current = deviceSettingsInfo.zoomPos4;
                            break;
                        default:
                            current = deviceSettingsInfo.zoomPos2;
                            break;
                    }
                    dur = Math.abs(current - zoomPos);
                }
            }
            TGLog.i("CameraViewActivity", "onZoom " + delay);
            updateZoomScale(zoomPos, index);
            // Only indexes 0 to 3 are stored. Any other index leaves the settings unchanged but is
            // still sent to the camera.
            switch (index) {
                case 0:
                    deviceSettingsInfo.zoomPos = zoomPos;
                    break;
                case 1:
                    deviceSettingsInfo.zoomPos2 = zoomPos;
                    break;
                case 2:
                    deviceSettingsInfo.zoomPos3 = zoomPos;
                    break;
                case 3:
                    deviceSettingsInfo.zoomPos4 = zoomPos;
                    break;
            }
            putSettingsInfo();
            TGThreadPool.executeOnUiThreadDelayed(() -> syncZoomView(zoomPos, -1, -1, index), delay);
            TGLog.d("ZoomView", "onZoom send lscale======" + zoomPos + ", dur = " + dur + ", index = " + index);
            sendZoomCmd(zoomPos, dur, false, index, "zoom_default");
            mPlayerView.updateZoomLenses(zoomPos, index);
        } else if (type == 0) {
            applyDigitalZoom(zoomPos, 0, 0, index);
        }
        if (fromSeekBar) {
            mPlayerView.hideZoomTextView(index);
            uploadLog("zoom_seekbar");
        } else {
            uploadLog("zoom_button");
        }
    }

    @Override
    public void onZoomCameraChanged(boolean changed, float scale, int index) {
        TGLog.d("lenses======" + scale + ", onZoomCameraChanged ");
        updateZoomScale(scale, index);
        mPlayerView.setLensesChanged();
    }

    @Override
    public void onZoomChangeState(float oldScale, float newScale, int index) {
        // True means the zoom is increasing.
        mPlayerView.setLensesChanged(newScale > oldScale);
    }

    @Override
    public void onZoomChanging(float scale, int index) {
        TGLog.d("scale = " + scale + ", index = " + index);
        // Shown as the raw float, for example 2.5 becomes "2.5x".
        mPlayerView.setZoomTextView(scale + "x", index);
        reToolbarHide();
    }

    /**
     * Removing message 1 first keeps a single pending hide, so each call restarts the 3 s
     * countdown.
     */
    public void reToolbarHide() {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE2");
        eventHandler.removeMessages(1);
        eventHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void receiveAudioData(AVFrames avFrames) {
        // The player view receives every frame, including null ones. Only non-empty payloads count
        // toward the reported byte total.
        mPlayerView.receiveAudioData(avFrames);
        if (null != avFrames) {
            byte[] avAData = avFrames.getData();
            if ((null != avAData) && (0 < avAData.length)) {
                P2PReport.data_bytes += avAData.length;
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int index, byte[] buffer) {
        // The feature flag is read on the calling thread before the command is handed to the UI
        // thread.
        boolean isDriveRec = mDeviceFeature != null && mDeviceFeature.isDriveRec;
        TGLog.i("PrePositionAdapter", "receiveIOCtrlData type = " + index);
        // The superclass handles the command before the UI dispatch is queued.
        super.receiveIOCtrlData(index, buffer);
        runOnUiThread(() -> dispatchIOCtrlCommand(index, buffer, isDriveRec));
    }

    @Override
    public void receiveSubVideoData(AVFrames avFrames) {
        TGLog.i("SdCardPlayBackFragment", "receiveSubVideoData subType = " + avFrames.getSubType());
        // The first-frame report is made on the calling thread. Frame handling is posted to the UI
        // thread.
        safeReportFirstFrame();
        runOnUiThread(() -> onVideoMiniData(avFrames));
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("TG_", "CameraViewActivity state = " + state);
        // The superclass sees the new state first. The UI update is posted afterwards.
        super.receiveUpdateConnectStates(state);
        runOnUiThread(() -> onConnectState(state));
    }
}
