package com.tg.app.activity.device;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.appbase.custom.R;
import com.dotview.DotTextView;
import com.zaldefen.helper.BatteryHelper;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.buffering.BufferMode;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.tg.app.activity.device.camerastat.CameraViewStat;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.adapter.PrePositionDialogAdapter;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.app.view.CameraPlayerThreeConfig;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.network.socket.http.TGHttp;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    public boolean isPlaybackRunning;
    public ACCameraShowErrorView errorView;
    public RelativeLayout relCameraView;
    public FrameLayout mFlContainer;
    public CameraLiveViewFragment liveViewFragment;
    public int animatedHeight = 0;
    public CameraViewStat cameraViewStat;
    protected TGAlertDialog floatingWindowDialog;
    public boolean backgroundPlay;

    public boolean isFullScreen;

    /**
     * 拉起设备状态信息
     * */
    public final void requestDeviceStatus() {
        if (mCamera != null && mCamera.isConnected() && !isPlaybackRunning) {
            int user_id = PreferenceUtil.getInt(this, "pre_user_id");
            // && binds tighter than ||, so a feed device asks for battery status even without the
            // battery feature or the showBattery check.
            if (mDeviceFeature != null && mDeviceFeature.isBatteryCam && BatteryHelper.showBattery(user_id, mCamera.uid) || DeviceItemHelper.isFeedDevice(mDevice)) {
                TGLog.d(" === getDeviceStatusInfo start ");
                mCamera.getBatteryStatusCMD();
            }
            if (batteryInfoVisible) {
                mCamera.getSignalLevelCMD();
            }
            // While connected and not in playback, message 10 is queued 30 000 ms later. The other
            // branch cancels any queued 10 before sending 11, so no delayed 10 outlasts a
            // disconnect.
            eventHandler.sendEmptyMessageDelayed(10, 30 * 1000);
        } else {
            eventHandler.removeMessages(10);
            eventHandler.sendEmptyMessage(11);
        }
    }

    public int currentChannel = 0;

    public boolean batteryInfoVisible = true;

    public final boolean isLiveFragmentVisible() {
        return liveViewFragment != null && liveViewFragment.isVisible();
    }


    public int playType = 0;

    public final void logSdCardVisibility() {
        TGLog.i("CameraViewActivity", "rbSDCard.setVisibility isLocalConnect " + isLocalConnect());
        TGLog.i("CameraViewActivity", "rbSDCard.setVisibility isNoMedia(mDeviceFeature) " + DeviceFeatureHelper.isNoMedia(mDeviceFeature));
        TGLog.i("CameraViewActivity", "rbSDCard.setVisibility isNoMedia(mDevice) " + DeviceHelper.noSdcard(mDevice));
    }

    public final void requestFeatureList() {
        if (mCamera != null && mCamera.isConnected()) {
            DeviceInteraction interaction = DeviceInteraction.create(mCamera);
            interaction.getFeatureList();
        }
    }

    public final void sendPtzCommand(float delt, int x, int y, int channel) {
        // The cast truncates toward zero, e.g. 1.7 becomes 1 and -0.6 becomes 0.
        int command = (int) delt;
        // A magnitude of 1 sends the short command with x and y and the channel as given. Only the
        // other path replaces a channel of -1 with currentChannel.
        if (Math.abs(command) == 1) {
            CameraHelper.sendPTZCMDShort(mCamera, x, y, command, 0, channel);
        } else {
            // Command 0 hides the toolbar again; any other long command cancels pending message 1
            // instead.
            if (command == 0) {
                reToolbarHide();
            } else {
                eventHandler.removeMessages(1);
            }
            if (channel == -1) {
                channel = currentChannel;
            }
            mCamera.sendPTZCMD(command, channel);
        }
    }

    public final void setPlayBackControl(boolean value) {
        backgroundPlay = value;
        mPlayBackFragment.playBackControl(value);
    }

    public final void stopLiveAndCleanup() {
        // Video and audio stop only while live video is running; the rest of the cleanup always
        // runs.
        if (mCamera != null && mCamera.isConnected() && mCamera.isRunningLiveVideo()) {
            stopShow();
            mCamera.stopAudio();
        }
        stopRecording(true);
        removeSleep();
        removeWatch2Report();
        reportPlayerInfo();
    }

    public final void logCameraState() {
        if (mCamera != null && deviceSettingsInfo != null) {
            TGLog.i("CameraViewActivity", "Camera === " + mCamera.deviceName + "connectionState = " + mCamera.connectionState + ", deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos);
        }
    }

    public final void dispatchSpeedClick(int mZoomScaleIndexTem, String speed, int v) {
        // Zoom indexes 3 to 6 map to speeds 1, 2, 4 and 8; any other index does nothing.
        switch (mZoomScaleIndexTem) {
            case 3:
                onSpeedClick(Integer.parseInt("1"));
                break;
            case 4:
                onSpeedClick(Integer.parseInt("2"));
                break;
            case 5:
                onSpeedClick(Integer.parseInt("4"));
                break;
            case 6:
                onSpeedClick(Integer.parseInt("8"));
                break;
        }
    }

    public final void watchTimeReportAsync(boolean b) {
        // Local connections skip the report; otherwise it runs on the thread pool, off the
        // caller's thread.
        if (isLocalConnect()) {
            return;
        }
        TGThreadPool.execute(() -> {
            reportWatchTime(b);
        });
    }

    public final void onHeightAnimated(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, or this cast throws ClassCastException.
        animatedHeight = (int) valueAnimator.getAnimatedValue();
    }

    public final void hideTopInfoIfDisconnected() {
       if (mCamera != null && !mCamera.isConnected()) {
           mPlayerView.hidePlayTopInfoView(mCamera.uid);
       }
    }

    public final void showPlaybackControl(boolean show) {
        if (mPlayBackFragment != null) {
            mPlayBackFragment.showPlaybackControl(show);
        }
    }

    public final void onAudioRecorded(byte[] pcm) {
        // Volume is computed only in portrait with a live fragment, but every buffer still calls
        // requestDeviceSleep.
        if (liveViewFragment != null && !isLandscape) {
            short volume = AudioRecorder.calculateVolume(pcm);
            liveViewFragment.calculateVolume(volume);
        }
        requestDeviceSleep();
    }

    public final boolean isLandscapeOrientation() {
        // Vertical devices use the full-screen flag; others use the orientation flag.
        return DeviceItemHelper.isVerticalDevice(mDevice) ? isFullScreen : isLandscape;
    }

    public final void toggleContainerVisibility() {
        // INVISIBLE counts as not visible, so it becomes VISIBLE.
        if (mFlContainer.getVisibility() == View.VISIBLE) {
            mFlContainer.setVisibility(View.GONE);
        } else {
            mFlContainer.setVisibility(View.VISIBLE);
        }
    }

    public final boolean hasServiceBanner() {
        // An empty list or landscape mode gives no banner; an ad banner anywhere in the list
        // returns true at once.
        if (serviceStatusTipBean == null || isLandscape) {
            return false;
        }
        // 广告横幅直接返回 true，否则以最后一条服务横幅的结果为准
        boolean hasBanner = false;
        for (DeviceBannerBean bean : serviceStatusTipBean) {
            if (bean != null && bean.isAdType()) {
                return true;
            } else if (bean != null && bean.isServiceType()) {
                // Each service banner overwrites the result of the one before, so only the last
                // one counts. It needs a url, a non-empty rich_text_msg or msg, and either no
                // three-way channel support or a display mode other than 0.
                hasBanner = !StringUtils.isEmpty(bean.url) && !(StringUtils.isEmpty(bean.rich_text_msg) && StringUtils.isEmpty(bean.msg)) && (!DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature) || CameraPlayerThreeConfig.getPlayerDisplayMode() != 0);
            }
        }
        return hasBanner;
    }

    public final void showDeviceErrorInfo() {
        // Local AP connection shows no device error. A foreign ICCID is checked before car and 4G,
        // so it takes precedence.
        if (CameraHub.getInstance().isEnableLocalApConnect()) return;
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            postToUiThread();
        } else if (DeviceHelper.isCar(mDevice)) {
            if (errorView != null) {
                errorView.setCarErrorInfo();
            }
        } else if (DeviceHelper.is4GDevice(mDevice)) {
            if (errorView != null) {
                errorView.setText(getString(R.string.sim_service_expired));
                errorView.setButtonText(getString(R.string.extended_use));
            }
        }

    }

    public final void fetchDevicePassword() {
        HashMap<String, String> param = new HashMap<>();
        param.put("device_id", String.valueOf(mCamera == null ? 0 : mDevice.id));
        TGHttp.getInstance().getDevicePassword(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    public void onSuccess(DeviceItem deviceItem) {
                        // This runs on the main thread after the request, and the camera may have
                        // been cleared by then.
                        if (mCamera != null) {
                            mCamera.disableLanSearch(deviceItem.password);
                            mCamera.uid = deviceItem.uuid;
                            // The password and uid are both set before the resend.
                            mCamera.reSendPwd();
                        }
                    }
                });
    }

    public final void resumeLiveOrPlayback() {
        // Live restarts when the live fragment is visible, or when a playback fragment exists but
        // is not running. The playback fragment is replayed at its current time in either case.
        if (isLiveFragmentVisible() || mPlayBackFragment != null && !isPlaybackRunning) {
            startLive();
        }
        if (mPlayBackFragment != null) {
            mPlayBackFragment.rePlayCurrentTime();
        }
    }

    public final void showFloatingWindow(Context context) {
        // An open dialog is dismissed before the new one replaces the field.
        if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
            floatingWindowDialog.dismiss();
        }
        floatingWindowDialog = TGAlertDialog.openLampDialog(context, this::dismissFloatingWindow);
    }

    public final int computeHeightDiff() {
        return getPlayHeight() - getStatusBarHeight();
    }

    public final void showOpenServer() {
        boolean isLocalConnect = isLocalConnect();
        boolean isEnableLocalApConnect = CameraHub.getInstance().isEnableLocalApConnect();
        TGLog.i("CameraViewActivity", "showOpenServer: isLocalConnect=" + isLocalConnect + ", isEnableLocalApConnect=" + isEnableLocalApConnect + ", mOrigin=" + mOrigin + ", mOrigin==OPEN_DRIVE_LOCAL=" + (mOrigin == 7) + ", mOrigin==OPEN_DRIVE_LOCAL_PALYBACK_SDCARD=" + (mOrigin == 9));

        // Local connection returns before any device-type check.
        if (isLocalConnect) {
            TGLog.i("CameraViewActivity", "showOpenServer: 本地连接，直接返回");
            return;
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            postToUiThread();
        } else if (DeviceHelper.isCar(mDevice) && DeviceHelper.getCarServer(mDevice) == null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public final void onFloatingWindowDismiss(DialogInterface dialogInterface) {

        if (mCamera != null) {
            // Camera callbacks return to this activity from the preset helper. The helper is
            // unregistered before its reference is cleared below.
            mCamera.registerICameraListener(this);
            mCamera.unregisterICameraListener(prePositionHelper);
        }
        if (mCurrentTabIndex == 0) {
            // Only on tab 0 does the view animate over 300 ms from its current height to play
            // height minus status bar height.
            animateCameraViewHeight(relCameraView.getLayoutParams().height, computeHeightDiff(), 300, "click");
        }

        TGApplicationBase.getInstance().removeGlobalObject(PrePositionDialogAdapter.TAG);
        prePositionHelper = null;
    }

    public final void updateCustomerToolbar() {
        ImageButton ibCustomerToolbar = findViewById(com.tg.app.R.id.iv_customer_toolbar);
        DotTextView dotTextView = findViewById(com.tg.app.R.id.dot_view);
        if (ibCustomerToolbar != null && mDevice != null) {
            boolean show = ActivityHelper.showCustomerToolbar(ibCustomerToolbar, dotTextView, mDevice, this);
            TGLog.d("CustomerService", "show = " + show + ", orderId = " + mDevice.orderId);
        }
        // This runs after showCustomerToolbar, so landscape always hides both views whatever that
        // call chose.
        if (isLandscape) {
            if (ibCustomerToolbar != null) {
                ibCustomerToolbar.setVisibility(View.GONE);
            }
            if (dotTextView != null) {
                dotTextView.setVisibility(View.GONE);
            }
        }
    }

    public final void broadcastDeviceOpen() {
        Intent intent = new Intent();
        // setPackage keeps the broadcast within this app.
        intent.setAction("device_status").setPackage(getPackageName());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        if (mDevice != null) {
            jsonObject.put("device_id", mDevice.id);
            // is_open is set in memory before the broadcast. Without a device the broadcast still
            // goes out, carrying only the type.
            mDevice.is_open = 1;
            Log.d("CameraViewActivity", "mDeviceSettingsInfo.deviceStatus=========" + mDevice.is_open);
        }
        jsonObject.put("type", "DEVICE_OPEN");
        intent.putExtra("key_data", jsonObject.toJSONString());
        sendBroadcast(intent);
    }

    public final void requestPresetPoints() {
        if (mDevice == null) {
            return;
        }
        // The global flag keyed by uuid + "pre_position" sends this query at most once per device.
        // It is set only when the command actually goes out, so a disconnected attempt can retry
        // later.
        if (TGApplicationBase.getInstance().getGlobalObject(mDevice.uuid + "pre_position") == null) {
            if (mCamera != null && mCamera.isConnected()) {
                TGApplicationBase.getInstance().putGlobalObject(mDevice.uuid + "pre_position", true);
                CameraHelper.getPresetPointsEnableCMD(mCamera);
            }
        }
    }

    public final void reportWatchTime(boolean b) {
        // Reporting applies only to a primary car device whose watch time has not ended.
        if (watchTime != null && DeviceHelper.isCarPrimary(mDevice) && !CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
            CarWatchTimeHelper.watchTimeReport(mDevice.uuid, watchTime, b);
        }
    }

    public final void updateContainerWidth(boolean start) {
        // Height stays 0, which with the top and bottom parent constraints fills the parent's
        // height.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        // Playback running or starting: 130 dp for playType 1, otherwise 220 dp. In any other case
        // the width is the player_height dimension.
        if (isPlaybackRunning || start) {
            if (playType == 1) {
                layoutParams.width = DimenUtil.dp2px(this, 130);
            } else {
                layoutParams.width = DimenUtil.dp2px(this, 220);
            }
        } else {
            layoutParams.width = (int) getResources().getDimension(R.dimen.player_height);
        }
        mFlContainer.setLayoutParams(layoutParams);
    }

    public final WatchTime watchTime = new WatchTime();

    public final void onWatchTimeLoaded(WatchTime watchTimeX) {
        watchTime.setWatchTime(watchTimeX);
        // A null result only counts as a network error when the camera is also disconnected. A
        // null with a live connection falls through to the watch-end check.
        if (watchTimeX == null && !mCamera.isConnected()) {
            mPlayerView.setPlayerStatus(2);
            if (cameraViewStat != null) {
                cameraViewStat.onNetworkError();
            }
        } else {
            // While watch time remains, a connected camera starts live and a disconnected one
            // connects first.
            if (!CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTimeX)) {
                if (mCamera.isConnected()) {
                    startLive();
                } else {
                    connect();
                }
            } else {
                checkDeviceAvailable();
            }
        }
    }

    public final void goToPageClick(String speed) {
        ViewGroup.LayoutParams params = relCameraView.getLayoutParams();
        stopRecording(true);
        // The buffer for the special firmware is set to FIXED at 1500 on every tab change.
        AppHelper.setBufferForSpecialFirmwareId(mDevice.firmware_id, BufferMode.FIXED, 1500);
        mPlayerView.setPlayerViewSizePortrait();
        StringUtils.equalsIgnoreCase(speed, ResourcesUtil.getString(R.string.ai_sentry));
        if (StringUtils.equalsIgnoreCase(speed, ResourcesUtil.getString(R.string.text_map_drive_car))) {
            uploadLog("camera_live");
            mDeviceUIHelper.setIsScrolled(false);

            showOpenServer();

            // Leaving a running playback reports its player info before playType is reset to live.
            if (playType != 0) {
                if (isPlaybackRunning) {
                    reportPlayerInfo();
                }
            }
            playType = 0;
            TGLog.d("PlayBackFragment-log", "btn_camera_live = " + mDeviceUIHelper.getPlaybackDisplay());
            TGLog.d("ZoomView", "RadioClickListener.zoomPos = " + deviceSettingsInfo.zoomPos + ", RadioClickListener.zoomPos2 = " + deviceSettingsInfo.zoomPos2);
            if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
                mDeviceUIHelper.setPlaybackDisplay(0);
                showLiveFragment(params, true);
            }
            mPlayerView.showPlayerTopInfoView(true);
            mPlayerView.setChangePlayerVisibility(false);
            if (isPlaybackRunning) {
                mPlayerView.setFullScreenPlayer(false, true);
            }
        } else if (StringUtils.equalsIgnoreCase(speed, ResourcesUtil.getString(R.string.text_label_cloud_video))
                || StringUtils.equalsIgnoreCase(speed, ResourcesUtil.getString(R.string.text_label_sd_card_video))) {
            TGLog.i("CameraViewActivity", "goToPageClick: 切换到卡录像 tab，tag=" + speed 
                + ", 切换前 isEnableLocalApConnect=" + CameraHub.getInstance().isEnableLocalApConnect() 
                + ", mOrigin=" + mOrigin);
            showOpenServer();

            if (StringUtils.equalsIgnoreCase(speed, ResourcesUtil.getString(R.string.text_label_cloud_video))) {
                uploadLog("camera_playback_cloud");
            } else {
                uploadLog("camera_playback_sdcard");
            }

            int before = mDeviceUIHelper.getPlaybackDisplay();
            int next;
            // Switching players is offered only on the SD card tab, with playback running and
            // playbackEx supported.
            mPlayerView.setChangePlayerVisibility(StringUtils.equalsIgnoreCase(speed, ResourcesUtil.getString(R.string.text_label_sd_card_video)) && isPlaybackRunning && mDeviceFeature != null && mDeviceFeature.playbackEx);
            if (StringUtils.equalsIgnoreCase(speed, ResourcesUtil.getString(R.string.text_label_sd_card_video))) {
                // Display 2 (SD card) goes with playType 1 and display 1 (cloud) with playType 2,
                // so the two numberings are swapped.
                mDeviceUIHelper.setPlaybackDisplay(2);
                next = 1;
                
                // 本地连接时自动更新 mOrigin 为 OPEN_DRIVE_LOCAL
                if (CameraHub.getInstance().isEnableLocalApConnect() && mOrigin != 7) {
                    TGLog.i("CameraViewActivity", "goToPageClick: 本地连接切换到卡录像，更新 mOrigin 为 OPEN_DRIVE_LOCAL");
                    mOrigin = 7;
                }
            } else {
                mDeviceUIHelper.setPlaybackDisplay(1);
                next = 2;
            }
            // Player info is reported only when a running playback changes between SD card and
            // cloud.
            if (isPlaybackRunning && next != playType) {
                reportPlayerInfo();
            }
            // A repeated tap on the same tab stops here, after logging and reporting but before
            // the fragment is rebuilt.
            if (before == mDeviceUIHelper.getPlaybackDisplay()) return;
            mPlayerView.setCameraType(0, mDevice);
            mPlayerView.setZoomView(View.GONE);
            mPlayerView.setFocusingView(View.GONE, false);
            showPlaybackFragment(params, before, next, true);
            mPlayerView.showPlayerTopInfoView(false);
        } else {
            TGLog.d("CameraViewActivity", "goToPageClick tag = " + speed);
            int before = mDeviceUIHelper.getPlaybackDisplay();
            // Any tag other than live, cloud or SD card opens the message fragment as display 3.
            mDeviceUIHelper.setPlaybackDisplay(3);
            showMessageFragment(params, before, 3, true);
        }
    }

    public final void onPlayerChanged(int event, String msg, int param1) {
        // Only event 14 is handled. The SD card fragment hears of it only when the player actually
        // changes.
        if (event == 14) {
            int preParam = mPlayerView.getCurrentPlayer();
            mPlayerView.onchangePlayerClick(msg, param1);
            if (preParam != param1 && mPlayBackFragment instanceof SdCardPlayBackFragment) {
                ((SdCardPlayBackFragment) mPlayBackFragment).onchangePlayerClick();
            }
        }
    }
}
