package com.tg.app.activity.device;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.ViewAnimFactory;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.feat.device_feed.control.PetSoundHelper;
import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.device.settings.CustomPetSoundActivity;
import com.tg.app.activity.device.ui.cameraview.CameraLampFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.CameraSittingLampFragment;
import com.tg.app.activity.device.ui.cameraview.MapLiveFragment;
import com.tg.app.activity.device.ui.cameraview.OnBottomControlViewListener;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.CameraConnectionStateHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.CameraPlayerPiPView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.ThingModelBean;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraRecordListener;
import com.tg.data.media.VideoDecoder;
import com.tg.helper.ThinkModelHelper;

import dagger.hilt.android.AndroidEntryPoint;
import java.util.ArrayList;
import java.util.List;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    public FrameLayout mFlContainer;
    public RelativeLayout relCameraView;
    public View cameraTab;
    public boolean isPlaybackRunning;
    public CameraLiveViewFragment liveViewFragment;
    public boolean backgroundPlay;
    public OnICameraRecordListener recordListener;
    public boolean isConnecting = false;
    /**
     * 如果是多通道，通道信息
     */
    public int currentChannel = 0;
    public int playType = 0;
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
    public final List<String> channelList = new ArrayList<>();
    /**
     * 横竖屏
     */
    public boolean isFullScreen;
    public int playMode;
    public final PlayBackBaseFragment.ErrorMessageListener errorMessageListener;

    public final void animateCameraViewHeight(final int start, final int end, long duration, final String from) {
        // GPS车机和TrailCam仅在本地连接时执行动画
        if ((DeviceHelper.isGPSCar(mDevice) || DeviceItemHelper.isTrailCam(mDevice)) && !isLocalConnect()) {
            return;
        }
        TGLog.d("relCameraView", "createValueAnimate start :" + start + " end: " + end + ", end1 = " + end + ", from = " + from);
        ViewAnimFactory viewAnimFactory = new ViewAnimFactory();
        viewAnimFactory.setView(relCameraView);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(viewAnimFactory, "height", start, end);
        objectAnimator.setDuration(duration);
        objectAnimator.addUpdateListener(CameraViewActivity.this::onHeightAnimated);
        // The player position is reset before the animation starts, not when it ends.
        mPlayerView.resetPlayerLocation();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.setupEndValues();
                // If the state read back no longer equals end, the follow-up goes to
                // invokeRecordEvent with that value, end and 100 ms. The view updates below run
                // only once the two match.
                if (getPlayerState(CameraViewActivity.this) != end) {
                    invokeRecordEvent(CameraViewActivity.this, getPlayerState(CameraViewActivity.this), end, 100L, from);
                } else {
                    if (isPlaybackFragmentVisible()) {
                        if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, getBaseContext())) {
                            mPlayerView.updateView();
                        }
                        mPlayBackFragment.addPlayBackFooterView();
                    }
                    if (isWatchTimeValid(CameraViewActivity.this)) {
                        getLiveViewFragment(CameraViewActivity.this).updateDeviceFeature(mDeviceFeature);
                        mPlayerView.updateView();
                    }
                    if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                        mPlayerView.updateCameraViewSize();
                    }
                }
            }

            @Override
            @RequiresApi(api = 19)
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        objectAnimator.start();
    }

    public final VideoDecoder getMediaSyncDecoder() {
        // A picture-in-picture player decodes through its mini media sync rather than the player
        // view's own.
        if (mPlayerView.getPlayerView() instanceof CameraPlayerPiPView) {
            return ((CameraPlayerPiPView) mPlayerView.getPlayerView()).getMediaSyncMini();
        }
        return mPlayerView.getMediaSync();
    }

    public final void initLiveFragment() {
        // Operator precedence makes this (neither GPS car nor TrailCam) or local connection. Only
        // a remote GPS car or TrailCam gets the map fragment.
        if (!DeviceHelper.isGPSCar(mDevice) && !DeviceItemHelper.isTrailCam(mDevice) || isLocalConnect()) {
            CameraLiveFragment fragment;
            if (!DeviceHelper.isLamp(mDevice) && !DeviceHelper.isReadCompanionDevice(mDevice)) {
                fragment = CameraLiveFragment.newInstance(mDeviceFeature, mDevice, isLandscape, mPlayerView.getPlayerStatus());
            } else if (DeviceHelper.isWiFiSittingDevice(mDevice)) {
                fragment = CameraSittingLampFragment.newInstance(mDeviceFeature, mDevice, isLandscape, mPlayerView.getPlayerStatus());
            } else {
                fragment = CameraLampFragment.newInstance(mDeviceFeature, mDevice, isLandscape, mPlayerView.getPlayerStatus());
            }
            fragment.setOnPtzControlTouchListener(ptzControlTouchListener);
            Camera camera = mCamera;
            DeviceFeature deviceFeature = mDeviceFeature;
            // Channel 0 is used when no device feature is loaded.
            fragment.setCamera(camera, deviceFeature == null ? (short) 0 : (short) deviceFeature.currentPlayer);
            liveViewFragment = fragment;
        } else {
            liveViewFragment = MapLiveFragment.newInstance(mDeviceFeature, mDevice, isLandscape, mPlayerView.getPlayerStatus());
            if (DeviceHelper.isCar(mDevice)) {
                mPlayerView.setResolutionHide(true);
                hideCarControls();
            }
        }
        // Clears any control click listener left from the previous mode.
        getPlayerView().setOnControlClickListener(null);
        backgroundPlay = false;
        attachLiveFragment();
        mPlayerView.setCameraType(0, mDevice);
        updateTabState(1);
        liveViewFragment.setBottomControlViewListener(new OnBottomControlViewListener() {
            @Override
            public void onQualityClick() {
                if (mPlayerView != null) {
                    mPlayerView.resolutionChanged();
                }
            }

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
        });
        liveViewFragment.setRecordAudioListener(new RecordAudioView.IRecordAudioListener() {
            @Override
            public void onRecordStart() {
                reportAction(CameraViewActivity.this, "onSpeaking");
                prepareTalkback(CameraViewActivity.this);
                mPlayerView.audioReset();
                boolean talkback2W = CameraViewHelper.isTalkback2W(getBaseContext());
                TGLog.i("CameraViewActivity", "CameraViewHelper.isTalkback2W = supportTalkBack = " + talkback2W);
                // 不支持双向对讲时，对讲期间静音
                if (!talkback2W) {
                    mPlayerView.setMuteEnable(false);
                }
            }

            @Override
            public void onRecordStop() {
                // Two-way support is queried again at stop. Mute is restored only if talkback is
                // still not two-way.
                if (!CameraViewHelper.isTalkback2W(getBaseContext())) {
                    mPlayerView.setMuteEnable(true);
                }
                finishTalkback(CameraViewActivity.this);
            }

            @Override
            public void showAudioPermissionDialog(boolean show) {
                CameraViewActivity.this.showAudioPermissionDialog(show);
            }
        });
        // The activity flag and the player view flag are cleared together so the two stay in step.
        isPlaybackRunning = false;
        mPlayerView.setPlaybackRunning(false);
        onLiveModeEntered();
        TGLog.d("mIsPlayblackRunning >> " + JSON.toJSONString(Boolean.valueOf(isPlaybackRunning)));
        recordListener = this::onRecordData;
    }

    public final void applyPlaybackSettings(String type) {
        getGetEnv();
        if ("message_detail_page".equals(type)) {
            mDeviceUIHelper.setIsScrolled(true);
        }
        if (mPlayBackFragment != null) {
            mPlayBackFragment.setDeviceUIHelper(mDeviceUIHelper);
            TGLog.d("CameraViewActivity", "mIsPlayblackRunning = " + isPlaybackRunning);
            mPlayBackFragment.setPlayblackRunning(isPlaybackRunning);
            mPlayBackFragment.setErrorMessageListener(errorMessageListener);
            if (deviceSettingsInfo != null) {
                // -999 is treated as having no cached size and is skipped.
                if (deviceSettingsInfo.total != -999) {
                    TGLog.i("SD卡状态监控", "缓存的数据 " + deviceSettingsInfo.total);
                    mPlayBackFragment.setSdCardSize(deviceSettingsInfo.total, false);
                }
                if (mDevice != null && playType == 1) {
                    // When playback is running with playType 1 and a cached size of 0, the hub
                    // camera for this device is disconnected.
                    if (isPlaybackRunning && deviceSettingsInfo.total == 0) {
                        Camera camera = CameraHub.getInstance().getCamera(mDevice.uuid);
                        if (camera != null) {
                            camera.disconnect();
                        }
                    }
                }
            }
        }

    }

    //打开宠物音乐设置界面
    public final void openPetSoundSettings() {
        Intent intent = new Intent(this, CustomPetSoundActivity.class);
        // The uuid is set on the helper before the alarm tone bean is read and handed to the next
        // screen.
        PetSoundModuleHelper.setUuid(mDevice.uuid);
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("ext_audio_codecs", PetSoundModuleHelper.getAlarmToneCapBean().audioCodecs);
        intent.putExtra("ext_alarm_tone_cap_bean", PetSoundModuleHelper.getAlarmToneCapBean());
        PetSoundHelper.getInstance().setAlarmToneCapBean(PetSoundModuleHelper.getAlarmToneCapBean());
        if (StringUtils.equals("ext_sound_list_from_lamp", mFrom)) {
            intent.putExtra("ext_sound_list_from", "ext_sound_list_from_lamp");
        }
        // Started with request code 0.
        startActivityForResult(intent, 0);
    }

    /**
     * setCameraViewHeight saves the current height into playMode before applying the new one, so
     * playMode holds the height from the previous call. With height 600 and screen height 2000,
     * entering full screen gives playMode 600 and height 2000. Leaving gives height 600 again, and
     * playMode becomes 2000.
     */
    public final void updateFullScreenLayout() {
        cameraTab.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        mFlContainer.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        View rootView = findViewById(com.tg.app.R.id.rootView);
        if (rootView != null) {
            rootView.setFitsSystemWindows(!isFullScreen);
        }
        if (isFullScreen) {
            setCameraViewHeight(UIUtil.getScreenHeight(this));
        } else {
            setCameraViewHeight(playMode);
        }
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            mPlayerView.updateCameraViewSize();
        }
    }

    public final void postRefreshCameraView() {
        // Posts to the UI thread, so it can be called from any thread.
        runOnUiThread(CameraViewActivity.this::refreshCameraView);
    }

    public final void sendZoomPosition(float lenses, int x, int y, int width) {
        TGLog.d("ZoomView", "onZoom send lenses======" + lenses + "，deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos);
        // mCamera and deviceSettingsInfo must both be set, since the log line and the send
        // dereference them. The request goes out as IO control 1032 with a final argument of 1.
        mCamera.sendIOCtrl(1032, AVIOCTRLDEFs.Tcis_SetPtzPosReq.parseContent(x, y, lenses, width, 1));
    }

    public final void checkPrivateMode() {
        DeviceItem device = mDevice;
        if (device != null && DeviceItemHelper.isVerticalDevice(device)) {
            ThinkModelHelper.getInstance().getThingModelBean(mDevice.uuid, new ThinkModelHelper.ThinkModelBeanCallBack() {
                @Override
                public void success(ThingModelBean bean) {
                    // The property is compared as text. Only "1.0", ignoring case, counts as open;
                    // any other text, including "1", takes the closed branch.
                    if (bean != null && bean.getProperty("private_mode") != null) {
                        String privateMode = bean.getProperty("private_mode").toString();
                        String deviceId = bean.getDeviceId();
                        String state;
                        String openFlag;
                        if (privateMode.equalsIgnoreCase("1.0")) {
                            state = "DEVICE_ONLINE";
                            openFlag = "1";
                        } else {
                            openFlag = "0";
                            state = "DEVICE_SHUTDOWN";
                        }
                        // Responses for a different device id are ignored.
                        if (mDevice != null && deviceId.equals(mDevice.uuid)) {
                            if (!"DEVICE_SHUTDOWN".equals(state) && !"0".equals(openFlag)) {
                                Log.i("CameraViewActivity", "Device is online: " + deviceId);
                                if (mDevice != null) {
                                    mDevice.is_open = 1;
                                    mPlayerView.setBackground();
                                    mPlayerView.setPlayerStatus(0);
                                }
                            } else {
                                Log.i("CameraViewActivity", "Device is physical camera close: " + deviceId);
                                if (mDevice != null) {
                                    mDevice.is_open = 2;
                                    mPlayerView.hidePtz();
                                    mPlayerView.setPlayerStatus(241);
                                }
                            }
                        }
                        return;
                    }
                    TGLog.i("CameraViewActivity", "getThingModel =-=thingModelBean=== null or thingModelBean.getProperty(private_mode) =null");
                }
            });
        }
    }

    public final void onConnectState(int state) {
        if (state == 2) {
            connectionStateHelper.resetConnectCount();
            mPlayerView.mediaSyncStart();
            isConnecting = false;

            bindCameraListeners();
            // After a connect, live starts when the live tab is visible, or when playback exists
            // but is not running. The current playback time is replayed in both cases.
            if (isLiveFragmentVisible() || (mPlayBackFragment != null && !isPlaybackRunning)) {
                startLive();
                if (mPlayBackFragment != null) {
                    mPlayBackFragment.rePlayCurrentTime();
                }
            } else if (mPlayBackFragment != null) {
                getGetEnv();
                mPlayBackFragment.rePlayCurrentTime();
            }

            setLiveClicked(true);
            mPlayerView.initDeviceInfo();
        } else if (state == 1025) {
            if (playType == 0 || !isPlaybackRunning) {
                // Removing before re-sending collapses repeated 1025 states into a single message
                // 12, one second after the last one.
                eventHandler.removeMessages(12);
                eventHandler.sendEmptyMessageDelayed(12, 1000L);
            }
        } else if (state == 13) {
            removeWatch2Report();
            connectionStateHelper.receiveStates(state);
        } else if (state == 5) {
            fetchDevicePassword();
        } else if (state == 1) {
            autoCameraLoading();
            connectionStateHelper.receiveStates(state);
        } else if (state != 1030) {
            removeWatch2Report();
            connectionStateHelper.receiveStates(state);
            //playback播放时候的state状态 状态从固件返回
            if (playType != 2 || !isPlaybackRunning) {
                if (isLocalConnect()) {
                    WifiAp wifiAp = NetworkUtil.getConnectWifiSSID(getBaseContext());
                    // The SSID must end in an underscore plus 12 word characters, as in
                    // "XYZ_0123456789ab". Otherwise the player shows status 14 and no reconnect is
                    // tried.
                    if (!TextUtils.isEmpty(wifiAp.ssid) && wifiAp.ssid.matches(".*_\\w{12}")) {
                        // Blocks the calling thread for one second before reconnecting.
                        SystemClock.sleep(1000L);
                        connect();
                    } else {
                        mPlayerView.setPlayerStatus(14);
                    }
                } else if (state == 3) {
                    // This return also skips hideTopInfoIfDisconnected at the end of the method.
                    if (mPlayBackFragment instanceof SdCardPlayBackFragment && mPlayBackFragment.getSdCardSize() == 0) {
                        mPlayerView.setPlayerStatus(6);
                        return;
                    }
                    // The same state has already been passed to receiveStates just above, so it
                    // reaches the helper a second time.
                    connectionStateHelper.receiveStates(state);
                } else if (state == 8) {
                    Device basic = DeviceItem.createBasicDevice(mDevice);
                    if (CameraHub.getInstance().supportDowngrade(basic)) {
                        // The downgraded camera replaces mCamera and needs this activity
                        // registered again as its listener. Only one fragment is resumed, and the
                        // live fragment takes precedence.
                        mCamera = CameraHub.getInstance().downgrade(basic);
                        mCamera.registerICameraListener(this);
                        if (liveViewFragment != null) {
                            liveViewFragment.onResume();
                        } else if (mPlayBackFragment != null) {
                            mPlayBackFragment.onResume();
                        }
                    }
                }
            }
        }

        // Every state except 2 hides the top info. The only exception is the early return for an
        // empty SD card.
        if (state != 2) {
            hideTopInfoIfDisconnected();
        }
    }

    public final void onResultSuccess(Result result) {
        // Success data must be a non-null Boolean, because it is unboxed here.
        if (result instanceof Result.Success && (Boolean) ((Result.Success) result).getData()) {
            requestWaterLevelStatus();
        }
    }

    public final void scheduleLiveRefresh() {
        eventHandler.post(CameraViewActivity.this::hideFlContainer);
    }

    public final void setCameraViewHeight(int playHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();
        // In a ConstraintLayout, a width of 0 means the width comes from the constraints.
        params.width = 0;
        // Saves the outgoing height so updateFullScreenLayout can restore it. A second call in a
        // row overwrites the saved value.
        playMode = params.height;
        params.height = playHeight;
        TGLog.d("CameraPlayerView", "setCameraViewHeight playHeight = " + playHeight);
        mPlayerView.setCameraViewSize(params.height);
        relCameraView.setLayoutParams(params);
    }

    public final void onPtzShortCmd(int cmdId, boolean isChannelCmd) {
        requestDeviceSleep();
        uploadLog("onShortCmd");
        TGLog.d(PtzControlView.TAG, "onPtzShortCmd = " + cmdId + ",channel = " + currentChannel);
        // Sleep requests and log upload happen even when the command is dropped because the camera
        // is disconnected or playback is running.
        if (mCamera == null || !mCamera.isConnected() || isPlaybackRunning) {
            return;
        }
        reToolbarHide();
        // Cancels pending message 2 before the command is sent, then schedules a fresh refresh.
        eventHandler.removeMessages(2);
        mCamera.sendPTZCMDShort(cmdId, currentChannel);
        scheduleDelayedRefresh();
        mPlayerView.ptzDirection(cmdId, isChannelCmd);
    }

    public final void showFourPlayerSheet(int curChannel) {
        CameraBottomSheetDialogHelper.createChangeFourPlayerSheetDialogHelper(getBottomSheetDialog(), curChannel, (channel, url, name) -> onPlayerChanged(channel, url, name));
    }

    public final void onPtzStopCmd() {
        requestDeviceSleep();
        // Even without a connection, the delayed refresh is still scheduled.
        if (mCamera == null || !mCamera.isConnected()) {
            scheduleDelayedRefresh();
            return;
        }
        reToolbarHide();
        eventHandler.removeMessages(2);
        TGLog.d(PtzControlView.TAG, "onPtzStopCmd()) ");
        int curChannel = currentChannel;
        // Devices with three-way channels always receive the stop on channel 0, whatever the
        // current channel.
        if (DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature)) {
            curChannel = 0;
        }
        // Command 0 is sent as the stop for the chosen channel.
        mCamera.sendPTZCMD(0, curChannel);
        scheduleDelayedRefresh();
    }

    public final String joinChannelList() {
        StringBuilder builder = new StringBuilder();
        // Every entry is followed by a comma, including the last. ["a","b"] gives "a,b," and an
        // empty list gives "".
        for (int i = 0; i < channelList.size(); i++) {
            builder.append(channelList.get(i));
            builder.append(",");
        }
        return builder.toString();
    }

    public final void updatePlayerStatus(int status, boolean stop) {
        mPlayerView.setPlayerStatus(status);
        if (stop) setLiveClicked(false);
    }

    public final void fetchNoCardPrompt(long delayMillis, String pageTag) {
        // A delay of 0 means the prompt is never shown, not that it is shown at once.
        if (delayMillis == 0L) return;
        TGLog.i("CameraViewActivity", "--------fetchNoCardPrompt弹窗定时器启动---------");
        new Handler(Looper.getMainLooper()).postDelayed(() -> showNoCardPrompt(pageTag), delayMillis);
    }

    public final void showLampDeviceTip(Context context, DeviceItem mDeviceInfo) {
        if (!DeviceHelper.isLamp(mDeviceInfo)) return;
        if (context == null) return;
        // The user id is read through this activity, while the flag is read and written through
        // the context argument.
        final int userId = PreferenceUtil.getInt(this, "pre_user_id");
        // The tip appears once per device per user, keyed by uuid + "lamp_device_tip" + user id.
        // The flag is stored before the tip shows. With no device item nothing is stored.
        if (mDeviceInfo == null || !PreferenceUtil.getBoolean(context, mDeviceInfo.uuid + "lamp_device_tip" + userId)) {
            if (mDeviceInfo != null) {
                PreferenceUtil.setBoolean(context, mDeviceInfo.uuid + "lamp_device_tip" + userId, true);
            }
            TGThreadPool.executeOnUiThread(() -> showFloatingWindow(context));
        }
    }
}
