package com.tg.app.activity.device;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.appbase.custom.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.zaldefen.view.TGTabSwitchView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.activity.device.camerastat.CameraViewStat;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.PreviewAdHelper;
import com.tg.app.helper.WiFiUtilWrapper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.util.LogUtils;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.VideoDecoder;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    public ACCameraShowErrorView errorView;

    public volatile int frameCounter = 0;
    public volatile int frameRate = 0;

    public int heightDiff = 190;

    public RelativeLayout relCameraView, relToolbar;

    public FrameLayout mFlContainer;
    public TGTabSwitchView tabSwitchView;
    public ImageButton settingsButton;

    public int displayMode = 0;

    public boolean isConnecting = false;
    public boolean isConnectRequested;
    public boolean isPlaybackRunning;
    public int playType = 0;
    public final WatchTime watchTime = new WatchTime();
    public String currentTag = null;

    public CameraViewStat cameraViewStat;

    private void applyOrientationLayout(int newConfig) {
        // 2 is Configuration.ORIENTATION_LANDSCAPE. Every other value, including undefined, takes
        // the portrait branch.
        isLandscape = (newConfig == 2);
        if (isLandscape) {
                        // 1024 is FLAG_FULLSCREEN. 1028 combines SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // with SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar. The portrait
                        // branch clears both.
                        getWindow().setFlags(1024, 1024);
            getWindow().getDecorView().setSystemUiVisibility(1028);

                        if (tabSwitchView != null) {
                tabSwitchView.setVisibility(View.GONE);
            }
            settingsButton.setVisibility(View.GONE);
            serviceSettingItem.setVisibility(View.GONE);

                        PreviewAdHelper.getInstance().closeBannerAdvert();

                        updateContainerWidth(mDeviceUIHelper.getPlaybackDisplay() != 0);
            mFlContainer.setVisibility(View.GONE);

                        // In landscape the root neither fits system windows nor keeps inset
                        // padding, so the video can extend under the system bars. The portrait
                        // branch restores both.
                        View rootView = findViewById(com.tg.app.R.id.rootView);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
                                rootView.setPadding(0, 0, 0, 0);
                rootView.setOnApplyWindowInsetsListener((v, insets) -> clearWindowInsets(v, insets));
                rootView.requestApplyInsets();
            }

            ConstraintLayout.LayoutParams cameraViewLayoutParams = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();

            cameraViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            cameraViewLayoutParams.width = 0;
            cameraViewLayoutParams.height = 0;
            cameraViewLayoutParams.setMarginStart(0);
            cameraViewLayoutParams.setMarginEnd(0);
            cameraViewLayoutParams.setMargins(0, cameraViewLayoutParams.topMargin, 0, cameraViewLayoutParams.bottomMargin);
            cameraViewLayoutParams.horizontalBias = 0;

            relCameraView.setLayoutParams(cameraViewLayoutParams);

                        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
            // Landscape drops the bottom margin that portrait reserves for the toolbar (50 dp, or
            // 90 dp with a service banner).
            playerLayoutParams.bottomMargin = 0;
            mPlayerView.setLayoutParams(playerLayoutParams);
            mPlayerView.requestLayout();

                        relToolbar.setPadding(DimenUtil.dp2px(this, (float) 30), DimenUtil.dp2px(this, (float) 10), DimenUtil.dp2px(this, (float) 30), 0);

        } else {
                        getWindow().clearFlags(1024);
            getWindow().getDecorView().setSystemUiVisibility(0);

                        ConstraintLayout.LayoutParams cameraViewLayoutParams = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();
            cameraViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            cameraViewLayoutParams.width = 0;//match_constraint
                        relToolbar.setPadding(DimenUtil.dp2px(this, (float) 10), DimenUtil.dp2px(this, (float) 10), DimenUtil.dp2px(this, (float) 10), 0);
            showDeviceBannerState(true);
            updatePlayHeight();

            if (isPlaybackFragmentVisible() && CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
                int playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
                cameraViewLayoutParams.height = playbackHeight + (hasServiceBanner() ? DimenUtil.dp2px(this, 40) : 0);
            } else {
                int h450 = computeHeightDiff();
                if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
                    cameraViewLayoutParams.height = h450;
                } else {
                    if (mDeviceUIHelper.getPlaybackDisplay() == 0) {
                        cameraViewLayoutParams.height = h450;
                    } else {
                        cameraViewLayoutParams.height = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);

                        TGLog.d("CameraPlayerView", "cameraViewLayoutParams.height111 " + cameraViewLayoutParams.height);

                        int w = (int) getResources().getDimension(R.dimen.player_height);
                        int h = w;
                        VideoDecoder mediaSyncDecoder = getMediaSyncDecoder();
                        if (mediaSyncDecoder != null && mediaSyncDecoder.getAlignWidth() != 0 && mediaSyncDecoder.getAlignHight() != 0) {
                            // height follows the decoded video's aspect ratio
                                                        h = AppUtil.getScreenWidth(this) * mediaSyncDecoder.getAlignHight() / mediaSyncDecoder.getAlignWidth() + DimenUtil.dp2px(this, 50);
                            TGLog.d("CameraPlayerView", "curPlayerHeight222 " + h);
                            h += hasServiceBanner() ? DimenUtil.dp2px(this, 40) : 0;
                            cameraViewLayoutParams.height = h;
                        } else {
                            h += DimenUtil.dp2px(this, 50);
                        }
                        // The height never drops below the playback height set above. When the
                        // decoder has no aligned size yet, player_height plus 50 dp is the floor.
                        cameraViewLayoutParams.height = Math.max(cameraViewLayoutParams.height, h);
                    }
                }
                TGLog.d("CameraPlayerView", "h450 = " + h450 + ",  cameraViewLayoutParams.height = " + cameraViewLayoutParams.height + ", difHeight = " + heightDiff);
            }

            // For GPS cars and trail cams on a remote connection, this overrides every height
            // computed above with player_height plus 50 dp, plus 40 dp when a service banner is
            // shown.
            if ((DeviceHelper.isGPSCar(mDevice) || DeviceItemHelper.isTrailCam(mDevice)) && !isLocalConnect()) {
                                cameraViewLayoutParams.height = (int) getResources().getDimension(R.dimen.player_height) + DimenUtil.dp2px(this, 50);
                cameraViewLayoutParams.height += hasServiceBanner() ? DimenUtil.dp2px(this, 40) : 0;
            }
            relCameraView.setLayoutParams(cameraViewLayoutParams);
            mPlayerView.setCameraViewSize(cameraViewLayoutParams.height);

            // A fresh LayoutParams replaces the container's old constraints and margins. It is
            // anchored below rel_camera_view_layout, so the camera view's height must already be
            // set.
            ConstraintLayout.LayoutParams tabLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
            tabLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            tabLayoutParams.topToBottom = com.tg.app.R.id.rel_camera_view_layout;
            tabLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            tabLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            tabLayoutParams.width = 0;
            mFlContainer.setLayoutParams(tabLayoutParams);
            mFlContainer.setVisibility(View.VISIBLE);
            mFlContainer.setPadding(0, 0, 0, 0);
            mFlContainer.setTranslationX(0);

            ConstraintLayout.LayoutParams containerLayoutParams = (ConstraintLayout.LayoutParams) mFlContainer.getLayoutParams();
            containerLayoutParams.setMargins(0, containerLayoutParams.topMargin, 0, containerLayoutParams.bottomMargin);
            containerLayoutParams.setMarginStart(0);
            containerLayoutParams.setMarginEnd(0);
            containerLayoutParams.horizontalBias = 0;
            mFlContainer.setLayoutParams(containerLayoutParams);

                        View rootView = findViewById(com.tg.app.R.id.rootView);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
                rootView.setOnApplyWindowInsetsListener((v, insets) -> {

                    return applyPortraitInsets(v, insets);
                });
                rootView.requestApplyInsets();
            }

                        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
            playerLayoutParams.bottomMargin = DimenUtil.dp2px(this, hasServiceBanner() ? 50 + 40 : 50);
            mPlayerView.setLayoutParams(playerLayoutParams);
            mPlayerView.requestLayout();

                        if (tabSwitchView != null) {
                tabSwitchView.setVisibility(View.VISIBLE);
            }
            settingsButton.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = relCameraView.getLayoutParams();
            TGLog.i("CameraPlayerView", "height=" + layoutParams.height + ", w = " + layoutParams.width);
            if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
                // With no playback fragment, the time is 0 and the day is empty. That falls into
                // the branch below and shows the playback fragment.
                int time = mPlayBackFragment == null ? 0 : mPlayBackFragment.getNowTimeValue();
                String recordDay = mPlayBackFragment == null ? "" : mPlayBackFragment.getRecordDay();
                TGLog.d("TIME_TEST", "recordDay=" +recordDay+ ", " + "time == " + DateUtil.formatTimeHHmmss(time));

                // The playback fragment is shown only when there is no position yet, meaning no
                // time or no record day. An existing position is kept.
                if (time <= 0 || StringUtils.isEmpty(recordDay)) {
                    int display = mDeviceUIHelper.getPlaybackDisplay();
                    // Display mode 2 maps to form state 1; every other non-zero mode maps to 2.
                    int formState = (display == 2) ? 1 : 2;
                    showPlaybackFragment(layoutParams, mDeviceUIHelper.getPlaybackDisplay(), formState, false);
                }

                mPlayerView.setZoomView(View.GONE);
                mPlayerView.setFocusingView(View.GONE, false);
                if (mPlayBackFragment != null) {
                    mPlayBackFragment.showWebView();
                }
            } else {
                showLiveFragment(layoutParams, false);
            }

        }
        // These steps run after either branch, so the toolbar, playback control and player always
        // see the new orientation.
        updateCustomerToolbar();
        showPlaybackControl(!isLandscape);

        mPlayerView.onOrientationChanged(newConfig, mDeviceUIHelper.getPlaybackDisplay() != 0, isPlaybackRunning);
    }

        /**
         * Each static accessor below dereferences the instance, so a null instance throws
         * NullPointerException. Go by the body, not the name: this one returns frameRate.
         */
        public static int getPendingStatus(CameraViewActivity instance) {
        return instance.frameRate;
    }

        /**
         * The speed goes to the player first. Message 1 is queued after 3 s only while the camera
         * is connected or the camera type is 2. The playback fragment follows only when it is
         * visible.
         */
        private void applySpeed(int speed) {
        mPlayerView.setSpeed(speed);        if ((null != mCamera && mCamera.isConnected()) || mPlayerView.getCameraType() == 2) {
            TGLog.d("EVENT_PLAY_TOOBAR_HIDE6");
            eventHandler.sendEmptyMessageDelayed(1, 3000L);
        }

        if (isPlaybackFragmentVisible()) {
            mPlayBackFragment.setSpeed(speed);
        }
    }

        public static void invokeRecordEvent(CameraViewActivity instance, int startHeight, int endHeight, long time, String tag) {
        instance.animateCameraViewHeight(startHeight, endHeight, time, tag);
    }

        public static void invokeStateChange(CameraViewActivity instance, int dir, boolean state) {
        instance.onPtzShortCmd(dir, state);
    }

        /**
         * Returns frameCounter.
         */
        public static int getPlayerState2(CameraViewActivity instance) {
        return instance.frameCounter;
    }

        public static void setPlaybackActive(CameraViewActivity instance, boolean playing) {
        instance.isPlaybackRunning = playing;
    }

        public static void setLiveLogTag(CameraViewActivity instance, String tag) {
        instance.currentTag = tag;
    }

        public static void invokeUploadLog(CameraViewActivity instance, String content) {
        instance.uploadLog(content);
    }

        /**
         * Starts talkback.
         */
        public static void invokeReset(CameraViewActivity instance) {
        instance.startTalkback();
    }

        public static void invokeEnsureConnect(CameraViewActivity instance) {
        instance.checkCarDevice();
    }

        /**
         * The top inset becomes padding on the root. Zeroed insets are returned, so child views
         * don't apply the same inset a second time.
         */
        public static WindowInsets applyWindowInsets(View rootView, WindowInsets insets) {
        int topInset = insets.getSystemWindowInsetTop();
                rootView.setPadding(0, topInset, 0, 0);
        return insets.replaceSystemWindowInsets(0, 0, 0, 0);
    }

        public static void invokeLogEvent(CameraViewActivity instance, String event) {
        instance.updateQualityText(event);
    }

        public static void invokeBannerState(CameraViewActivity instance, boolean visible) {
        instance.watchTimeReportAsync(visible);
    }

        public static void invokeLocalFlag(CameraViewActivity instance, boolean localFlag) {
        instance.setLocalFlag(localFlag);
    }

        public static int getDisplayMode(CameraViewActivity instance) {
        return instance.displayMode;
    }

        public static void invokeLayoutUpdate(CameraViewActivity instance, int dir, boolean state) {
        instance.handlePtzLongCmd(dir, state);
    }

        public static void invokeStatusText(CameraViewActivity instance, String status) {
        instance.goToPageClick(status);
    }

        /**
         * Pauses audio.
         */
        public static void invokeRefreshState(CameraViewActivity instance) {
        instance.pauseAudio();
    }

        public static boolean isConnectRequestedOf(CameraViewActivity instance) {
        return instance.isConnectRequested;
    }

    @Override
    public void adClosed() {
        TGLog.d("CameraViewActivity", "adClosed");
        showDeviceBannerState(false);
    }

    @Override
    public void adLoadFail() {
        TGLog.d("CameraViewActivity", "adLoadFail");
    }

    @Override
    public void adShown() {
        TGLog.d("CameraViewActivity", "adShown");
                // The banner height is 5/32 of the screen width minus 20 dp. For example, on a
                // 1080 px screen at density 3: (1080 - 60) * 5 / 32 = 159 px. Adding 70 dp (210
                // px) gives a 369 px bottom margin.
                int H = (ScreenUtils.getScreenWidth() - DimenUtil.dp2px(this, (float) 20)) * 5 / 32;

                int marginPx = H + DimenUtil.dp2px(this, 70);
        ViewGroup.LayoutParams p = errorView.getLayoutParams();
        // The margin is applied only when the parent is a RelativeLayout. Any other LayoutParams
        // type is left untouched.
        if (p instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) p;
            lp.bottomMargin = marginPx;
            errorView.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams p2 = mPlayerView.getLayoutParams();
        if (p2 instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) p2;
            lp2.bottomMargin = marginPx;
            mPlayerView.setLayoutParams(lp2);
        }
    }

                /**
                 * Does nothing while the camera still reports a connection.
                 */
                public void cameraDisconnect() {
        if(mCamera != null && mCamera.isConnected()){
            return;
        }
        TGLog.i("CameraViewActivity", "[cameraDisconnect]");
        setLiveClicked(false);
                // While a type-2 playback is running, the toolbar and player status are left
                // unchanged.
                if (!(this.playType == 2 && this.isPlaybackRunning)) {
            applyToolbarVisibility(0);
            mPlayerView.setToolbarVisibility(View.GONE);
            if (!isLocalConnect()) {
                if (!DeviceHelper.isOnline(mDevice)) {//离线
                                            if (!(this.playType == 2 && this.isPlaybackRunning)) {
                        mPlayerView.setPlayerStatus(3);
                    }
                } else if (deviceSettingsInfo.deviceStatus != 1) {
                    stopLiveView();
                } else {//断开连接
                    // During a running type-1 playback, SD card size 0 and -1 map to different
                    // statuses. Any other size leaves the status unchanged.
                    if (this.playType == 1 && this.isPlaybackRunning) {
                        if (mPlayBackFragment != null && mPlayBackFragment.getSdCardSize() == 0) {
                            mPlayerView.setPlayerStatus(6);
                        }
                        else if (mPlayBackFragment != null && mPlayBackFragment.getSdCardSize() == -1) {
                            mPlayerView.setPlayerStatus(19);
                        }
                    } else {
                        mPlayerView.setPlayerStatus(2);
                        if (cameraViewStat != null) {
                            cameraViewStat.onNetworkError();
                        }
                    }

                }
            } else {
                // A local connection skips the online and device-status checks and always shows
                // the network-error state.
                mPlayerView.setPlayerStatus(2);
                if (cameraViewStat != null) {
                    cameraViewStat.onNetworkError();
                }
            }
        }
    }

    /**
     * Checks run in this order: powered off (unless is_open is 2), foreign ICCID, offline on a
     * remote connection, then watch-time or expiry limits. Returns true both when already
     * connected and when the loading view has been shown.
     */
    public boolean autoCameraLoading() {
        if(DeviceHelper.isOff(mDevice)
                && mDevice.is_open != 2){
            TGLog.i("DeviceSettingsActivity", "STATUS_ERROR_DEVICE_OFF = ");
            stopLiveView();
            return false;
        }
        if(mCamera != null ){
            TGLog.i("CameraViewActivity", "isConnected1 = " + mCamera.isConnected());
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            postToUiThread();
            return false;
        }
        if (!DeviceHelper.isOnline(mDevice) && !(isLocalConnect())) {
            if (!(this.playType  == 2 && this.isPlaybackRunning)) {
                mPlayerView.setPlayerStatus(3);
            }
            return false;
        }
        // Watch-time and expiry limits apply only to remote live viewing, never to local
        // connections or running playback.
        if(!isLocalConnect() && !isPlaybackRunning){
            // Car-primary devices are limited by watch time. Other devices are limited by car or
            // 4G expiry.
            if(DeviceHelper.isCarPrimary(mDevice)){

                if(watchTime==null){
                    return false;
                }
                if (CarWatchTimeHelper.isCarPrimaryWatchExpired(watchTime)) {
                    mPlayerView.setPlayerStatus(17);
                    return false;
                }
                if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
                    mPlayerView.setPlayerStatus(20);
                    return false;
                }
            }else {
                if(DeviceHelper.isCarExpired(mDevice) || DeviceHelper.is4GExpired(mDevice)){
                    mPlayerView.setPlayerStatus(5);
                    return false;
                }
            }
        }
        if(mCamera != null && mCamera.isConnected()){
            return true;
        }
        ActivityHelper.showLoading(this, mPlayerView);
        return true;
    }

        /**
         * Only car devices on a local connection send a stream command, with channel 0 and type 1.
         */
        public void changeResolutionForSdCardLocalConnect() {
        if (DeviceHelper.isCar(mDevice)) {
            if (isLocalConnect()) {
                TGLog.i("CameraViewActivity", "设置默认清晰度 汽车设备且非本地连接 为最大清晰度 AVIOCTRL_QUALITY_MAX");
                cmdHelper.setStreamCtrlCMD(0, 1);
                TGLog.i("CameraViewActivity", "setStreamCtrlCMD type = " + 1);
                TGLog.i("CameraViewActivity", "setStreamCtrlCMD channel = " + 0);
            }
        }
    }

    
    @Override
    public void connect() {
        TGLog.i("CameraViewActivity", "[connect]");

        if(mCamera != null ){
            TGLog.i("CameraViewActivity", "[connect]" + mCamera.isConnected());
        }

        // A local connection bypasses the device-availability check, but it still needs Wi-Fi and
        // location to pass.
        if (!checkDeviceAvailable() && !isLocalConnect()) {
            return;
        }

        if (isLocalConnect()) {
            if (!WiFiUtilWrapper.checkWifiAndLocation(this)) {
                return;
            }
        }

        // A first attempt may show the loading view. A repeat attempt while connecting only logs
        // and uploads the P2P start line.
        if (!isConnecting) {
            TGLog.i("CameraViewActivity", "========TEST====", new Object[]{"2"});
            if(mCamera == null || !mCamera.isConnected()){
                autoCameraLoading();
            }
        } else {
            if (mCamera != null) {
                TGLog.i("CameraViewActivity", "isConnected2 = " + mCamera.isConnected());
                String strLog = String.format("P2P_LIVE_CONNECT_START  p2p:%s uuid:%s recTime:%s", mCamera.p2pid, mCamera.uid, DateUtil.getCurrentTime());
                TGLog.i("CameraViewActivity", strLog);
                LogUtils.uploadLogN("P2p_live", strLog);
            }
        }
        TGLog.i("CameraViewActivity", "reConnected=" + isConnecting);
        if (null != mCamera) {
            
            // Keep these two steps before mCamera.connect(), so listeners are attached when the
            // connection starts. Both run even when the camera is already connected.
            reportFirstFramePrepare();

                        bindCameraListeners();

            TGLog.i("CameraViewActivity", "isConnected3 = " + mCamera.isConnected());
            if (!mCamera.isConnected()) {
                mCamera.connect();
            }
        }
    }

}
