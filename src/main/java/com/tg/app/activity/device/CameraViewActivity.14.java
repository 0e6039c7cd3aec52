package com.tg.app.activity.device;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import com.ixdevex.icam.feat.device_feed.control.PetSoundHelper;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.device.squeal.SquealConfig;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.camera.CameraCMDHelper;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.util.LogUtils;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.VideoDecoder;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;
import java.util.List;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    public boolean mIsUserOffline;

    public ACCameraShowErrorView errorView;
    public ImageButton settingsButton;

    public boolean firstFrameReported = false;
    public boolean isMirrored = false;
    public boolean isTalking = false;
    public boolean isShowingDialog = false;
    public boolean isReconnecting = false;
    public boolean isPlaybackRunning;
    public boolean playbackControlOn;

    public CameraLiveViewFragment liveViewFragment;
    public AudioRecorder audioRecorder;

    public boolean isMuteOn;

    /**
     * True only when settings are loaded and the quality is not 5.
     */
    public final boolean hasCustomQuality() {
        return deviceSettingsInfo != null && deviceSettingsInfo.getQuality() != 5;
    }

    public final WatchTime watchTime = new WatchTime();
    public boolean hasSetThreeChannelQuality = false;

    public WatchTime getWatchTime() {
        return watchTime;
    }

    public final void fetchNoCardPrompt(String tag) {
        Activity topActivity = TGApplicationBase.getAppLifecycleCallbacks().getCurrentActivity();
        boolean backGround = TGApplicationBase.getAppLifecycleCallbacks().isAppOnBackGround();
        TGLog.i("CameraViewActivity", "fetchNoCardPrompt弹窗定时器时间到了: " + topActivity.getClass().getSimpleName()
                + ", 加载来源 = " + tag + ",应用是否在后台 =" + backGround);
        // The popup loads only when this screen is on top and the app is in the foreground.
        // Otherwise isPendingAddDeviceResume records that it is still owed.
        if (topActivity instanceof CameraViewActivity && !backGround ) {
            loadPopupWindow("fetchNoCardPromptTimer");
        } else {
            isPendingAddDeviceResume = true;
        }
    }

    public final void showSpeedSheetDialog(List<String> numbers) {
        CameraBottomSheetDialogHelper.createSpeedSheetDialogHelper(getBottomSheetDialog(), numbers, this::dispatchSpeedClick);
    }

    public final void checkLanguage() {
        LanguageUtils.isChinese(this);
    }

    public int currentChannel = 0;

    public int playType = 0;

    public final void bindClickListeners() {
        errorView.setButOnClickListener(this::onOpenServeClick);
        settingsButton.setOnClickListener(this::onSettingsClick);
        ((ImageButton) findViewById(com.tg.app.R.id.btn_camera_view_back_toolbar)).setOnClickListener(this::onBackClick);
    }

    public final void onBackClick(View view) {
        onBackPressed();
    }

    public final void setPlaybackControl(boolean on) {
        playbackControlOn = on;
        mPlayBackFragment.playBackControl(on);
    }

    public final void showForeignIccidNotice() {
        mPlayerView.setPlayerStatus(18);
        mPlayerView.setErrorText(mDevice.foreign_iccid_notice);
    }

    /**
     * Supported either through preset points on a non-car device without cruise, or through PTZ
     * together with reset support.
     */
    public final boolean isPresetOrResetSupported() {
        if (DeviceFeatureHelper.presetPoint(mDeviceFeature) && !DeviceHelper.isCar(mDevice)
                && !StringUtils.equalsIgnoreCase("5920020", "HSAB") && !isSupportCruise()) {
            return true;
        }
        return DeviceFeatureHelper.supportPTZ(mDeviceFeature) && DeviceFeatureHelper.parseReset(mDeviceFeature)
                && !StringUtils.equalsIgnoreCase("5920020", "HSAB");
    }

    /**
     * For example, a bean named "bark" resolves to "bark.wav" inside the pet sound directory.
     */
    public final String getPetSoundPath(DeviceBellBean bean) {
        return PetSoundHelper.getInstance().getDirectory() + File.separator + bean.getName() + ".wav";
    }

    // Intentionally empty.
    public final void noop() {
    }

    public final void onAppStatusChanged(Activity activity, int activityCount, int status) {
        TGLog.i("TGAdvertLog", "CameraViewActivity status = " + status + ", activityNumber" + activityCount
                + " , currentActivity = " + activity);
        // A status of 1 records the background time only once no activities remain. A status of 2
        // sends the user to the device list only when the reported activity is a camera view. A
        // status of 3 disconnects battery devices only.
        if (activityCount == 0 && status == 1) {
            TGApplicationBase.getInstance().setBackgroundTime();
        } else if (status == 2 && activity instanceof CameraViewActivity) {
            ActivityHelper.goToDeviceListActivity(this);
        } else if (status == 3 && DeviceHelper.isBatteryDevice(mDevice)) {
            TGLog.d("CameraViewActivity", "disconnect" + activity);
            if (mCamera != null) {
                mCamera.disconnect();
            }
        }
    }

    public final void onDeviceClosed() {
        mDevice.is_open = 0;
        mPlayerView.setPlayerStatus(4);
        mPlayerView.setBackground();
        setLiveClicked(false);
        // Playback is switched off only in play type 1 when the playback fragment is visible.
        if (playType == 1 && mPlayBackFragment != null && mPlayBackFragment.isVisible()) {
            mPlayBackFragment.setPlaybackOff();
        }
    }

    public final void showSquealIfNewlyAdded() {
        if (mDevice == null) {
            return;
        }
        // The alert shows only for a device SquealConfig reports as newly added, and SquealConfig
        // is reset after it is shown.
        if (!SquealConfig.isNewlyAddedDevice(String.valueOf(mDevice.id))) {
            return;
        }
        showSquealAlert();
        SquealConfig.reset();
    }

    /**
     * The checks run in a fixed order and the first one that fails sets the player state and
     * returns false. The user-offline check never touches the player view.
     */
    public final boolean checkDeviceAvailable() {
        if (mIsUserOffline) {
            TGLog.d("isUserOffline");
            return false;
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            TGLog.d("isUserOffline1");
            postToUiThread();
            return false;
        }
        if (DeviceHelper.is4GExpired(mDevice) && !DeviceHelper.isCar(mDevice)) {
            postPlayerStateOnUi(5, true);
            TGLog.d("isUserOffline2");
            return false;
        }
        // For primary car owners, an expired watch still shows state 17. It returns true only when
        // the playback display is 2, so playback can continue while live cannot.
        if (DeviceHelper.isCarPrimary(mDevice) && mOrigin != 7 && !isPlaybackRunning) {
            //一线车主过期配置
            if (DeviceHelper.isCarPrimary(mDevice)) {
                if (watchTime == null && DeviceHelper.isOnline(mDevice)) {
                    return false;
                }
                if (CarWatchTimeHelper.isCarPrimaryWatchExpired(watchTime)) {
                    postPlayerStateOnUi(17, true);
                    return mDeviceUIHelper.getPlaybackDisplay() == 2;
                }
                if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
                    postPlayerStateOnUi(20, true);
                    mPlayerView.setWatchTime(null);
                    return false;
                }
                TGLog.d("isUserOffline5");
            } else if (DeviceHelper.isCarExpired(mDevice) || DeviceHelper.is4GExpired(mDevice)) {  //二线车主以及4G过期
                postPlayerStateOnUi(5, false);
                TGLog.d("isUserOffline3");
                return false;
            }
        }
        // The offline block is skipped for local connections and for play type 2.
        if (!DeviceHelper.isOnline(mDevice)
                && !isLocalConnect()
                && playType != 2) {
            postPlayerStateOnUi(3, false);
            TGLog.d("isUserOffline4");
            return false;
        }
        if (isPlaybackRunning && playType == 1) { //回放操作，出现sd卡换卡提示
            if (mPlayBackFragment != null){
                // An SD card size of 0 and of -1 each block playback, with their own player
                // states.
                if(mPlayBackFragment.getSdCardSize() == 0) {
                    postPlayerStateOnUi(6, false);
                    TGLog.d("isUserOffline6");
                    return false;
                }
                if(mPlayBackFragment.getSdCardSize() == -1) {
                    postPlayerStateOnUi(19,false);
                    TGLog.d("isUserOffline7");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void setMultiChannelsStreamCtrl() {
        // The no-argument form always targets currentChannel.
        setMultiChannelsStreamCtrl(currentChannel);
    }

    public Runnable watchTimeRunnable;

    public final void requestWatchTime2() {
        long interval = watchTime.getWatchTimeInterval();
        // The available value is in seconds and the interval in milliseconds. When under a minute
        // remains and the regular interval would overshoot it, the next check fires exactly when
        // the time runs out. For example, available = 45 and interval = 60000 gives 45000 ms. With
        // 60 or more seconds left, the interval is kept.
        if (watchTime.getAvailable() < 60 && interval > watchTime.getAvailable() * 1000L) {
            interval = watchTime.getAvailable() * 1000L;
        }
        // Once watch time is used up, live is stopped and the camera disconnected without
        // reposting watchTimeRunnable, so the periodic check ends here. Otherwise it reschedules
        // itself.
        if (!watchTime.isAvailable()) {
            mPlayerView.setWatchTime(null);
            TGLog.i("CameraViewActivity", "requestWatchTime stopPlayer ：" + interval);
            stopLiveAndCleanup();
            cameraDisconnect();
        } else {
            TGLog.i("CameraViewActivity", "requestWatchTime delay ：" + interval);
            eventHandler.postDelayed(watchTimeRunnable, interval);
        }
    }

    public boolean isPendingAddDeviceResume;

    public final void reportCardFirstFrameDecode() {
        if (playType == 1) {
            // Playback download timing is reported only after a playback record call has been
            // made, and isReconnecting keeps it to one report.
            if (mPlayBackFragment != null && mPlayBackFragment.isVisible() && mPlayBackFragment.getTGPlayback() != null &&
                mPlayBackFragment.getTGPlayback().isPlaybackRecordCalledBefore()) {
                if (!isReconnecting) {
                    BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDownload(DeviceTypeHelper.isWifiDevice(mDevice.device_type),false);
                    BrirolinVideoPlayStatistics.resetStartTimePlayBackDecode();
                    isReconnecting = true;
                }
            }else {
                TGLog.i("CameraViewActivity", "reportCardFirstFrameDecode: skip reportCardFirstFrameDecode, because not called play a time before !");
            }
        }
    }

    /**
     * Both fragments receive the decoder's aligned size, so they share one resolution after the
     * first frame.
     */
    public final void onFirstFrameDecoded() {
        VideoDecoder videoDecoder = getMediaSyncDecoder();
        if (videoDecoder != null) {
            TGLog.d("CameraPlayerView", "setLivePortraitLayout89 width =  " + videoDecoder.getAlignWidth() + ", height = " + videoDecoder.getAlignHight());
            mPlayerView.updateCameraViewSize();
            if (liveViewFragment != null) {
                liveViewFragment.resolutionWidth = videoDecoder.getAlignWidth();
                liveViewFragment.resolutionHeight = videoDecoder.getAlignHight();
            }
            if (mPlayBackFragment != null) {
                mPlayBackFragment.resolutionWidth = videoDecoder.getAlignWidth();
                mPlayBackFragment.resolutionHeight = videoDecoder.getAlignHight();
            }
        }

        // Each flag is set right after its report, so each first-frame report fires at most once
        // while its flag stays false. Nothing in this method clears them.
        if (playType == 1) {
            if (!isTalking){
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDecode(DeviceTypeHelper.isWifiDevice(mDevice.device_type),false);
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameTotal(DeviceTypeHelper.isWifiDevice(mDevice.device_type),false);
                isTalking = true;
            }
        }else if (playType == 2){
            if (!isShowingDialog){
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDecode(DeviceTypeHelper.isWifiDevice(mDevice.device_type),true);
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameTotal(DeviceTypeHelper.isWifiDevice(mDevice.device_type),true);
                isShowingDialog = true;
            }
        }else { //live实时视频流
            if (!isMirrored){
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameDecode(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameTotal(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
                BrirolinVideoPlayStatistics.SuccessfulVideoLoad.getInstance().reportSuccessIfNeeded();
                isMirrored = true;
            }

            if (!firstFrameReported) {
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameData(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
                BrirolinVideoPlayStatistics.resetStartTimeDecode();
                firstFrameReported = true;
            }

        }
    }

    public final void startMiniShow() {
        // The mini view starts only on multi-channel devices that have a camera.
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            if (mCamera != null) {
                mCamera.startShowMini();
            }
        }
    }

    public final void sendTalkbackAudio(byte[] audioData) {
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.sendAudioData(audioData, DeviceFeatureHelper.getAudioFlag(mDeviceFeature));
            // onAudioRecorded is posted to the UI thread, so this method can be called off it.
            // Nothing is sent or echoed while disconnected.
            runOnUiThread(() -> onAudioRecorded(audioData));
        }
    }

    public final void pauseAudio() {
        if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
            audioRecorder.pauseRecord();
        }

        if (mCamera != null && mCamera.isConnected()) {
            mCamera.stopSpeaking();
        }

        boolean talkback2W = CameraViewHelper.isTalkback2W(getBaseContext());

        // After talkback stops, speaker audio comes back on unless mute is on or two-way talkback
        // is enabled.
        if (isMuteOn || talkback2W) {
            return;
        }
        mPlayerView.setMuteOn(false);
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.startAudio();
        }
    }


    public void startLive(boolean change) {
        TGLog.i("CameraViewActivity", " mIsPlayblackRunning startLive mIsPlayblackRunning = " + isPlaybackRunning);

        // Live never starts while playback is running, and it stops at the first early return,
        // before any stream, audio or status request.
        if (isPlaybackRunning) return;

        if (!autoCameraLoading()) return;

        if (stopFeedLiveOnBattery()) return;

        Log.i("CameraViewActivity", "mIsPlayblackRunning startLive >>> mDevice.is_open = " + mDevice.is_open);

        LogUtils.matTrackCustomKVEvent(this, "live_play", "LPS");

        if (mCamera != null) {
            if (mCamera.isConnected()) {
                mPlayerView.setPlayerStatus(mDevice.is_open == 2 ? 241 : 0);
            }
            reportFirstFrameP2P();

            mCamera.startShow();
            // Three- and four-channel devices also start shared channels 1 and 2, each with stream
            // control 5. Channel 3 is added for four-channel devices.
            if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice) || DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
                mCamera.startShowOnSharedChannel(1);
                new CameraCMDHelper(mCamera).setStreamCtrlCMD(1, 5);
                mCamera.startShowOnSharedChannel(2);
                new CameraCMDHelper(mCamera).setStreamCtrlCMD(2, 5);
                if (DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
                    mCamera.startShowOnSharedChannel(3);
                    new CameraCMDHelper(mCamera).setStreamCtrlCMD(3, 5);
                }
            }
        }

        requestPresetPoints();


        if (mDeviceFeature != null) {
            if (mDeviceFeature.cruise) {
                CameraHelper.getPtzTracksReqCMD(mCamera);
            }
        }

        setLiveClicked(true);
        startMiniShow();

        if (mCamera != null && !isMuteOn) {
            mCamera.startAudio();
        }
        if (CameraViewHelper.isTalkback2W(getBaseContext())) {
            startTalkback();
        }

        // The default is 1. A 4G car device without local AP connection starts at 5. The block
        // below overrides this unless the device is a non-battery car opened from origin 1 without
        // local AP.
        int quality = 1;

        // 4G设备、汽车设备且非本地连接时使用最小清晰度
        if (DeviceHelper.is4GDevice(mDevice) && DeviceHelper.isCar(mDevice) && !CameraHub.getInstance().isEnableLocalApConnect()) {
            TGLog.i("CameraViewActivity", "设置默认清晰度 4G设备汽车设备且非本地连接 为最小清晰度 AVIOCTRL_QUALITY_MIN");
            quality = 5;
        }

        if (!(DeviceHelper.isCar(mDevice)
                && mOrigin == 1
                && !DeviceHelper.isBatteryDevice(mDevice)
                && !CameraHub.getInstance().isEnableLocalApConnect())
                && deviceSettingsInfo != null) {
            // The three-channel defaults are written into deviceSettingsInfo only once per
            // activity, so a quality the user picks later is not overwritten by the next
            // startLive.
            if (DeviceHelper.supportThreeWayChannels(mDevice) && !hasSetThreeChannelQuality) {
                deviceSettingsInfo.quality = 5;
                deviceSettingsInfo.quality2 = 5;
                deviceSettingsInfo.quality3 = 5;
                TGLog.i("CameraViewActivity", "设置默认清晰度 但如果设备三目设备，则使用高清 AVIOCTRL_QUALITY_MIN");
                hasSetThreeChannelQuality = true;
            }

            quality = deviceSettingsInfo.quality;

            // A stored quality of 0 is never sent; it becomes 1 for every device type.
            if (quality == 0) {
                // 汽车设备 or 电池设备
                if (DeviceHelper.isCar(mDevice) || DeviceHelper.isBatteryDevice(mDevice)) {
                    TGLog.i("CameraViewActivity", "设置默认清晰度 但如果设备是汽车设备或电池设备，则使用最高清晰度 AVIOCTRL_QUALITY_MAX");
                }
                quality = 1;
            }

            if (DeviceHelper.supportThreeWayChannels(mDevice)) {
                quality = 5;
                TGLog.i("CameraViewActivity", "设置默认清晰度 但如果设备三目设备，则使用高清 AVIOCTRL_QUALITY_MIN");
            }

            // 汽车设备本地连接
            if (CameraHub.getInstance().isEnableLocalApConnect() &&
                    DeviceHelper.isCar(mDevice)) {
                quality = 1;
                TGLog.i("CameraViewActivity", "设置默认清晰度 汽车设备本地连接 为超清画质 AVIOCTRL_QUALITY_MAX");
            }
        }

        // Multi-channel devices with no settings or quality 0 get their stream control a second
        // later on the thread pool. Otherwise it is applied to the current channel at once. Only
        // single-stream devices use the computed quality.
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            if (deviceSettingsInfo == null || deviceSettingsInfo.getQuality() == 0) {
                TGThreadPool.executeDelay(this::refreshMultiChannelsStreamCtrl, 1000L);
            } else {
                setMultiChannelsStreamCtrl(currentChannel);
            }
        } else if (DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) { // 四目設置
            // When change is true, display mode 0 is forced instead of the player's current mode.
            if (change) {
                mPlayerView.setStreamCtrlCMD(0, mPlayerView.getCurrentPlayer());
            } else {
                mPlayerView.setStreamCtrlCMD(mPlayerView.getPlayerDisplayMode(), mPlayerView.getCurrentPlayer());
            }
        } else {
            setStreamCtrlCMD(quality, 0);
        }


        // Any pending message 9 is removed first, so repeated startLive calls leave only one
        // delayed message queued.
        eventHandler.removeMessages(9);
        eventHandler.sendEmptyMessageDelayed(9, 1000L);


        requestDeviceStatus();

        requestDeviceSleep();
    }
}
