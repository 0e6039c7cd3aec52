package com.tg.app.activity.device;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.zaldefen.view.TGTabSwitchView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.trouble.shooting.entry.DebuggingAssistant;
import com.brirolin.feature.device.query.DeviceFieldMappingKt;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.WorkOrderHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.message.msg.ServiceInfoHelper;
import com.tg.network.socket.http.TGHttp;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements
        OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    public RelativeLayout relToolbar;
    public TextView deviceNameView;
    public ImageButton settingsButton;
    public FrameLayout mFlContainer;
    public RelativeLayout relCameraView;
    public View cameraTab;
    public View navView;
    public boolean isMuteOn = false;
    public boolean isConnectionFailed = false;
    /**
     * Set once the first post-connection requests are sent in getGetEnv.
     */
    public boolean isNetworkOk = false;

    public boolean isPlaybackRunning;
    public TGTabSwitchView tabSwitchView;
    public ACCameraShowErrorView errorView;

    public boolean isFullScreen; //当前是否是全屏
    public int lastOrientation;
    public final OnMediaFormatChangedListener formatChangedListener;

    /**
     * Values 1 and 2 let onAdjustHeight resize the layout in portrait.
     */
    public int playType = 0;

    public CameraLiveViewFragment liveViewFragment;

    @Override
    public void getClickPopups(String code) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("popup_type", code);
        // The device uuid is preferred; the camera uid is used only when there is no device.
        maps.put("uuid", mDevice != null ? mDevice.uuid : mCamera.uid);
        TGHttp.getInstance().getClickPopups(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {
                    @Override
                    public void onSuccess(PopWindowBean popWindow) {
                        if (popWindow != null && popWindow.show && !StringUtils.isEmpty(popWindow.content_url)) {
                            int userId = PreferenceUtil.getInt(CameraViewActivity.this, "pre_user_id");
                            String url = popWindow.content_url;
                            if (!StringUtils.isUrl(url)) {
                                // A relative popup URL is joined to TG_STATIC. A leading "/" is
                                // dropped only when TG_STATIC already ends with "/". The query
                                // goes after "&" if the URL already has "?", otherwise after "?".
                                // For example, "/p/a.html" becomes TG_STATIC +
                                // "p/a.html?platform=android&version=<name>&user_id=42".
                                if (CoreApiUrl.TG_STATIC.endsWith("/")) {
                                    if (popWindow.content_url.startsWith("/")) {
                                        url = url.substring(1);
                                    }
                                }
                                if (popWindow.content_url.contains("?")) {
                                    url = String.format("%s%s&platform=android&version=%s&user_id=%d", CoreApiUrl.TG_STATIC, url, AppUtil.getVersionName(CameraViewActivity.this), userId);
                                } else {
                                    url = String.format("%s%s?platform=android&version=%s&user_id=%d", CoreApiUrl.TG_STATIC, url, AppUtil.getVersionName(CameraViewActivity.this), userId);
                                }
                            }
                            setLiveLogTag(CameraViewActivity.this, url);
                            int height = 0;
                            if (!StringUtils.isEmpty(popWindow.popup_height)) {
                                // Only "px" and "dp" suffixes are read; "300px" gives 300 and
                                // "120dp" gives dp2px of 120. Any other suffix leaves 0, and a
                                // non-integer prefix such as "12.5dp" makes parseInt throw.
                                if (popWindow.popup_height.endsWith("px") || popWindow.popup_height.endsWith("dp")) {
                                    height = Integer.parseInt(popWindow.popup_height.substring(0, popWindow.popup_height.length() - 2));
                                }
                                if (popWindow.popup_height.endsWith("dp")) {
                                    height = DimenUtil.dp2px(CameraViewActivity.this, height);
                                }
                            }
                            setStreamIndex(CameraViewActivity.this, height);
                            TGLog.d("CameraViewActivity", "getPopups onSuccess content = " + getCurrentTag(CameraViewActivity.this) + ", height = " + height);
                            // The playback fragment takes precedence over the live fragment. Only
                            // the live branch calls onAdjustHeight(true) to make room for the web
                            // banner. The return skips the reset below.
                            if (mPlayBackFragment != null) {
                                mPlayBackFragment.setWebUrl(getCurrentTag(CameraViewActivity.this));
                                mPlayBackFragment.setWebHeight(getDisplayMode(CameraViewActivity.this));
                                mPlayBackFragment.showWebView();
                            } else if (getLiveViewFragment(CameraViewActivity.this) instanceof CameraLiveFragment) {
                                getLiveViewFragment(CameraViewActivity.this).setWebUrl(getCurrentTag(CameraViewActivity.this));
                                getLiveViewFragment(CameraViewActivity.this).setWebHeight(getDisplayMode(CameraViewActivity.this));
                                getLiveViewFragment(CameraViewActivity.this).showWebView();
                                onAdjustHeight(true);
                            }
                            return;
                        } else {
                            // With no popup to show, the stored URL is cleared and the same
                            // cleared value is pushed to whichever fragment is present.
                            setLiveLogTag(CameraViewActivity.this, "");
                        }
                        if (mPlayBackFragment != null) {
                            mPlayBackFragment.setWebUrl(getCurrentTag(CameraViewActivity.this));
                        } else if (getLiveViewFragment(CameraViewActivity.this) instanceof CameraLiveFragment) {
                            getLiveViewFragment(CameraViewActivity.this).setWebUrl(getCurrentTag(CameraViewActivity.this));
                        }
                    }
                });

    }

    public int getContainerHeight() {
        return mFlContainer.getHeight();
    }

    @Override
    public void getGetEnv() {
        // isNetworkOk makes this one-shot. The feature list, record query and run-time state are
        // requested once, on the first call where the camera is connected.
        if (!isNetworkOk && mCamera != null && mCamera.isConnected()) {
            requestFeatureList();
            mCamera.sendIOCtrl(786,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));
            CameraHelper.getDeviceRunTimeState(mCamera);
            isNetworkOk = true;
        }
    }

    public final void getServiceInfo() {
        if (mDevice != null) {
            // The service query is skipped for a local connection.
            if (!isLocalConnect()) {
                ServiceInfoHelper.getServiceInfo(mDevice.uuid, new ServiceInfoHelper.ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>>() {
                    @Override
                    public void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                        TGLog.i("CameraViewActivity", "[query][onSuccess] resp = " + resp);
                        if (resp != null) {

                            DeviceServiceStatusBean data = resp.get(mDevice.uuid);
                            if (data != null) {
                                // The service status is merged into mDevice before the fragments
                                // get it, so they see the updated fields.
                                DeviceFieldMappingKt.applyService(mDevice, data);
                                if (DeviceHelper.is4GDevice(mDevice)) {
                                    resumeMainView(CameraViewActivity.this);
                                }
                                invokeEnsureConnect(CameraViewActivity.this);
                                if (mPlayBackFragment != null) {
                                    mPlayBackFragment.setDeviceItem(mDevice);
                                }
                                if (getLiveViewFragment(CameraViewActivity.this) != null) {
                                    getLiveViewFragment(CameraViewActivity.this).setDeviceItem(mDevice);
                                }

                                // Car primary devices refresh the live player while watch time is
                                // neither ended nor expired, and fall back to playback otherwise.
                                // A trail cam that also has a service gets refreshPlayerState
                                // twice.
                                if (DeviceHelper.isCarPrimary(mDevice)) {
                                    isPlaybackReady(CameraViewActivity.this);
                                    if (!CarWatchTimeHelper.isCarPrimaryWatchEnd(getWatchTime2(CameraViewActivity.this))
                                            && !CarWatchTimeHelper.isCarPrimaryWatchExpired(getWatchTime2(CameraViewActivity.this))) {
                                        refreshPlayerState(CameraViewActivity.this);
                                    } else {
                                        refreshPlayback(CameraViewActivity.this);
                                    }
                                } else if (DeviceHelper.hasServe(mDevice, false)) {
                                    refreshPlayerState(CameraViewActivity.this);
                                }
                                if (DeviceItemHelper.isTrailCam(mDevice)) {
                                    refreshPlayerState(CameraViewActivity.this);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        String msg = "errorCode = " + errorCode + " , errorInfo = " + message;
                        TGLog.i("CameraViewActivity", "[query][onResponseError] " + msg);
                    }
                });
            }
        }
    }

    public int getTabHeight() {
        return cameraTab.getHeight();
    }

    public final void getWorkOrder() {
        if (mDevice != null) {
            List<String> list = new ArrayList<>();
            list.add(mDevice.uuid);
            // With a single uuid the joined string is just that uuid.
            WorkOrderHelper.getWorkOrder(StringUtils.join(list, ","), map -> onWorkOrderResult(map));
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "CutPasteId"})
    @Override
    public void initView() {
        // The base views must exist first. tabSwitchView is assigned before updateCustomerToolbar
        // uses it.
        super.initView();

        relToolbar = findViewById(R.id.rl_camera_view_toolbar);
        deviceNameView = findViewById(R.id.tv_camera_view_device_name);
        DebuggingAssistant.Companion.attach(this, deviceNameView, false, false, null);
        settingsButton = findViewById(R.id.btn_camera_view_settings);

        serviceSettingItem = findViewById(R.id.settings_item);

        tabSwitchView = findViewById(R.id.switchTab);
        updateCustomerToolbar();

        mPlayerView = findViewById(R.id.camera_view_player);
        mPlayerView.setDeviceUIHelper(mDeviceUIHelper);
        mPlayerView.setFloatView(relToolbar);
        mPlayerView.setFormatChangedListener(formatChangedListener);
        errorView = findViewById(R.id.ll_playback_view_cloud_service_none);
        mPlayerView.setCameraPlayerStatusListener(playerStatusListener);
        mFlContainer = findViewById(R.id.camera_view_container);
        relCameraView = findViewById(R.id.rel_camera_view_layout);
        cameraTab = findViewById(R.id.ll_camera_tab);
        // navView is looked up inside the tab bar with the same id as serviceSettingItem, hence
        // the CutPasteId suppression.
        navView = cameraTab.findViewById(R.id.settings_item);

        bindClickListeners();
        mPlayerView.setMinimalistStyle(true);

        // Two-way communication mode is on for two-way talkback or for a device with AEC.
        mPlayerView.setCommunicationMode(CameraViewHelper.isTalkback2W(getBaseContext())
                || (mDeviceFeature != null && mDeviceFeature.isAec));
    }

    @Override
    public boolean isMicrophoneClose() {
        TGLog.d("CameraViewActivity", "mIsPlayblackRunning = " + isPlaybackRunning);
        TGLog.d("CameraViewActivity", "mDeviceFeature = " + JSON.toJSONString(mDeviceFeature));
        if (!isPlaybackRunning && mDeviceFeature != null) {
            TGLog.d("CameraViewActivity", "supportMicrophone = " + mDeviceFeature.supportMicrophone);
            TGLog.d("CameraViewActivity", "supportMicrophoneTune = " + mDeviceFeature.supportMicrophoneTune);
            TGLog.d("CameraViewActivity", "supportMicrophoneMuteable = " + mDeviceFeature.supportMicrophoneMuteable);
            TGLog.d("CameraViewActivity", "deviceSettingsInfo = " + deviceSettingsInfo);
            if (mDeviceFeature.supportMicrophone
                    || mDeviceFeature.supportMicrophoneTune
                    || mDeviceFeature.supportMicrophoneMuteable) {
                if (deviceSettingsInfo != null) {
                    TGLog.d("CameraViewActivity", "deviceSettingsInfo.microphoneOn = " + deviceSettingsInfo.microphoneOn);
                }
                // Muting needs all of the following: live view rather than playback, some
                // microphone capability, microphoneOn == 0, and non-empty microphoneInfo. Only
                // then are the player muted and audio stopped.
                if (deviceSettingsInfo != null && deviceSettingsInfo.microphoneOn == 0
                        && !StringUtils.isEmpty(mDeviceFeature.microphoneInfo)) {
                    isMuteOn = true;
                    //静音
                    mPlayerView.setMuteOn(true);
                    mCamera.stopAudio();
                    return true;
                }
            }
        }

        TGLog.d("CameraViewActivity", "deviceSettingsInfo.false");
        return false;
    }

    public boolean isPlaybackFragmentVisible() {
        return mPlayBackFragment != null && mPlayBackFragment.isVisible();
    }

    public void jumpSettings() {
        if (mCamera != null) {
            // Listeners are detached before opening settings so this activity gets no camera
            // callbacks while it is covered. Nothing happens when mCamera is null.
            mCamera.unregisterICameraListener(this);
            mCamera.unregisterCameraAVListener(this);
            mCamera.setPlaybackListener(null);
            if (isLocalConnect()) {
                CameraHub.getInstance().setEnableLocalApConnect(true);
                TGLog.i("CameraViewActivity", "setEnableLocalApConnect  true CameraViewActivity jumpSettings");
                // For a local drive recorder the device is marked "drsim" and not shared before it
                // is handed to the settings screen.
                if (mDeviceFeature != null && mDeviceFeature.isDriveRec) {
                    mDevice.device_type = "drsim";
                    mCamera.isShared = false;
                }
            }
            ActivityHelper.jump2SettingActivityForResult(this, mDevice, mOrigin);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lastOrientation = requestCode;
        TGLog.i("CameraViewActivity", "onActivityResult requestCode = " + requestCode + " , resultCode = " + resultCode);
        // Results 999 and 1000 both refresh the cruise UI, but only 1000 may replace mDevice from
        // "ext_device_info". Result 100 only clears the connection-failed flag. Every other result
        // goes to the visible fragments, and replaces mDevice on RESULT_OK with a device extra.
        if (resultCode == 999 || resultCode == 1000) {
            if (resultCode == 1000) {
                if (data != null) {
                    DeviceItem device = data.getParcelableExtra("ext_device_info");
                    if (device != null) {

                        TGLog.d(DeviceSettingsActivity.TAG, "ispen1==" + device.is_open);
                        mDevice = device;
                    }
                }
            }
            if (isLiveFragmentVisible()) {
                if (liveViewFragment instanceof CameraLiveFragment) {
                    ((CameraLiveFragment) liveViewFragment).updateCruiseUI(data);
                }
            }
        } else if (resultCode == 100) {
            isConnectionFailed = false;
        } else {
            if (isLiveFragmentVisible()) {
                liveViewFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (isPlaybackFragmentVisible()) {
                mPlayBackFragment.onActivityResult(requestCode, resultCode, data);
            }

            if (resultCode == Activity.RESULT_OK && data != null) {
                DeviceItem device = data.getParcelableExtra("ext_device_info");
                if (device != null) {

                    TGLog.d(DeviceSettingsActivity.TAG, "ispen1==" + device.is_open);
                    mDevice = device;
                }
            }
        }
    }

    @Override
    public void onAdjustHeight(boolean isSensorLand) {
        TGLog.d("CameraPlayerView", "onAdjustHeight playType = " + playType +
                ", supportThreeWayChannels = " + DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature));
        if (isLandscape) {
            return;
        }
        // In portrait the layout is resized only for a sensor-driven call, playType 1 or 2, or a
        // device with three-way channels. Any other call leaves it unchanged.
        if (!isSensorLand && playType != 1 && playType != 2 && !DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            return;
        }
        int width = 0; // match constraints
        int height = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
        boolean isVisibleWeb = hasServiceBanner();
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            //竖屏模式
            if (isVisibleWeb) {
                height += DimenUtil.dp2px(this, 40);
            }
        } else {
            // Non-vertical devices need at least the player height plus 50dp. Once the player has
            // a height, that minimum wins outright; before that the larger of the two is used.
            // With a player of 600px at density 2 and a banner: 600 + 100 + 80 = 780px.
            int minHeight = mPlayerView.getCurPlayerHeight() + DimenUtil.dp2px(this, 50);
            if (isVisibleWeb) {
                // The 40dp banner space goes into the playback height while the player has no
                // height yet, otherwise into the minimum, so it is counted once.
                if (mPlayerView.getCurPlayerHeight() < 1) {
                    height += DimenUtil.dp2px(this, 40);
                } else {
                    minHeight += DimenUtil.dp2px(this, 40);
                }
            }
            TGLog.d("CameraPlayerView", "setLivePortraitLayout999 playbackHeight = " + height + ", h = " + minHeight);
            height = Math.max(height, minHeight);
            if (mPlayerView.getCurPlayerHeight() != 0) {
                height = minHeight;
            }
        }

        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();
        TGLog.d("CameraPlayerView", "setLivePortraitLayout99 playbackHeight =  " + height + ", height = " + p.height);

        // The new size is applied only when it differs from the current one and the view is not
        // full screen, so repeated calls with the same height do no layout pass. A width of 0
        // means match constraints.
        if (!(height == p.height) && !isFullScreen) {
            p.width = width;
            p.height = height;
            mPlayerView.setCameraViewSize(height);
            relCameraView.setLayoutParams(p);
        }

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onBackPressed() {
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            if (isFullScreen) {
                //进行全屏取消操作
                mPlayBackFragment.configurationView(Configuration.ORIENTATION_PORTRAIT);
                isFullScreen = !isFullScreen;
                mPlayerView.setVerticalToolBarVisibility(isFullScreen);
                updateFullScreenLayout();
                // Leaving full screen rebuilds the container layout: 0x0 match constraints, placed
                // below the camera view and pinned to the parent's bottom, left and right.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
                params.bottomToBottom = 0;
                params.topToBottom = R.id.rel_camera_view_layout;
                params.rightToRight = 0;
                params.leftToLeft = 0;
                params.width = 0;
                mFlContainer.setLayoutParams(params);
                mFlContainer.setVisibility(View.VISIBLE);

            } else {
                // The playback fragment's view is removed before finishing.
                if (mPlayBackFragment != null) {
                    mPlayBackFragment.removeView();
                }
                finish();
            }

        } else {
            if (isLandscape) {
                // In landscape, back first returns to portrait instead of closing.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                onScreenClick();
            } else {
                if (mPlayBackFragment != null) {
                    mPlayBackFragment.removeView();
                }
                finish();
            }
        }

    }

    @Override
    public void onChangePlayerClick() {
        // Only an SD card playback fragment handles the player switch.
        if (mPlayBackFragment instanceof SdCardPlayBackFragment) {
            ((SdCardPlayBackFragment) mPlayBackFragment).onchangePlayerClick();
        }
    }

}
