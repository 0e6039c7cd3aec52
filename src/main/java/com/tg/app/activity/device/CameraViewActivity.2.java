package com.tg.app.activity.device;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;
import com.appbase.custom.R;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.TGFocusingView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.activity.device.camerastat.CameraViewStat;
import com.tg.app.activity.device.ui.cameraview.CloudPlayBackFragment;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.network.socket.http.TGHttp;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase
        implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {
    public RelativeLayout relToolbar;
    public TGFocusingView.OnFocusTouchListener focusTouchListener;
    public boolean isPlaybackRunning;
    public DeviceBroadCastReceiver deviceBroadCastReceiver;
    public CameraViewStat cameraViewStat;
    public PtzView.OnPtzControlTouchListener mPtzControlTouchListener;
    public AudioRecorder mAudioRecorder;
    public boolean playToolbarShow = false;
    public int mediaUpdateCount = 0;
    /**
     * The field is volatile so a write from another thread is seen by readers. An increment is
     * still not atomic.
     */
    public volatile int frameCounter = 0;
    public int mCurrentChannel = 0;
    /**
     * A single instance is kept for the activity's life; its live start time is overwritten each
     * time playback starts.
     */
    public final WatchTime watchTime = new WatchTime();

    private void initPlayerListeners() {
        mPlayerView.setPlayerViewClickListener(this);
        mPtzControlTouchListener = new PtzView.OnPtzControlTouchListener() {
            @Override
            public void onLongCmd(int ptzCmd) {
                TGLog.i(PtzControlView.TAG, "Ptz onLongCmd true : " + ptzCmd + ": ver = " + DeviceFeatureHelper.vertOnly(mDeviceFeature) + ", hor = " + DeviceFeatureHelper.horZOnly(mDeviceFeature));
                // A vertical-only device drops commands 3 and 6, and a horizontal-only device
                // drops 2 and 1, before anything is sent.
                if (DeviceFeatureHelper.vertOnly(mDeviceFeature) && (ptzCmd == 3 || ptzCmd == 6)) {
                    return;
                }
                if (DeviceFeatureHelper.horZOnly(mDeviceFeature) && (ptzCmd == 2 || ptzCmd == 1)) {
                    return;
                }
                sendPtzLongCommand(CameraViewActivity.this, ptzCmd, true);
            }

            @Override
            public void onShortCmd(int ptzCmd) {
                TGLog.i(PtzControlView.TAG, "Ptz onShortCmd true : " + ptzCmd + ": ver = " + DeviceFeatureHelper.vertOnly(mDeviceFeature) + ", hor = " + DeviceFeatureHelper.horZOnly(mDeviceFeature));
                if (DeviceFeatureHelper.vertOnly(mDeviceFeature) && (ptzCmd == 3 || ptzCmd == 6)) {
                    return;
                }
                if (DeviceFeatureHelper.horZOnly(mDeviceFeature) && (ptzCmd == 2 || ptzCmd == 1)) {
                    return;
                }
                // Only commands 1, 2, 3 and 6 are forwarded on a short press; any other code is
                // ignored.
                if (ptzCmd == 3 || ptzCmd == 6 || ptzCmd == 2 || ptzCmd == 1) {
                    controlDeviceWithFeedback(CameraViewActivity.this, ptzCmd, true);
                }
            }

            @Override
            public void onStopCmd() {
                stopPtzCommand(CameraViewActivity.this);
                TGLog.i(PtzControlView.TAG, "Ptz onStopCmd");
            }
        };
        focusTouchListener = new TGFocusingView.OnFocusTouchListener() {
            @Override
            public void onLongCmd(int control) {
                TGLog.d(PtzControlView.TAG, "onLongCmd control = " + control);
                requestDeviceSleep();
                beforePlayback(CameraViewActivity.this, "onPtzLongCmd");
                if (mCamera != null && mCamera.isConnected()) {
                    // Pending messages 1 and 8 are cancelled, and message 14 carrying the control
                    // is posted 200 ms later. This only happens while the camera is connected.
                    eventHandler.removeMessages(1);
                    eventHandler.removeMessages(8);
                    Message msg = eventHandler.obtainMessage();
                    msg.what = 14;
                    msg.arg1 = control;
                    eventHandler.sendMessageDelayed(msg, 200L);
                }
            }

            @Override
            public void onShortCmd(int control) {
                TGLog.d(PtzControlView.TAG, "onShortCmd control = " + control);
                if (mCamera == null) {
                    return;
                }
                reToolbarHide();
                int channel = mCurrentChannel;
                // Devices with three-way channels always take the short command on channel 0,
                // whatever channel is selected.
                if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
                    channel = 0;
                }
                CameraHelper.sendPTZCMDShort(mCamera, control, channel);
            }

            @Override
            public void onStopCmd() {
                TGLog.i(PtzControlView.TAG, "onStopCmd");
                stopPtzCommand(CameraViewActivity.this);
            }

            @Override
            public void onTouch(boolean isTouchDown, boolean isZoomIn) {
                if (isTouchDown) {
                    // The zoom label is hidden while the finger is down. On release it shows the
                    // focusing text followed by "+" or "-".
                    mPlayerView.hideZoomTextView(0);
                } else {
                    String zoomTxt = ResourcesUtil.getString(R.string.focusing);
                    zoomTxt += isZoomIn ? "+" : "-";
                    mPlayerView.setZoomTextView(zoomTxt, 0);
                    reToolbarHide();
                }
            }
        };
        mPlayerView.setFocusTouchListener(focusTouchListener);
        mPlayerView.setOnPtzControlTouchListener(mPtzControlTouchListener);
        mPlayerView.setOnMediaPlayListener(new OnMediaPlayListener() {
            @Override
            public void onMediaCloudPlayUpdated(long pts) {
                if (isPlaybackFragmentVisible()) {
                    mPlayBackFragment.onMediaCloudPlayUpdated(pts);
                }
            }

            @Override
            public void onMediaPlayChanged(boolean isStart) {
                TGLog.d("CarWatchTimeHelper", "onMediaPlayChanged isStart = " + isStart);
                if (isPlaybackFragmentVisible()) {
                    if (mPlayBackFragment != null) {
                        mPlayBackFragment.onMediaPlayChanged(isStart);
                    }
                }
                // When playback stops, player info is reported and the banner is turned off. When
                // it starts, the live start time is recorded in milliseconds.
                if (!isStart) {
                    reportPlayerInfo();
                }
                if (isStart) {
                    watchTime.setStartLiveTime(System.currentTimeMillis());
                } else {
                    invokeBannerState(CameraViewActivity.this, false);
                }
            }

            @Override
            public void onMediaPlayFirstTimestamp(long pts) {
                TGLog.d("CarWatchTimeHelper", "onMediaPlayFirstTimestamp pts = " + pts);
                // Message 13 is re-armed one second after each first timestamp, so repeated calls
                // restart the delay instead of stacking.
                eventHandler.removeMessages(13);
                eventHandler.sendEmptyMessageDelayed(13, 1000L);
            }

            @Override
            public void onMediaPlayUpdated(long pts) {
                TGLog.d("CameraViewActivity", "onMediaPlayUpdated pts = " + pts);
                // Every update advances the play state by one over the pending status.
                setPlayState(CameraViewActivity.this, getPendingStatus(CameraViewActivity.this) + 1);
                if (isPlaybackReady(CameraViewActivity.this) || isLocalConnect()) {
                    if (mPlayerView.getLoadingVisibility() == View.VISIBLE) {
                        runOnUiThread(() -> {
                            mPlayerView.setLoadingVisibility(View.GONE);
                            mPlayerView.setSimServicePayBannerShow();
                        });
                    }
                    mPlayerView.updatePlaybackControl(relToolbar.getVisibility() == View.VISIBLE);
                    // For a car device, watch time is pushed to the player only until the primary
                    // watch period has ended.
                    if (DeviceHelper.isCar(mDevice) && !CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
                        mPlayerView.setWatchTime(watchTime);
                    }
                    if (!isPlayToolbarShow(CameraViewActivity.this)) {
                        runOnUiThread(() -> {
                            setToolbarVisibility(CameraViewActivity.this, View.VISIBLE);
                            mPlayerView.setToolbarVisibility(View.VISIBLE);
                            TGLog.i("CameraViewActivity", "isPlayToobarShow ==== " + isPlayToolbarShow(CameraViewActivity.this));
                            setPlayerPaused(CameraViewActivity.this, true);
                            reToolbarHide();
                        });
                    }
                    // A pts of 0 still updates the loading view and toolbar, but skips fragment
                    // sync, audio sync and the watch-time request.
                    if (pts == 0) {
                        return;
                    }
                    if (isPlaybackFragmentVisible() && mPlayBackFragment != null) {
                        mPlayBackFragment.onMediaPlayUpdated(pts);
                    }
                    mPlayerView.audioSyncPts(pts);
                    // Watch time is requested only while live video is running.
                    if (mCamera != null && mCamera.isRunningLiveVideo()) {
                        requestWatchTime();
                    }
                }
            }
        });
        mPlayerView.setOnScreencapListener(new OnScreencapListener() {
            @Override
            public void recordStart(boolean start) {
                setSessionStarted(CameraViewActivity.this, start);
                reToolbarHide();
                if (start) {
                    mPlayerView.recordingUpdate(0L);
                } else {
                    mPlayerView.screenSaveEnd();
                }
            }

            @Override
            public void recordingUpdate(long duration) {
                // Progress is forwarded only while isConnectRequested holds.
                if (isConnectRequested(CameraViewActivity.this)) {
                    runOnUiThread(() -> mPlayerView.recordingUpdate(duration));
                }
            }

            @Override
            public void recordEnd(boolean success) {
                if (success) {
                    showToast(getString(R.string.record_save));
                }
                setSessionStarted(CameraViewActivity.this, false);
                // Message 5 is posted 3 s after recording ends, whatever the result.
                eventHandler.sendEmptyMessageDelayed(5, 3000L);
                runOnUiThread(() -> mPlayerView.screenSaveEnd());
                onScreenClick();
            }
        });
        mPlayerView.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public boolean onDoubleClick(int status) {
                // Returns true unless zoom is enabled and the playback display mode is 2.
                return !isZoomEnabled(CameraViewActivity.this) || mDeviceUIHelper.getPlaybackDisplay() != 2;
            }

            @Override
            public void onScale(float factor) {
                mPlayerView.setUpdateViewSize(false);
                // Each scale event restarts the 3 s delay for message 3, so it fires only after
                // scaling has stopped for 3 s.
                eventHandler.removeMessages(3);
                eventHandler.sendEmptyMessageDelayed(3, 3000L);
            }

            @Override
            public void onSingleClick(boolean showToolBar) {
                invokeLocalFlag(CameraViewActivity.this, showToolBar);
            }
        });
        mPlayerView.setOnPlayerForeSightListener(this::onLocatePointChanged);
    }

    private void loadPopupWindow2(String tag) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", "device_cloud");
        // The timestamp is sent in seconds, not milliseconds.
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("click_page", "foreground");
        map.put("scene", "foreground");
        DeviceItem device = mDevice;
        if (device != null) {
            map.put("device_id", device.id);
        }
        TGHttp.getInstance().getPopups(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {
                    @Override
                    public void onSuccess(PopWindowBean bean) {
                        // A popup is set up only when the bean is present, show is true and
                        // content_url is non-empty. Otherwise the web URL is reset.
                        if (bean != null && bean.show && !StringUtils.isEmpty(bean.content_url)) {
                            int userId = PreferenceUtil.getInt(CameraViewActivity.this, "pre_user_id");
                            String url = bean.content_url;
                            if (!StringUtils.isUrl(url)) {
                                // A relative content_url is joined onto CoreApiUrl.TG_STATIC. When
                                // the base already ends with "/", the leading "/" of the path is
                                // dropped so the result has no double slash: "/a/b" becomes base +
                                // "a/b".
                                if (CoreApiUrl.TG_STATIC.endsWith("/") && bean.content_url.startsWith("/")) {
                                    url = bean.content_url.substring(1);
                                }
                                // The query parameters join with "&" if content_url already has a
                                // query and with "?" otherwise. For example, "/p?x=1" for user 5
                                // gives base +
                                // "p?x=1&platform=android&version=<versionName>&user_id=5".
                                if (bean.content_url.contains("?")) {
                                    url = String.format("%s%s&platform=android&version=%s&user_id=%d", CoreApiUrl.TG_STATIC, url, AppUtil.getVersionName(CameraViewActivity.this), userId);
                                } else {
                                    url = String.format("%s%s?platform=android&version=%s&user_id=%d", CoreApiUrl.TG_STATIC, url, AppUtil.getVersionName(CameraViewActivity.this), userId);
                                }
                            }
                            setLiveLogTag(CameraViewActivity.this, url);
                            String popupHeight = bean.popup_height;
                            int height = 0;
                            // Only a "px" or "dp" suffix is understood. "120px" gives 120, "40dp"
                            // gives dp2px(40), and any other form leaves the height at 0.
                            if (!StringUtils.isEmpty(popupHeight)) {
                                if (popupHeight.endsWith("px") || popupHeight.endsWith("dp")) {
                                    height = Integer.parseInt(popupHeight.substring(0, popupHeight.length() - 2));
                                }
                                if (bean.popup_height.endsWith("dp")) {
                                    height = DimenUtil.dp2px(CameraViewActivity.this, height);
                                }
                            }
                            setStreamIndex(CameraViewActivity.this, height);

                            TGLog.d("CameraViewActivity", "getPopups onSuccess content = " + getCurrentTag(CameraViewActivity.this) + ", height = " + height);
                            if (mPlayBackFragment != null) {
                                mPlayBackFragment.setWebUrl(getCurrentTag(CameraViewActivity.this));
                                mPlayBackFragment.setWebHeight(getDisplayMode(CameraViewActivity.this));
                                // Only a CloudPlayBackFragment is told to show the web view; other
                                // fragments just receive the URL and height.
                                if (mPlayBackFragment instanceof CloudPlayBackFragment) {
                                    mPlayBackFragment.showWebView();
                                }
                            }
                        } else {
                            setLiveLogTag(CameraViewActivity.this, "");
                            if (mPlayBackFragment != null) {
                                mPlayBackFragment.setWebUrl(getCurrentTag(CameraViewActivity.this));
                            }
                        }
                    }
                });
    }

    private void onActivityDestroy() {
        TGLog.i("CameraViewActivity", "onActivityDestroy");
        CameraViewStat stat = cameraViewStat;
        if (stat != null) {
            stat.onDestroy();
        }
        AudioRecorder recorder = mAudioRecorder;
        if (recorder != null) {
            recorder.release();
        }
        mAudioRecorder = null;
        try {
            unregisterReceiver(deviceBroadCastReceiver);
        } catch (Throwable e) {
            // the receiver may not have been registered
        }
        // Clears every pending message so delayed posts (3, 5, 13, 14) cannot run after the
        // activity is gone.
        eventHandler.removeCallbacksAndMessages(null);
        int origin = mOrigin;
        // For origins 7 and 8 on a car device, the device's AP network, named prefix plus uuid, is
        // removed. The camera is then disconnected and LAN search is disabled.
        if ((origin == 7 || origin == 8) && DeviceHelper.isCar(mDevice)) {
            String wifi = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + mDevice.uuid;
            TGLog.d("wifi = " + wifi);
            BizWiFiUtil.removeDeviceWifi();
            WiFiScanManager.scanner().removeNetwork(this, wifi);
            Camera camera = mCamera;
            if (camera != null) {
                camera.disconnect();
                DeviceItem device = mDevice;
                if (device != null) {
                    mCamera.disableLanSearch(device.password);
                }
            }
        }
    }

    private void queryCarWatchTime() {
        // Only primary car devices query watch time.
        if (DeviceHelper.isCarPrimary(mDevice)) {
            CarWatchTimeHelper.watchTimeQuery(mDevice.uuid, this::onWatchTimeLoaded);
        }
    }

    /**
     * Cloud playback is hidden for doorbells without an SD card and for local connections.
     */
    private boolean isShowCloudPlayback() {
        if (DeviceHelper.isDoorBellNotSdCard(mDevice)) {
            return false;
        }
        if (isLocalConnect()) {
            TGLog.d("CameraViewActivity", "isShowCloud: local connect, hide cloud playback");
            return false;
        }
        return !isLocalConnect();
    }

    /**
     * The dialog is created once on first use and then reused.
     */
    private BottomSheetListDialog getBottomSheetDialog() {
        if (bottomSheetListDialog == null) {
            bottomSheetListDialog = new BottomSheetListDialog(this);
            bottomSheetListDialog.setCanceledOnTouchOutside(true);
            bottomSheetListDialog.setCancelable(true);
        }
        return bottomSheetListDialog;
    }

    private void applyToolbarVisibility(int visibility) {
        // In the multi-channel layout a GONE request is ignored and the toolbar stays. Other
        // non-VISIBLE values still hide it.
        if (shouldShowMultiChannelLayout() && visibility == View.GONE) {
            return;
        }
        if (visibility == View.VISIBLE) {
            if (relToolbar.getVisibility() != View.VISIBLE) {
                // setListener(null) clears the listener left by an earlier hide animation. Without
                // it, that listener's INVISIBLE would fire when this show animation ends.
                relToolbar.animate()
                        .translationY(0f)
                        .alpha(1f)
                        .setDuration(240)
                        .setListener(null)
                        .start();
                // The view is made visible at once so the slide-in can be seen; the animation only
                // restores translation and alpha.
                relToolbar.setVisibility(View.VISIBLE);
            }
        } else {
            if (relToolbar.getVisibility() == View.VISIBLE) {
                // The toolbar slides up by its own height and only turns INVISIBLE when the
                // animation ends, so it keeps its layout space.
                int toolbarHeight = relToolbar.getHeight();
                relToolbar.animate()
                        .translationY(-toolbarHeight)
                        .setDuration(240)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                relToolbar.setVisibility(View.INVISIBLE);
                            }
                        })
                        .start();
            } else {
                // A toolbar that is already not visible is set to INVISIBLE directly, so a GONE
                // request also ends as INVISIBLE.
                relToolbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void stopPtzCommand(CameraViewActivity activity) {
        activity.onPtzStopCmd2();
    }

    public static void resumeMainView(CameraViewActivity activity) {
        activity.checkLanguage();
    }

    public static void refreshPlaybackInfo(CameraViewActivity activity) {
        activity.fetchDevicePassword();
    }

    public static int getMediaUpdateCount(CameraViewActivity activity) {
        return activity.mediaUpdateCount;
    }

    public static void setFrameCounter(CameraViewActivity activity, int count) {
        activity.frameCounter = count;
    }

    public static boolean isWatchTimeValid(CameraViewActivity activity) {
        return activity.isWatchTimeValid();
    }

    public static WatchTime getWatchTime(CameraViewActivity activity) {
        return activity.watchTime;
    }

    public static void refreshPlayerState(CameraViewActivity activity) {
        activity.refreshPlayerState();
    }

    /**
     * Clears the view's padding and hands on the insets with zero system window insets, so
     * children receive no system inset.
     */
    public static WindowInsets clearWindowInsets(View view, WindowInsets insets) {
        view.setPadding(0, 0, 0, 0);
        return insets.replaceSystemWindowInsets(0, 0, 0, 0);
    }

    /**
     * Zoom is allowed only while playback is running.
     */
    public static boolean isZoomEnabled(CameraViewActivity activity) {
        return activity.isPlaybackRunning;
    }

    public static void refreshDeviceState(CameraViewActivity activity) {
        activity.refreshDeviceState();
    }

    public static String getDeviceText(CameraViewActivity activity) {
        return activity.getDeviceText();
    }

    public static void refreshToolbar(CameraViewActivity activity) {
        activity.requestDeviceStatus();
    }

    public static int getChannelIndex(CameraViewActivity activity) {
        return activity.mCurrentChannel;
    }

    public static boolean isPlaybackReady(CameraViewActivity activity) {
        return activity.checkDeviceAvailable();
    }

    public static boolean isPlayToolbarShow(CameraViewActivity activity) {
        return activity.playToolbarShow;
    }

    public static void refreshPlayback(CameraViewActivity activity) {
        activity.refreshPlayback();
    }

    public static Handler getHandler(CameraViewActivity activity) {
        return activity.eventHandler;
    }
}
