package com.tg.app.activity.device;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.appbase.custom.R;
import com.zaldefen.view.PtzView;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.buffering.VideoBufferingConfigure;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.camera.OnSpeakCommandCallback;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.app.widget.PrePositionDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraRecordListener;
import com.tg.message.msg.MessageFragment;
import com.tg.network.socket.http.TGHttp;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase
     implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    public RelativeLayout relCameraView;
    public RelativeLayout relToolbar;

    public int cameraViewHeight = 0;

    public String currentTag = null;
    public final List<String> channelList = new ArrayList<>();

    public int displayMode = 0;
    public CameraLiveViewFragment liveViewFragment;
    public MessageFragment messageFragment;
    public boolean isPlaybackRunning;

    public boolean isFirstRun = true;


    public String jumpEventTime;

    public PtzView.OnPtzControlTouchListener ptzControlTouchListener;




    //保存摄像机响应录音
    public AudioRecorder audioRecorder;
    //录音回调
    public OnICameraRecordListener recordListener;


    public void showPTZOptimization() {
        if (mCamera!=null&&!mCamera.isConnected())
            showToast(R.string.live_offline);
        else {
            mCamera.sendPTZCMD(35, 0);
            TGToast.showToast(R.string.txt_camera_needs_seconds);
            // PTZ controls stay disabled until refreshToolbar runs 20000 ms later.
            setPtzControlClickable(false);
            TGThreadPool.executeOnUiThreadDelayed(this::refreshToolbar, 20000);
        }
    }

    /**
     * 创建多功能设置弹层内容
     */
    public void showSettingsBottomSheet() {

        BottomSheetListDialog dialog = getBottomSheetDialog();
        // set bottom sheet dialog item list
        List<BottomSheetListDialog.BottomSheetItem> dataList = new ArrayList<BottomSheetListDialog.BottomSheetItem>();

        {
            String shareString = getResources().getString(R.string.device_function_settings);
            dataList.add(new BottomSheetListDialog.BottomSheetItem(1,
                    0, shareString));
        }


        // The preset entry is hidden during playback and when cruise is supported.
        if (DeviceFeatureHelper.presetPoint(mDeviceFeature) && !isPlaybackRunning && !StringUtils.equalsIgnoreCase("5920020", "HSAB") && !isSupportCruise()) {
            String shareString = getResources().getString(R.string.bottom_sheet_pre_position);
            dataList.add(new BottomSheetListDialog.BottomSheetItem(2,
                    0, shareString));
        }

        //镜头优化
        if (DeviceFeatureHelper.supportPTZ(mDeviceFeature) && DeviceFeatureHelper.parseReset(mDeviceFeature) && !StringUtils.equalsIgnoreCase("5920020", "HSAB")){
            // Optimization is offered when the device is unknown or its physical camera is not
            // closed.
            if (mDevice == null || !mDevice.isPhysicalCameraClose()) {
                String str = getResources().getString(R.string.txt_optimizatio_ptz);
                dataList.add(new BottomSheetListDialog.BottomSheetItem(8,
                        0, str));
            }
        }

        CameraViewActivity that = this;
        // Item ids 1, 2 and 8 identify the chosen entry in handleDeviceMessage.
        CameraBottomSheetDialogHelper.showSettingsBottomSheet(dialog, dataList, (type, content, parm1) -> that.handleDeviceMessage(type, content, parm1));

    }

    @Override
    public void showToolbarView() {
        if (mPlayerView != null) {
            mPlayerView.showToolbarView();
        }
    }

    /**
     * show web view
     */
    public void showWebView() {
        if (mPlayBackFragment != null) {
            currentTag = "";
            mPlayBackFragment.setWebUrl("");
            mPlayBackFragment.showWebView();
        } else if (liveViewFragment!=null&&liveViewFragment instanceof CameraLiveFragment) {
            currentTag = "";
            liveViewFragment.setWebUrl("");
            liveViewFragment.showWebView();
        }
    }


    @Override
    public void startLive() {
        startLive(isFirstRun);
    }

    public void startPlayback() {
        if (mPlayBackFragment != null&&mPlayBackFragment instanceof SdCardPlayBackFragment) {
            ((SdCardPlayBackFragment)mPlayBackFragment).rePlayCurrentTime();
        }

    }

    @Override
    public void updateLayout(boolean isLandscape) {
        super.updateLayout(isLandscape);
        // In landscape vertical multi-channel playback, height is the helper height plus 40dp for
        // a banner.
        if (isLandscape && isPlaybackFragmentVisible() && CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
            int playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
            if (hasServiceBanner()) {
                playbackHeight += DimenUtil.dp2px(this, 40f);
            }
            setCameraViewHeight(playbackHeight);
        }
        // Three-way channel devices get the features again, then a height readjustment.
        if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            mPlayerView.setDeviceFeature(mDeviceFeature);
            onAdjustHeight(false);
        }
    }

    public final void showPlaybackFragment(ViewGroup.LayoutParams lp, int h, int origin, boolean isForeignOriginFive) {
        // Live and message fragment references are dropped while playback occupies the container.
        liveViewFragment = null;
        messageFragment = null;

        relToolbar.setVisibility(View.VISIBLE);
        initPlayBackFragment(origin, isForeignOriginFive, "home_page", currentTag, displayMode);
        TGLog.d("relCameraView", "3 == height=" + lp.height + ",w = " + lp.width);
        // The playback fragment is swapped in without animation unless h is 0 or 3 and
        // isForeignOriginFive is true; only that animated branch also resizes the camera view.
        if ((h != 0 && h != 3) || (!isForeignOriginFive)) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(com.tg.app.R.id.camera_view_container, mPlayBackFragment)
                    .commitAllowingStateLoss();
        } else {
            // commitNow attaches the playback fragment synchronously, so it is in place before its
            // height is computed and animated below.
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(com.tg.app.R.anim.push_botton_in, com.tg.message.R.anim.push_botton_out)
                    .replace(com.tg.app.R.id.camera_view_container, mPlayBackFragment)
                    .commitNow();
            int playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);

            boolean hasBanner = hasServiceBanner();
            if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                if (hasBanner) {
                    playbackHeight += DimenUtil.dp2px(this, 40f);
                }
            } else {
                int liveHeight = mPlayerView.getCurPlayerHeight()
                        + DimenUtil.dp2px(this, 50f);
                if (hasBanner) {
                    // The 40dp banner allowance goes to whichever height ends up used:
                    // playbackHeight when the player has no height yet, liveHeight otherwise.
                    if (mPlayerView.getCurPlayerHeight() < 1) {
                        playbackHeight += DimenUtil.dp2px(this, 40f);
                    } else {
                        liveHeight += DimenUtil.dp2px(this, 40f);
                    }
                }
                // The max only matters when the player height is 0; any nonzero height makes
                // liveHeight win outright. Example at density 3: player 600px gives 600 + 150 =
                // 750, plus 120 for a banner = 870, used even if playbackHeight is larger.
                playbackHeight = Math.max(playbackHeight, liveHeight);
                if (mPlayerView.getCurPlayerHeight() != 0) {
                    playbackHeight = liveHeight;
                }
            }
            mPlayerView.setCameraViewSize(playbackHeight);
            TGLog.d("CameraPlayerView", "1 == height=" + lp.height + ",playbackHeight = " + playbackHeight);
            final int fPlaybackHeight = playbackHeight;

            // Animate only when device features are known; otherwise jump straight to the final
            // height.
            if (mDeviceFeature != null) {
                animateCameraViewHeight(lp.height, fPlaybackHeight, 300, "click");
            } else {
                setCameraViewHeight(fPlaybackHeight);
                if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                    mPlayerView.updateCameraViewSize();
                }
            }
        }

        getPlayerView().setOnControlClickListener((isPlaying) -> setPlayBackControl(isPlaying));
    }

    public final void updatePlayerStatusOnUiThread(int status, boolean flag) {
        runOnUiThread(() -> updatePlayerStatus(status, flag));
    }

    public final void updatePlaybackBuyButton() {
        // The buy button and the status changes below apply only when playback display is 1.
        if (mDeviceUIHelper.getPlaybackDisplay() == 1) {
            Button btnGuideBuy = findViewById(com.tg.app.R.id.btn_playback_view_buy);
            btnGuideBuy.setVisibility(View.VISIBLE);
            if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
                postToUiThread();
            } else {
                if (DeviceHelper.isLamp(mDevice)) {
                    stopLiveAndCleanup();
                    mPlayerView.setPlayerStatus(23);
                } else if (DeviceHelper.isWifiDevice(mDevice)) {
                    stopLiveAndCleanup();
                    mPlayerView.setPlayerStatus(7);
                } else if (DeviceHelper.isCar(mDevice)) {
                    stopLiveAndCleanup();
                    mPlayerView.setPlayerStatus(15);
                }
            }
        }
    }

    public final boolean shouldShowMultiChannelLayout() {
        // The multi-channel layout shows only for portrait live view, and only when vertical
        // multi-channel playback is not supported.
        boolean isLiveMode = (isLiveFragmentVisible() && !isLandscape);
        boolean isVerticalPlayBack = CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, getBaseContext());
        return DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) && !isVerticalPlayBack && isLiveMode;
    }

    public final void showPrePositionDialog() {
        // On tab 0 the camera view grows to playback height (+40dp with a banner) over a duration
        // of 300 before the dialog is created.
        if (mCurrentTabIndex == 0) {
            ViewGroup.LayoutParams lpFrame = relCameraView.getLayoutParams();
            int playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
            final int fPlaybackHeight = hasServiceBanner() ? (playbackHeight + DimenUtil.dp2px(this, 40f)) : playbackHeight;
            animateCameraViewHeight(lpFrame.height, fPlaybackHeight, 300, "click");
        }

        prePositionHelper = new PrePositionDialog(this, mDeviceFeature, dialog -> {
            onFloatingWindowDismiss(dialog);
        });

        prePositionHelper.setOnPtzControlTouchListener(ptzControlTouchListener);
        // The channel is mDeviceFeature.currentPlayer cast to short, or 0 when features are
        // absent.
        prePositionHelper.setCamera(mCamera, mDeviceFeature == null ? 0 : (short) mDeviceFeature.currentPlayer);
        prePositionHelper.show();
    }

    public final void loadPopupWindow(String scene) {
        HashMap<String, Object> params = new HashMap<>();
        long currentTime = System.currentTimeMillis();
        params.put("from", "device_realtime");
        // Timestamp is sent in seconds, e.g. 12_345_678 ms becomes 12_345.
        params.put("timestamp", currentTime / 1000);
        params.put("click_page", "foreground");
        params.put("scene", "foreground");

        if (null != mDevice) {
            params.put("device_id", mDevice.id);
        }

        TGHttp httpClient = TGHttp.getInstance();
        httpClient.getPopups(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Both failure paths make the same setRecording(this, true) call as each
                        // other.
                        CameraViewActivity.setRecording(CameraViewActivity.this, true);
                    }

                    @Override
                    public void onOtherError(String desc) {
                        super.onOtherError(desc);
                        CameraViewActivity.setRecording(CameraViewActivity.this, true);
                    }

                    @Override
                    public void onSuccess(PopWindowBean result) {
                        //是否为debug需要自动弹出测试弹窗
                        boolean needDebug = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SP_POPUP_ENABLE");
                        // A debug preference replaces the server answer with a fixed popup that
                        // has a 10-second gap.
                        if (needDebug) {
                            result.gap = 10 * 1000L;
                            result.show = true;
                            result.content_url = "/webview/services/dialog/promotion?device_id=13716910&uuid=6E3BQAD8UC55&type=app_popup_sentry_msg_count&spm=popup.app_popup_sentry_msg_count";
                            result.popup_height = "600dp";
                            result.popup_margin = "30dp";
                            result.popup_position = "center";
                            result.popup_transparent = true;
                            result.popup_type = "device_realtime";
                        }

                        // A gap of 0 leaves the stored start time unchanged.
                        if(result.gap!=0) CameraViewActivity.setStartTime(CameraViewActivity.this, result.gap);

                        // The popup page opens only when show is set and both content_url and
                        // popup_height are non-empty.
                        if (result.show && !StringUtils.isEmpty(result.content_url) && !StringUtils.isEmpty(result.popup_height)) {
                            ActivityHelper.gotoAddDeviceHelperPage(CameraViewActivity.this, result.content_url, result.can_close, result.popup_height, result.popup_margin, result.popup_position, result.popup_transparent, "key_from_device_tip");
                        }
                    }
                });
    }
    /***
     * 创建录音机
     */
    public final void buildAudioRecorder(){

        // The first call fetches the shared recorder instance; later calls release it first, so
        // the sample rate and echo mode follow the current mDeviceFeature.
        if(audioRecorder == null){
            audioRecorder = AudioRecorder.getInstance();
        } else {
            audioRecorder.release();
        }

        boolean supportTalkBack = CameraViewHelper.isTalkback2W(getBaseContext());
        audioRecorder.setAudioSampleRate(DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature));
        Log.i("buildAudioRecorder", "supportTalkBack =" + supportTalkBack + ",  mDeviceFeature.isAec =" + (mDeviceFeature != null && mDeviceFeature.isAec));

        // Echo-cancelling mode is requested for two-way talkback or when the device reports AEC.
        audioRecorder.createDefaultAudio(supportTalkBack || (mDeviceFeature != null && mDeviceFeature.isAec));

        Log.d("Audio","buildAudioRecorder init");
    }



    public final void applyAnalogZoom(float zoomStart, float zoomEnd, boolean isAdd, int playbackSpeed, String from) {
        // zoomEnd is scaled by 3000 and truncated, e.g. 0.5 becomes 1500; zoomStart is passed
        // unscaled.
        mPlayerView.analogZoom(zoomStart, (int) (3000 * zoomEnd), isAdd, playbackSpeed, from);
    }


    public final void onScreenSaveEnd() {
        mPlayerView.screenSaveEnd();
    }


    public final void initCameraParams(Bundle savedInstanceState) {
        // Launch parameters are read only on a fresh start; on a restore with saved state this
        // method does nothing.
        if (savedInstanceState == null) {
            jumpEventTime = getIntent().getStringExtra("ext_jump_event_time");
            TGLog.d("CameraViewActivity", "[getParams] jumpTime=" + jumpEventTime + ", savedInstanceState=" + savedInstanceState);
            boolean isForeignOriginFive = isFromOriginTwo();

                // Origins 8 and 9, or isFromOriginTwo(), open in playback; every other origin
                // opens live.
                if (!isForeignOriginFive && mOrigin != 8 && mOrigin != 9) {
                    mDeviceUIHelper.setPlaybackDisplay(0);
                    if (mOrigin == 7){
                        if (mCamera != null) {
                            mCamera.enableLanSearch();
                            TGLog.i("CameraViewActivity", "setMaxAdaptiveThreshold 1000");
                            if (mPlayerView.isSinglePlayModeForSDCard()) {
                                // Buffering threshold is 1500 in single SD-card play mode,
                                // otherwise 200 for origin 7 and 150 for other live origins.
                                VideoBufferingConfigure.setThreshold(1500L);
                            } else {
                                VideoBufferingConfigure.setThreshold(200L);
                            }
                        }
                    }else {

                        //提高直播buffer加载
                        if (mPlayerView.isSinglePlayModeForSDCard()) {
                            VideoBufferingConfigure.setThreshold(1500L);
                        } else {
                            VideoBufferingConfigure.setThreshold(150L);
                        }
                        // LAN search is turned off unless local AP connect is enabled; it needs
                        // the device password, so both the device and camera must be non-null.
                        if (!CameraHub.getInstance().isEnableLocalApConnect()) {
                            if (mDevice != null && mCamera != null) {
                                mCamera.disableLanSearch(mDevice.password);
                            }
                        }

                        // CAR HIDE RESOLUTION
                        if (DeviceHelper.isCar(mDevice)) {
                            TGLog.i("CameraViewActivity", "setResolutionHide");
                            mPlayerView.setResolutionHide(true);
                        }

                    }

                    //直播页面
                    initLiveFragment();

                    // Not locally connected GPS cars and trail cams get a fixed height:
                    // player_height + 50dp, +70dp without a speaker, +40dp with a banner. At
                    // density 2 with player_height 400px: 400 + 100 + 140 + 80 = 720px.
                    if ((DeviceHelper.isGPSCar(mDevice) || DeviceItemHelper.isTrailCam(mDevice)) && !isLocalConnect()) {
                        int playbackHeight = (int) getResources().getDimension(R.dimen.player_height)
                                + DimenUtil.dp2px(this, 50f);
                        if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
                            playbackHeight += DimenUtil.dp2px(this, 70f);
                        }

                        if (hasServiceBanner()) {
                            playbackHeight += DimenUtil.dp2px(this, 40f);
                        }
                        setCameraViewHeight(playbackHeight);
                    } else {
                        setCameraViewHeight(cameraViewHeight);
                    }
                    // commitNow attaches the live fragment synchronously, before the calls below
                    // run.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(com.tg.app.R.id.camera_view_container, liveViewFragment)
                            .commitNow();

                    showOpenServer();


                    logSdCardVisibility();
                } else {
                    isPlaybackRunning = true;
                    mPlayerView.setPlaybackRunning(true);

                    // This value is the one set when initPlayBackFragment runs; right after, it is
                    // set to 2 for origins 8 and 9 and to 1 for the rest.
                    mDeviceUIHelper.setPlaybackDisplay(isForeignOriginFive ? 1 : 2);
                    initPlayBackFragment(isForeignOriginFive ? 2 : 1, true, getFrom(), currentTag, displayMode);

                    if (mOrigin == 8 || mOrigin == 9) {
                        mDeviceUIHelper.setPlaybackDisplay(2);
                    }else
                        mDeviceUIHelper.setPlaybackDisplay(1);

                    mPlayerView.setCameraType(0, mDevice);
                    mPlayerView.setLiveViewShow(false);
                    int playbackHeight = (int) getResources().getDimension(R.dimen.player_height)
                            + DimenUtil.dp2px(this, 50f);
                    if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
                        playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
                    }
                    // This check runs last, so vertical devices that are not doorbells always take
                    // getPlaybackHeight, whatever the multi-channel check chose.
                    if (DeviceItemHelper.isVerticalDevice(mDevice) && !DeviceHelper.isDoorBell(mDevice)) {
                        playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
                    }

                    if (hasServiceBanner()) {
                        playbackHeight += DimenUtil.dp2px(this, 40f);
                    }
                    setCameraViewHeight(playbackHeight);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(com.tg.app.R.id.camera_view_container, mPlayBackFragment)
                            .commitNow();
                    // A car opened in playback (not isForeignOriginFive) is switched to origin 7
                    // with LAN search enabled.
                    if (DeviceHelper.isCar(mDevice) && !isForeignOriginFive) {
                        mOrigin = 7;
                        if (mCamera != null) {
                            mCamera.enableLanSearch();
                        }
                    }
                }

                // Pushes the final flag to the player; on the live path it keeps whatever value
                // isPlaybackRunning already had.
                mPlayerView.setPlaybackRunning(isPlaybackRunning);

        }
    }

    public final void scheduleToolbarHide(boolean toolbarView) {
        // A hide delay of 3000 applies only when the toolbar was just shown; 0 makes the hide
        // message fire at once.
        long delayShowToolbar = 3000;
        if (toolbarView) {
            applyToolbarVisibility(View.VISIBLE);
            mPlayerView.setToolbarVisibility(View.VISIBLE);
        } else if ((mCamera != null && mCamera.isConnected()) || mPlayerView.getCameraType() == 2) {
            if (mPlayerView.getToolbarVisibility() != View.VISIBLE) {
                mPlayerView.setToolbarVisibility(View.VISIBLE);
                applyToolbarVisibility(View.VISIBLE);
            } else {
                delayShowToolbar = 0;
            }
        } else if (mCamera != null && !mCamera.isConnected() && relToolbar.getVisibility() != View.VISIBLE) {
            applyToolbarVisibility(View.VISIBLE);
        } else {
            delayShowToolbar = 0;
        }
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE7");
        // Removing any pending message 1 first leaves only one scheduled hide, so repeated taps
        // restart the delay.
        eventHandler.removeMessages(1);
        eventHandler.sendEmptyMessageDelayed(1, delayShowToolbar);
        onScreenClick();
    }




    public final void startTalkback() {
        // AEC needs both the device feature and app support. Without it, live audio is muted and
        // camera audio stopped while talking; with it, both keep playing.
        boolean isDevAek = DeviceFeatureHelper.isAec(mDeviceFeature) && AppHelper.supportAec(mDevice);
        // 支持AEC 后不要再静音了
        if (!isDevAek) {
            mPlayerView.setMuteOn(true);
        }

        if (mCamera != null) {
            if (!isDevAek) {
                mCamera.stopAudio();
            }
            mCamera.startSpeaking();
            mCamera.setOnSpeakCommandCallback(new OnSpeakCommandCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onNotAllowed() {
                    // The speak callback posts its work to the UI thread before showing the toast
                    // and stopping the recording UI.
                    TGThreadPool.executeOnUiThread(() -> {
                        showNotAllowedToast();
                    });

                }

                private void showNotAllowedToast() {
                    TGToast.showLongToast(CameraViewActivity.this, getString(R.string.can_not_talk_because_other_people));
                    if (getLiveViewFragment(CameraViewActivity.this)!=null){
                        getLiveViewFragment(CameraViewActivity.this).onRecordStop();
                    }
                }
            });
        }
        if (audioRecorder != null) {
            boolean isUn = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY;
            boolean isPa = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE;
            boolean isRe = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_READY;
            // On a sample-rate mismatch the recorder is released and only isUn is re-read; isPa
            // and isRe keep the status from before the release.
            if (DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature) != audioRecorder.getAudioSampleRate()) {
                audioRecorder.release();
                isUn = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY;
            }

            // Recording starts only from not-ready, paused or ready. From not-ready the recorder
            // is first rebuilt with the device sample rate, and nothing records without a
            // recordListener.
            if (isUn || isPa || isRe) {
                if (isUn) {
                    audioRecorder.setAudioSampleRate(DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature));
                    audioRecorder.createDefaultAudio(isDevAek);
                }
                if (recordListener != null) {
                    audioRecorder.startRecord(recordListener);
                }
            }
        }
    }

    public final void resetTabs() {

        // Tabs are rebuilt from an emptied channel list.
        channelList.clear();
        setTabView();
    }

}
