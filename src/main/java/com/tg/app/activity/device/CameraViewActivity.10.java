package com.tg.app.activity.device;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.appbase.custom.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.zaldefen.view.PtzControlView;
import com.ixdevex.icam.data.deviceconfig.water.source.WaterRepositoryJavaBridge;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.activity.device.squeal.SquealAlertBottomDialog;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.tools.DevToolsActivity;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.util.LocalVideoDataUtil;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.WorkOrderBean;
import com.tg.data.media.OnICameraAVListener;

import dagger.hilt.android.AndroidEntryPoint;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kotlinx.coroutines.Job;

/**
 * Camera view screen: live/playback video, PTZ, settings and sleep.
 */
@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements
        ACCameraPlayerView.ACCameraPlayerViewClickListener, OnICameraAVListener,
        OnCameraZoomListener {

    public boolean isPlaybackRunning;
    public boolean isFullScreen;
    public Job autoLoadJob;
    public ACCameraShowErrorView errorView;
    public FrameLayout mFlContainer;
    public RelativeLayout relCameraView;
    protected TGAlertDialog floatingWindowDialog;
    @Inject
    public WaterRepositoryJavaBridge mWaterRepository;

    public CameraLiveViewFragment liveViewFragment;

    public boolean firstFrameReported = false;
    public LocalVideoDataUtil localVideoData;
    public View navView;
    /**
     * Default in pixels, used until updatePlayHeight recomputes it.
     */
    public int heightDiff = 190;
    public int cameraViewHeight = 0;
    public int playType = 0; /* 0:实时直播 */

    /**
     * zoomPos 0..3 map to zoomPos, zoomPos2, zoomPos3 and zoomPos4. Settings info and the device
     * feature are always written together to stay in step. Any other index still updates the
     * player view and re-saves settings, but stores nothing.
     */
    public final void setZoomPos(float lens, int zoomPos) {
        TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos lenses= " + lens);
        mPlayerView.updateZoomLenses(lens, zoomPos);
        switch (zoomPos) {
            case 3:
                deviceSettingsInfo.zoomPos4 = lens;
                mDeviceFeature.zoomPos4 = lens;
                break;
            case 2:
                deviceSettingsInfo.zoomPos3 = lens;
                mDeviceFeature.zoomPos3 = lens;
                break;
            case 1:
                deviceSettingsInfo.zoomPos2 = lens;
                mDeviceFeature.zoomPos2 = lens;
                break;
            case 0:
                deviceSettingsInfo.zoomPos = lens;
                mDeviceFeature.zoomPos = lens;
                break;
            default:
                break;

        }
        putSettingsInfo();
    }


    public final void updateServiceStatusTips(List details) {
        // A null or empty list leaves the previous tips and layout untouched, so an empty response
        // cannot clear the banner.
        if (details == null || details.isEmpty()) return;
        serviceStatusTipBean.clear();
        serviceStatusTipBean.addAll(details);
        showDeviceBannerState(true);
        if (liveViewFragment != null) {
            liveViewFragment.setLandscape(isLandscape);
            // The height animation runs only in portrait, and only when the computed height
            // differs from the current one, so repeated updates with the same height do nothing.
            if (!isLandscape) {
                updatePlayHeight();
                final int currentHeight = relCameraView.getLayoutParams().height;
                final int newHeight = cameraViewHeight;
                if (currentHeight != newHeight) {
                    animateCameraViewHeight(currentHeight, newHeight, 100L, "serve");
                }
            }
        } else {
            // With no live fragment, only the playback fragment learns the orientation and no
            // height change is made.
            if (mPlayBackFragment != null) {
                mPlayBackFragment.setLandscape(isLandscape);
            }
        }
    }

    public final void hideFlContainer() {
        // Acts only in landscape while the container is visible. The global flag is cleared before
        // the container is hidden.
        if (isLandscapeOrientation() && mFlContainer.getVisibility() == View.VISIBLE) {
            TGApplicationBase.getInstance().putGlobalObject(7, false);
            mFlContainer.setVisibility(View.GONE);
        }
    }

    public final void showSquealAlert() {
        SquealAlertBottomDialog dialog = new SquealAlertBottomDialog();
        dialog.show(this);
    }

    public final void onSettingsClick(View v) {
        settingsClick();
    }

    public final void handleDeviceMessage(int cmd, String content, int deviceChannel) {
        switch (cmd) {
            case 1:
                jumpSettings();
                break;
            case 2:
                showPrePositionDialog();
                // The toolbar is hidden only when the camera is connected. The preset dialog is
                // shown either way.
                if (mCamera != null && mCamera.isConnected()) {
                    eventHandler.removeMessages(1);
                    applyToolbarVisibility(View.INVISIBLE);
                    mPlayerView.setToolbarVisibility(View.INVISIBLE);
                }
                break;
            case 8:
                showPTZOptimization();
                break;
            default:
                break;
        }
    }

    public final void onResolutionSelected(int ptzCmd, String resolution, int streamID) {
        // Only ptzCmd 7 is acted on. Other commands from the resolution sheet are ignored.
        if (ptzCmd == 7) {
            mPlayerView.onSelectResolutionClick(resolution, streamID);
        }
    }

    public final void retryConnection() {
        errorView.setVisibility(View.GONE);
        // A null camera falls through to resume rather than connect.
        if (mCamera != null && !mCamera.isConnected()) {
            connect();
        } else {
            resumeLiveOrPlayback();
        }
    }

    public final void queryServicePlan() {
        TGLog.d("cloudNoneService", "getServicePlan");
        // The service plan is fetched only for 4G devices.
        if (DeviceHelper.is4GDevice(mDevice)) {
            getServiceInfo();
        }
    }

    public final void writeVideoData(byte[] bytes) {
        if (DevToolsActivity.enableWriteVideoDataToLocalFile) {
            // The writer is created lazily on the first chunk while the dev-tools flag is on,
            // using the settings and camera current at that moment.
            if (localVideoData == null) {
                localVideoData = new LocalVideoDataUtil(deviceSettingsInfo, mCamera);
            }
            localVideoData.append(bytes);
        }
    }

    public final void applyWorkOrders(HashMap<String, WorkOrderBean> workOrders) {
        if (workOrders != null) {
            for (Map.Entry<String, WorkOrderBean> entry : workOrders.entrySet()) {
                if (entry != null) {
                    String uuid = entry.getKey();
                    WorkOrderBean innerBean = entry.getValue();
                    // The uuid match ignores case. Only the first matching entry is applied, and
                    // null entries are skipped.
                    if (StringUtils.equalsIgnoreCase(uuid, mDevice.uuid)) {
                        mDevice.orderUrl = innerBean.url;
                        mDevice.orderId = innerBean.id;
                        mDevice.unReadCount = innerBean.count;
                        mDevice.showUnRead = innerBean.enabled;
                        TGLog.d("CustomerService", "content orderId = " + mDevice.orderId);
                        updateCustomerToolbar();
                        break;
                    }
                }
            }
        }
    }

    public final void reportFirstFrame() {
        // Reports only for live play, and only once per activity while firstFrameReported stays
        // true.
        if (playType == 0) {
            if (!firstFrameReported) {
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameData(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
                BrirolinVideoPlayStatistics.resetStartTimeDecode();
                firstFrameReported = true;
            }
        }
    }

    public final void openSleepLock() {
        // Media sync is paused before the sleep-lock screen starts. The player status is set after
        // the activity is launched.
        mPlayerView.mediaSyncPause();
        final Intent intent = new Intent(getBaseContext(), SleepLockActivity.class);
        startActivityForResult(intent, 0);
        mPlayerView.setPlayerStatus(12);
    }

    /**
     * Returns the target height in pixels for the camera area. The branches are exclusive and
     * checked in order: vertical device, three-way channels, multi-channel, then everything else.
     * The 40dp banner allowance is added only where a branch adds it.
     */
    public final int getPlayHeight() {
        boolean showServiceStatus = hasServiceBanner();
        // 竖屏设备
        Log.i("CameraViewActivity", "getPlayHeight playType = " + playType +
                ",DeviceItemHelper.isVerticalDevice(mDevice) = " + DeviceItemHelper.isVerticalDevice(mDevice));
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            if (playType == 0) {
                // Live on a vertical device is a 9:16 frame plus 90dp, capped at the screen
                // height. Example at density 3 with width 1080: 1920 + 270 = 2190, or 2310 with
                // the banner, unless the screen is shorter.
                int screenHeight = UIUtil.getScreenHeight(this);
                // 原始height
                int originalPlayHeight = (int) ((double) ScreenUtils.getScreenWidth() * 1.0 * 16.0 / 9.0) + UIUtil.dip2px(this, 90);
                int playHeight = Math.min(screenHeight, showServiceStatus ? (originalPlayHeight + DimenUtil.dp2px(this, 40f)) : originalPlayHeight);
                TGLog.i("getPlayHeight", " isVerticalDevice live playHeight = " + playHeight);
                return playHeight;
            } else {
                // 原始height
                int originalPlayHeight = (int) getResources().getDimension(R.dimen.player_height) + DimenUtil.dp2px(this, 50);
                if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
                    // 多通道回放时拉伸播放高度
                    originalPlayHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
                }
                if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                    originalPlayHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
                }
                int playHeight = showServiceStatus ? (originalPlayHeight + DimenUtil.dp2px(this, 40f)) : originalPlayHeight;
                TGLog.i("getPlayHeight", " isVerticalDevice playback playHeight = " + playHeight);
                return playHeight;
            }
        } else if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            int playViewHeight = mPlayerView.getCurPlayerHeight();
            TGLog.i("setVideoHeight", "supportThreeWayChannels ret = " + playViewHeight +
                    ", showServiceStatus = " + showServiceStatus);
            // Zero means the player has no height yet, so one is estimated as a 16:9 frame plus
            // half of it plus 2dp. Example with width 1080: 607 + 303 + 6 = 916 at density 3.
            if (playViewHeight == 0) {
                int originH = UIUtil.getScreenWidth(this) * 9 / 16;
                playViewHeight = originH + originH / 2 + DimenUtil.dp2px(this, 2);
            }
            playViewHeight = playViewHeight + DimenUtil.dp2px(this, 95.5f);
            return showServiceStatus ? playViewHeight + DimenUtil.dp2px(this, 40f) : playViewHeight;
        } else if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            int screenHeight = UIUtil.getScreenHeight(this);
            boolean isAIReadCompanion = DeviceHelper.isReadCompanionDevice(mDevice);
            TGLog.i("setVideoHeight", "supportMultiChannels isAIReadCompanion = "
                    + isAIReadCompanion + ", isFeedDevice = " +
                    DeviceItemHelper.isFeedDevice(mDevice) + ",isC19 = " + DeviceItemHelper.isC19Device(mDevice) + ",NavViewShow = " + (navView.getVisibility() == View.VISIBLE) +
                    ",DeviceFeatureHelper.supportSpeaker(mDeviceFeature) = " + DeviceFeatureHelper.supportSpeaker(mDeviceFeature));
            // Read-companion and feed devices take a fixed 235dp off the screen height, whether or
            // not the nav view shows.
            if (isAIReadCompanion || DeviceItemHelper.isFeedDevice(mDevice)) {
                int playViewHeight = screenHeight - UIUtil.dip2px(this, 235f);
                return playViewHeight;
            } else {
                boolean isNavViewShow = navView.getVisibility() == View.VISIBLE;
                TGLog.d("isNavViewShow = " + isNavViewShow);
                if (DeviceItemHelper.isC19Device(mDevice)) {
                    int playViewHeight = screenHeight - UIUtil.dip2px(this, 235f) - (isNavViewShow ? navView.getHeight() : 0);
                    return playViewHeight;
                }
                if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
                    int playViewHeight = screenHeight - UIUtil.dip2px(this, 90f);
                    playViewHeight = playViewHeight + (isNavViewShow ? navView.getHeight() : 0);
                    return playViewHeight;
                } else {
                    int playViewHeight = screenHeight - UIUtil.dip2px(this, 235f);
                    return playViewHeight;
                }
            }
        } else {
            int playViewHeight;
            // reduceHeight is in dp and stays 0 unless one of the preset, lamp, dimming or
            // courtyard-light conditions holds.
            int reduceHeight = 0;
            if (isSupportPresetPointNotMultiChannels() || DeviceHelper.isLamp(mDevice)
                    || DeviceFeatureHelper.supportLightDim(mDeviceFeature) || DeviceItemHelper.isSupportCourtyardLight(mDevice)) {
                TGLog.i("setVideoHeight", "isSupportPresetPointNotMultiChannels DeviceHelper.isLamp(mDevice) = " + DeviceHelper.isLamp(mDevice)
                        +
                        ", DeviceFeatureHelper.horZOnly(mDeviceFeature) = " + DeviceFeatureHelper.horZOnly(mDeviceFeature)
                        +
                        ",DeviceFeatureHelper.vertOnly(mDeviceFeature) = " + DeviceFeatureHelper.vertOnly(mDeviceFeature)
                        +
                        ",DeviceFeatureHelper.supportLightDim(mDeviceFeature) = " + DeviceFeatureHelper.supportLightDim(mDeviceFeature)
                        +
                        ",DeviceFeatureHelper.supportPTZ(mDeviceFeature) =" + DeviceFeatureHelper.supportPTZ(mDeviceFeature)
                );
                if (DeviceHelper.isLamp(mDevice)) {
                    if ((DeviceFeatureHelper.horZOnly(mDeviceFeature) || DeviceFeatureHelper.vertOnly(mDeviceFeature))) {
                        reduceHeight = 50;
                    } else {
                        reduceHeight = 80;
                    }
                } else if (DeviceFeatureHelper.supportLightDim(mDeviceFeature)) {
                    if ((DeviceFeatureHelper.horZOnly(mDeviceFeature) || DeviceFeatureHelper.vertOnly(mDeviceFeature))) {
                        reduceHeight = 50;
                    } else {
                        if (!DeviceFeatureHelper.supportPTZ(mDeviceFeature)) {
                            reduceHeight = 20;
                        } else {
                            reduceHeight = 80;
                        }
                    }
                } else {
                    reduceHeight = 80;
                }
            }
            playViewHeight = (int) getResources().getDimension(R.dimen.camera_view_player_height_max) - DimenUtil.dp2px(this, reduceHeight);

            // PTZ, feed and C19 devices return here with 285dp and reduceHeight taken off the
            // screen height, so the banner allowance is never added for them.
            if (DeviceFeatureHelper.supportPTZ(mDeviceFeature) || DeviceItemHelper.isFeedDevice(mDevice) || DeviceItemHelper.isC19Device(mDevice)) {
                TGLog.i("setVideoHeight", "DeviceFeatureHelper.supportPTZ(mDeviceFeature)   = " + DeviceFeatureHelper.supportPTZ(mDeviceFeature)
                        +
                        ", DeviceItemHelper.isFeedDevice(mDevice) = " + DeviceItemHelper.isFeedDevice(mDevice)
                        +
                        ",DeviceItemHelper.isC19Device(mDevice)= " + DeviceItemHelper.isC19Device(mDevice)
                );
                TGLog.d("DeviceFeatureHelper.supportPTZ(mDeviceFeature)" + playViewHeight);
                int screenHeight = UIUtil.getScreenHeight(this) - UIUtil.dip2px(this, 235f) - UIUtil.dip2px(this, 50f);
                return screenHeight - DimenUtil.dp2px(this, reduceHeight);
            }

            TGLog.i("setVideoHeight", "DeviceFeatureHelper.supportSpeaker(mDeviceFeature)" +
                    "   = " + DeviceFeatureHelper.supportSpeaker(mDeviceFeature) + ", DeviceHelper.isLamp(mDevice) = " +
                    DeviceHelper.isLamp(mDevice) + ",DeviceFeatureHelper.supportLightDim(mDeviceFeature)= " +
                    DeviceFeatureHelper.supportLightDim(mDeviceFeature));
            // Devices without a speaker fill the full screen height.
            if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
                return UIUtil.getScreenHeight(this);
            }
            // the service banner height is only added when the height is not resized
            boolean addServiceHeight = true;
            if (DeviceItemHelper.isSupportCourtyardLight(mDevice)) {
                //支持庭院灯
                playViewHeight = (int) getResources().getDimension(R.dimen.camera_view_player_height_max) -
                        (int) getResources().getDimension(R.dimen.dp_150);
            } else if (DeviceHelper.isLamp(mDevice)) {
                playViewHeight = (int) getResources().getDimension(R.dimen.camera_view_player_height) - DimenUtil.dp2px(this, reduceHeight);
            } else if (DeviceFeatureHelper.supportLightDim(mDeviceFeature)) {
                //支持光感的设备
                playViewHeight = (int) getResources().getDimension(R.dimen.camera_view_player_height) - DimenUtil.dp2px(this, reduceHeight);
            } else {
                playViewHeight = resizeIfNeeded(playViewHeight);
                addServiceHeight = false;
            }
            if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
                TGLog.i("setVideoHeight", "DeviceFeatureHelper.supportSpeaker(mDeviceFeature)" +
                        "   = " + DeviceFeatureHelper.supportSpeaker(mDeviceFeature));
                playViewHeight += DimenUtil.dp2px(this, 70f);
            }
            return showServiceStatus && addServiceHeight ? playViewHeight + DimenUtil.dp2px(this, 40f) : playViewHeight;
        }
    }

    public final boolean isFromOriginTwo() {
        return mOrigin == 2;
    }

    public final boolean isFromOriginEight() {
        return mOrigin == 8;
    }


    public final void showResolutionDialog(List<String> resolution, int streamID) {
        CameraBottomSheetDialogHelper.createResolutionSheetDialogHelper(getBottomSheetDialog(),
                resolution,
                streamID,
                this::onResolutionSelected);

    }

    public final void initPlayerView() {
        if (mDevice != null) {
            TGLog.i("CameraViewActivity", "image_path = "
                    + mDevice.image_path);
            mPlayerView.setDeviceItem(mDevice);
        }
        mPlayerView.setDeviceFeature(mDeviceFeature);
        hideTopInfoIfDisconnected();
        mPlayerView.setOnCameraZoomListener(this);
        applyAnalogZoom();
        updateBgViewHeight();
        updateSettingsIcon();
    }

    public final int getPlayerHeightWithoutStatusBar() {
        int playViewHeight = (int) getResources().getDimension(R.dimen.camera_view_player_height_max);
        if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
            playViewHeight = UIUtil.getScreenHeight(this);
            return playViewHeight;
        } else {
            // With a speaker, the resized height minus the status bar is returned. Without one,
            // the full screen height is returned and the status bar is not subtracted.
            playViewHeight = resizeIfNeeded(playViewHeight);
            int statusBarHeight = getStatusBarHeight();
            playViewHeight = playViewHeight - statusBarHeight;
            return playViewHeight;
        }

    }


    public final boolean isLandscapeMode() {
        // Vertical devices treat the full-screen flag as landscape instead of the screen
        // orientation.
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            return isFullScreen;
        } else {
            return AppUtil.isLandscape(this);
        }
    }

    public final void checkCarDevice() {
        if (DeviceHelper.is4GDevice(mDevice)) {
            DeviceHelper.isCar(mDevice);
        }
    }

    public final void updateBgViewHeight() {
        //竖屏设备特殊处理
        if (DeviceItemHelper.isVerticalDevice(mDevice)
        ) {
            // For live, 40dp and the nav view's height, if it is showing, are taken off the
            // background height. Playback uses the full height.
            if (playType == 0) {
                boolean isNavViewShow = navView.getVisibility() == View.VISIBLE;
                TGLog.d("isNavViewShow1 = " + isNavViewShow);
                //直播
                int playViewHeight = isNavViewShow ? (computeHeightDiff() - UIUtil.dip2px(this, 40f) - navView.getHeight())
                        : (computeHeightDiff() - UIUtil.dip2px(this, 40f));
                mPlayerView.changeBgView(playViewHeight);
            } else {
                Log.i("isNavViewShow", "height = " + computeHeightDiff());
                //回放以播放View的高度，绘制空白背景
                mPlayerView.changeBgView(computeHeightDiff());
            }
        }
    }

    public final void triggerLiveFeed() {
        if (liveViewFragment instanceof CameraLiveFragment) {
            ((CameraLiveFragment) liveViewFragment).triggerFeedNow();
        }
    }

    public final void dismissFloatingWindow(View v) {
        if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
            floatingWindowDialog.dismiss();
        }
    }

    public final void updatePlayHeight() {
        // cameraViewHeight must be updated first because heightDiff is derived from it. heightDiff
        // can go negative when the view is shorter than player_height plus 50dp.
        cameraViewHeight = computeHeightDiff();
        TGLog.d("CameraPlayerView", "playHeight playHeight = " + cameraViewHeight);
        heightDiff = (int) (cameraViewHeight - getResources().getDimension(R.dimen.player_height) - DimenUtil.dp2px(this, 50));
        TGLog.d("difHeight = " + heightDiff);
    }

    public final void safeReportFirstFrame() {
        // Any Throwable is only logged. If the playback report throws, the live report is skipped
        // for that call.
        try {
            reportPlaybackDownloadFirstFrame();
            reportFirstFrame();
        } catch (Throwable e) {
            TGLog.i("CameraViewActivity", "reportFirstFrameDecode: error = " + e);
        }
    }

    public final void onLocatePointChanged(int id, float rft, float rfw) {
        TGLog.i("TG_", "onForeSightChanged x: " + rft + " y:" + rfw);
        CameraHelper.setLocateInPicPoints(mCamera, id, rft, rfw);
    }


    public final void requestWaterLevelStatus() {
        // The job reference is replaced on every call, so only the latest request stays reachable
        // through autoLoadJob.
        autoLoadJob = mWaterRepository.getWaterLevelStatus(mDevice.uuid, result -> {
            showLowWaterDialog(result);
            // null is returned only to satisfy the callback's return type.
            return null;
        });
    }

    public final int getStatusBarHeight() {
        int statusBarHeight = 0;
        int statusResSize = (int) getResources().getDimension(R.dimen.status_bar_height);
        // getIdentifier returns 0 when the platform dimen is missing, so the app's own
        // status_bar_height is the fallback.
        int statusBarRes = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarRes > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarRes);
        } else {
            statusBarHeight = statusResSize;
        }
        return statusBarHeight;
    }

    /**
     * Sleep is requested and the log uploaded before the guard below, so both happen even when the
     * command is then ignored because the camera is missing, disconnected or playback is running.
     */
    public final void handlePtzLongCmd(int ptzCmd, boolean isCenter) {
        requestDeviceSleep();
        uploadLog("onPtzLongCmd");
        TGLog.d(PtzControlView.TAG, "onPtzLongCmd = " + ptzCmd);
        if (mCamera == null || !mCamera.isConnected() || isPlaybackRunning) {
            return;
        }
        // Pending what=1 and what=8 messages are dropped before the delayed command is queued.
        // Earlier what=2 messages are not removed, so repeated calls within 200 ms can each
        // deliver one.
        eventHandler.removeMessages(1);
        eventHandler.removeMessages(8);

        // The PTZ command reaches the handler as what=2 with arg1 = ptzCmd after 200 ms, while the
        // player view's direction indicator updates at once.
        Message msg = eventHandler.obtainMessage();
        msg.what = 2;
        msg.arg1 = ptzCmd;
        eventHandler.sendMessageDelayed(msg, 200);

        mPlayerView.ptzDirection(ptzCmd, isCenter);
    }

}
