package com.tg.app.activity.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;
import com.appbase.custom.R;
import com.zaldefen.view.NoSwipeViewPager;
import com.zaldefen.view.TGTabSwitchView;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.adapter.TGViewPagerAdapter;
import com.tg.app.bean.TimeLapseAVFrames;
import com.tg.app.camera.P2PReport;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnICameraAVListener;
import com.tg.message.helper.ServiceStatusHelper;
import com.tg.message.msg.MessageFragment;

import dagger.hilt.android.AndroidEntryPoint;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one camera that plays live video, cloud and SD card playback, and messages as tabs.
 * It also handles frame statistics, watch-time reporting and device sleep timers.
 */
@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase
        implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    public FrameLayout mFlContainer;
    public RelativeLayout relCameraView;
    public RelativeLayout relToolbar;
    public boolean isPlaybackRunning;
    public MessageFragment messageFragment;
    public ACCameraShowErrorView errorView;
    public boolean connectPending;
    public CameraLiveViewFragment liveViewFragment;
    public TGTabSwitchView tabSwitchView;
    public Runnable watchTimeRunnable;
    public Runnable refreshRunnable;
    /**
     * 第一针是否上报
     */
    public boolean firstFramePrepareReported = false;
    /**
     * 第一针P2P是否上报
     */
    public boolean firstFrameP2PReported = false;

    public boolean isNetworkOk = false;

    public int cameraViewHeight = 0;

    /**
     * Sum of video payload bytes received, not a count of frames. It is written from the video
     * callback.
     */
    public volatile int frameCounter = 0;

    public int currentChannel = 0;
    public int playType = 0;

    public final WatchTime watchTime = new WatchTime();
    public final List<String> channelList = new ArrayList<>();

    public int lastOrientation;

    @Override
    public void receiveVideoData(AVFrames avFrames) {
        // Sub-types 1 and 2 go to the secondary stream handler. Every other sub-type is treated as
        // the main stream.
        if (avFrames.getSubType() != 1 && avFrames.getSubType() != 2) {
            onMainVideoFrameReceived();
            // The static flag means player info is set up only once until something clears
            // isPlayerStart. The play type is recorded at that moment: the current playType while
            // playback runs, otherwise 0.
            if (!P2PReport.isPlayerStart) {
                P2PReport.initPlayerInfo();
                P2PReport.isPlayerStart = true;
                if (playType != 0 && isPlaybackRunning) {
                    P2PReport.playType = playType;
                } else {
                    P2PReport.playType = 0;
                }
            }
            // A positive click time means a first-frame report is pending. Clearing it after the
            // report makes it fire once per click, and only for play types 0 and 1.
            if (mCamera != null && mCamera.getClickTime() > 0L) {
                if (playType == 0 || playType == 1) {
                    P2PReport.reportFirstAVFrame(mCamera, deviceSettingsInfo, mDevice, String.valueOf(playType), getFrom());
                    mCamera.setClickTime(0L);
                }
            }
            // 车机SD卡回放时需要修正帧数据
            if (playType == 1 && isPlaybackRunning && mPlayBackFragment instanceof SdCardPlayBackFragment && DeviceHelper.isCar(mDevice)) {
                TimeLapseAVFrames timeLapseAVFrames = new TimeLapseAVFrames(avFrames);
                mPlayBackFragment.fixVideoFrame(timeLapseAVFrames);
                mPlayerView.receiveVideoData(timeLapseAVFrames);
            } else {
                mPlayerView.receiveVideoData(avFrames);
            }
            byte[] data = avFrames.getData();
            handleVideoData(data);
            if (mDeviceFeature != null && mDeviceFeature.recordFun != 0) {
                // Recording is posted to the UI thread, so the frame is captured by the lambda
                // rather than handled inline.
                TGThreadPool.executeOnUiThread(() -> recordVideoFrame(avFrames));
            }
            if (data != null && data.length > 0) {
                frameCounter += data.length;
                P2PReport.data_bytes += (long) data.length;
            }
            getGetEnv();
            return;
        }
        receiveSubVideoData(avFrames);
    }

    @Override
    public void reportFirstFramePrepare() {
        // The flag makes this report fire once per flag reset. The P2P start time is reset only
        // after reporting, so the next stage is timed from this point.
        if (!firstFramePrepareReported) {
            BrirolinVideoPlayStatistics.SuccessfulVideoLoad.getInstance().reportFailedInTheFuture();
            //设置用时
            BrirolinVideoPlayStatistics.reportRealTimeFirstFramePrepare(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
            BrirolinVideoPlayStatistics.resetStartTimeP2P();
            firstFramePrepareReported = true;
        }
    }

    @Override
    public void reportFirstFrameP2P() {
        // Reported once while the flag is unset. The request-video-data timer restarts here for
        // the following stage.
        if (!firstFrameP2PReported) {
            BrirolinVideoPlayStatistics.reportRealTimeFirstFrameP2P(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
            BrirolinVideoPlayStatistics.resetStartTimeRequestVideoData();
            firstFrameP2PReported = true;
        }
    }

    /**
     * The final report is sent first. Then the start time is zeroed and the runnable is dropped,
     * so a later requestWatchTime creates and schedules a new one.
     */
    public void removeWatch2Report() {
        watchTimeReportAsync(true);
        if (watchTimeRunnable != null) {
            watchTime.setStartLiveTime(0L);
            eventHandler.removeCallbacks(watchTimeRunnable);
            watchTimeRunnable = null;
        }
    }

    @Override
    public void removeSleep() {
        // The runnable is kept for reuse. Only its pending post is cancelled.
        if (refreshRunnable != null) {
            eventHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void serviceStatus() {
        if (mDevice != null) {
            ServiceStatusHelper.getDeviceBanner(mDevice.uuid, list -> updateServiceStatusTips(list));
        }
    }

    @Override
    public void setLiveClicked(boolean clicked) {
        if (liveViewFragment != null) {
            liveViewFragment.setClicked(clicked);
        }
    }

    @Override
    public void setPtzControlViewVisible(boolean visible) {
        // In landscape the container is only ever hidden here, never shown again.
        if (AppUtil.isLandscape(this)) {
            if (!visible) {
                mFlContainer.setVisibility(View.GONE);
            }
            if (liveViewFragment != null) {
                liveViewFragment.setPtzControlViewVisible(visible);
            }
        } else {
            // In portrait, nothing changes unless playback display is 0.
            if (mDeviceUIHelper.getPlaybackDisplay() != 0) return;
            boolean needRefresh = false;
            boolean isVisible = visible;
            // Two-lens devices without multi or four-way channels size the view as if PTZ were
            // shown whenever the device supports PTZ. The fragment below still gets the caller's
            // original visibility.
            if (mDeviceFeature != null && mDeviceFeature.support2Lenses && !mDeviceFeature.supportMultiChannels && !mDeviceFeature.supportFourWayChannels) {
                if (!isVisible) {
                    // 如果没显示PTZ，计算高度的时候，要传递PTZ真实是否显示
                    boolean ptzVisible = mDeviceFeature.supportPTZ || mDeviceFeature.supportPTZ2;
                    isVisible = ptzVisible;
                }
                if (!isVisible && DeviceHelper.isLamp(mDevice)) {
                    cameraViewHeight = computeHeightDiff();
                } else {
                    if (!isVisible) {
                        // The proportional player height is used only when PTZ is treated as
                        // hidden, the device is not a lamp, has no three-way channels and is not a
                        // feed device. Every other case uses computeHeightDiff.
                        if (!DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature) && !DeviceItemHelper.isFeedDevice(mDevice)) {
                            //不是三信道且不是feed设备，用等比的高度
                            cameraViewHeight = getPlayerHeightWithoutStatusBar();
                        } else {
                            //三信道及feed
                            cameraViewHeight = computeHeightDiff();
                        }
                    } else {
                        cameraViewHeight = computeHeightDiff();
                    }
                }
            } else if (!isVisible && DeviceHelper.isLamp(mDevice)) {
                cameraViewHeight = computeHeightDiff();
            } else {
                if (!isVisible) {
                    if (!DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature) && !DeviceItemHelper.isFeedDevice(mDevice)) {
                        //不是三信道且不是feed设备才用等比的高度
                        cameraViewHeight = getPlayerHeightWithoutStatusBar();
                    } else {
                        //三信道及feed 隐藏PTZ时计算全高
                        cameraViewHeight = computeHeightDiff();
                    }
                } else {
                    cameraViewHeight = computeHeightDiff();
                }
            }

            final ViewGroup.LayoutParams layoutParams = relCameraView.getLayoutParams();
            updatePlayHeight();
            // The height is read after updatePlayHeight runs, so the comparison uses whatever that
            // call leaves in the layout params.
            final int prePlayerHeight = layoutParams.height;
            if (prePlayerHeight != cameraViewHeight) {
                mPlayerView.setCameraViewSize(cameraViewHeight);
                animateCameraViewHeight(layoutParams.height, cameraViewHeight, 100L, "serve");
            } else {
                // With the height unchanged, two-lens single-channel devices still need their
                // views rebuilt to reflect the PTZ change.
                if (mDeviceFeature != null && mDeviceFeature.support2Lenses && !mDeviceFeature.supportMultiChannels) {
                    needRefresh = true;
                }
            }
            if (liveViewFragment != null) {
                liveViewFragment.setPtzControlViewVisible(visible);
            }
            if (needRefresh) {
                if (isPlaybackFragmentVisible()) {
                    if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, getBaseContext())) {
                        mPlayerView.updateView();
                    }
                    mPlayBackFragment.addPlayBackFooterView();
                }
                if (isLiveFragmentVisible()) {
                    liveViewFragment.updateDeviceFeature(mDeviceFeature);
                    mPlayerView.updateView();
                }
            }

        }
    }

    public void requestWatchTime() {
        // Watch time is tracked only for remote car-primary connections.
        if (isLocalConnect()) return;

        if (DeviceHelper.isCarPrimary(mDevice)) {
            boolean isCarPrimaryWatchEnd = CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime);
            if (isCarPrimaryWatchEnd) return;
            // The runnable is created and scheduled once. A total of -1 prevents scheduling.
            // Removing before posting keeps a single pending callback.
            if (watchTimeRunnable == null) {
                if (watchTime.getTotal() == -1) return;
                watchTimeRunnable = () -> CameraViewActivity.this.requestWatchTime2();
                eventHandler.removeCallbacks(watchTimeRunnable);
                eventHandler.postDelayed(watchTimeRunnable, watchTime.getWatchTimeInterval());
            }
            // 再判断是否需要上报
            if (System.currentTimeMillis() - watchTime.getStartLiveTime() >= watchTime.getWatchTimeInterval()) {
                watchTimeReportAsync(false);
            }
        }
    }

    @Override
    public void requestDeviceSleep() {
        if (isLocalConnect()) return;
        if (DeviceHelper.mustSleep(mDevice) && checkDeviceAvailable()) {
            if (refreshRunnable == null) {
                refreshRunnable = () -> {
                    openSleepLock();
                };
            }
            // A sleep time of 0 falls back to 5 * 60 * 1000 = 300000 ms. Reposting after removal
            // restarts the countdown on every call.
            long sleepTime = deviceSettingsInfo.sleepTime == 0 ? 5 * 60 * 1000L : deviceSettingsInfo.sleepTime;
            TGLog.i("CameraViewActivity", "deviceSettingsInfo sleepTime: " + (sleepTime / 1000));
            eventHandler.removeCallbacks(refreshRunnable);
            eventHandler.postDelayed(refreshRunnable, sleepTime);
        }
    }

    public void setTabView() {
        if (tabSwitchView != null) {
            tabSwitchView.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        }

        ViewPager viewPager = (NoSwipeViewPager) findViewById(com.tg.app.R.id.viewPager);
        int count;
        // Tabs are added in a fixed order: live, cloud, SD card, AI sentry. count,
        // messageCountList and imgList each gain one entry per tab, so badges and icons line up
        // with the tab index.
        List<View> viewList = new ArrayList<>();
        List<String> messageCountList = new ArrayList<>();
        String livePlay = ResourcesUtil.getString(R.string.text_map_drive_car);
        String tabText = livePlay;
        // channelList is appended to without being cleared, so indexOf below returns the first
        // matching entry.
        channelList.add(livePlay);
        messageCountList.add("");
        List<Integer> imgList = new ArrayList<>();
        if (!LanguageUtils.isChinese(this)) imgList.add(com.module.commonui.R.drawable.ic_play);
        if (isShowCloudPlayback()) {
            String cloudPlay = ResourcesUtil.getString(R.string.text_label_cloud_video);
            channelList.add(cloudPlay);
            tabText = tabText + "," + cloudPlay;
            if (mDevice != null) {
                IconEntranceBean iconEntranceBean = mDevice.findService("CLOUD_SERVICE_STORAGE");
                if (iconEntranceBean != null) {
                    if (iconEntranceBean.getBadge() != null && iconEntranceBean.getBadge().getText() != null) {
                        messageCountList.add(iconEntranceBean.getBadge().getText());
                    } else {
                        messageCountList.add("");
                    }
                } else {
                    messageCountList.add("");
                }
            } else {
                messageCountList.add("");
            }
            if (!LanguageUtils.isChinese(this)) imgList.add(com.module.commonui.R.drawable.ic_cloud);
            count = 2;
        } else {
            count = 1;
        }
        if (isPlaybackAvailable()) {
            String sdcardPlay = ResourcesUtil.getString(R.string.text_label_sd_card_video);
            channelList.add(sdcardPlay);
            tabText = tabText + "," + sdcardPlay;
            count++;
            messageCountList.add("");
            if (!LanguageUtils.isChinese(this)) imgList.add(com.module.commonui.R.drawable.ic_card);
        }

        if (DeviceHelper.isSentinelDevice(mDevice)) {
            String aiSentry = ResourcesUtil.getString(R.string.ai_sentry);
            channelList.add(aiSentry);
            tabText = tabText + "," + aiSentry;
            count++;

            if (mDevice != null) {
                IconEntranceBean iconEntranceBean = mDevice.findService("CLOUD_SERVICE_AI_SUMMARY");
                if (iconEntranceBean != null) {
                    if (iconEntranceBean.isExpired()) {
                        messageCountList.add(com.blankj.utilcode.util.StringUtils.getString(R.string.service_expired));
                    } else if (iconEntranceBean.isFreeReceive()) {
                        messageCountList.add(com.blankj.utilcode.util.StringUtils.getString(R.string.free_receive));
                    } else {
                        messageCountList.add("");
                    }
                } else {
                    messageCountList.add("");
                }
            } else {
                messageCountList.add("");
            }
            if (!LanguageUtils.isChinese(this)) imgList.add(com.module.commonui.R.drawable.ic_ai_new);
        }

        // The pager holds empty placeholder views, one per tab.
        for (int index = 0; index < count; index++) {
            viewList.add(new View(this));
        }

        viewPager.setAdapter(new TGViewPagerAdapter(viewList));
        if (tabSwitchView != null) {
            tabSwitchView.setViewPager(viewPager);
            tabSwitchView.setTabEventListener(tabEventListener);
        }
        int selectIndex = 0;
        if (tabSwitchView != null) {
            int playbackDisplay = mDeviceUIHelper.getPlaybackDisplay();
            // Selection priority is: the saved tab index, then the last tab when a message
            // fragment exists, then the cloud or SD tab for playback display 1 or 2. A missing tab
            // falls back to 0.
            if (mCurrentTabIndex != -1) {
                TGLog.d("tabChange", "mCurrentTabIndex = " + mCurrentTabIndex);
                selectIndex = mCurrentTabIndex;
            } else if (messageFragment != null) {
                selectIndex = count - 1;
                TGLog.d("tabChange", "messageFragment != null  count =  " + count + ", position = " + selectIndex);
            } else if (playbackDisplay == 1) {
                selectIndex = channelList.indexOf(ResourcesUtil.getString(R.string.text_label_cloud_video));
                TGLog.d("tabChange", "PLAY_MODE_BACK_CLOUD count =  " + count + ", position = " + selectIndex);
                if (selectIndex < 0)
                    selectIndex = 0;

                getPlayerView().setOnControlClickListener(CameraViewActivity.this::controlPlayBack);

            } else if (playbackDisplay == 2) {
                selectIndex = channelList.indexOf(ResourcesUtil.getString(R.string.text_label_sd_card_video));
                TGLog.d("tabChange", "PLAY_MODE_BACK_SDCARD count =  " + count + ", position = " + selectIndex);
                if (selectIndex < 0)
                    selectIndex = 0;
            }
            if (LanguageUtils.isChinese(this)) {
                // Tab width is the screen width minus 20dp, split evenly. For example, a 1080px
                // screen at 3x density with 3 tabs gives (1080 - 60) / 3 = 340px.
                tabSwitchView.setText(tabText, messageCountList, this, (UIUtil.getScreenWidth(this) - DimenUtil.dp2px(this, 20)) / count, selectIndex);
            } else {
                tabSwitchView.setImages(this, imgList, messageCountList, (UIUtil.getScreenWidth(this) - DimenUtil.dp2px(this, 20)) / count, selectIndex);
            }
        }
        // Index 0 is left to the setText/setImages call. selectIndex only becomes positive inside
        // the tabSwitchView null check above.
        if (selectIndex > 0) {
            TGLog.d("tabChange", "setSelectIndex    position = " + selectIndex);
            tabSwitchView.setSelectIndex(selectIndex);
        }
    }

    @Override
    public boolean showDeviceBannerState(boolean isTip) {
        boolean show = super.showDeviceBannerState(isTip);
        // In portrait, the error view and the player both get a 90dp bottom margin while the
        // banner shows, and 50dp otherwise. This applies only when their params are RelativeLayout
        // ones.
        if (!isLandscape) {
            ViewGroup.LayoutParams errorParams = errorView.getLayoutParams();
            if (errorParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) errorParams;
                params.bottomMargin = show ? DimenUtil.dp2px(this, 90) : DimenUtil.dp2px(this, 50);
                errorView.setLayoutParams(params);
            }
            ViewGroup.LayoutParams layoutParamsPlay = mPlayerView.getLayoutParams();
            if (layoutParamsPlay instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParamsPlay;
                params.bottomMargin = show ? DimenUtil.dp2px(this, 90) : DimenUtil.dp2px(this, 50);
                mPlayerView.setLayoutParams(params);
            }
        }
        return show;
    }

    public void resume(boolean resetData) {
        bindCameraListeners();
        // 2 表示已连接
        if (mCamera != null && mCamera.connectionState == 2) {
            TGLog.i("CameraViewActivity", "CameraViewActivity  CONNECTION_STATE_CONNECTED");
            if (isNetworkOk) {
                requestFeatureList();
            } else {
                getGetEnv();
            }
            // Live starts only if it is not already running, so resuming does not restart an
            // active stream.
            if (!mCamera.isRunningLiveVideo()) {
                TGLog.i("CameraViewActivity", "CameraViewActivity  CONNECTION_STATE_CONNECTED1");
                startLive(resetData);
                getPlayerView().mediaSyncStart();
            }
        } else {
            // A local connection with no pending connect returns here. That skips the work order,
            // the lamp tip and the message-fragment restore.
            if (isLocalConnect() && !connectPending) {
                isLocalConnect();
                return;
            }
            connect();
            hideTopInfoIfDisconnected();
        }
        getWorkOrder();
        showLampDeviceTip(this, mDevice);

        // Resetting lastOrientation makes this restore run once after returning from orientation
        // 2.
        if (messageFragment != null && lastOrientation == 2) {
            lastOrientation = 0;
            toggleMute();

            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(com.tg.app.R.anim.push_botton_in, com.tg.message.R.anim.push_botton_out)
                    .replace(com.tg.app.R.id.camera_view_container, messageFragment)
                    .commitNow();
            // Player height is the 50dp toolbar plus 40dp when a service banner shows, for example
            // 90dp with a banner.
            int toolbarHeight = DimenUtil.dp2px(this, 50);
            int playerHeight = toolbarHeight;
            boolean hasServiceBanner = hasServiceBanner();

            if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                if (hasServiceBanner) {
                    playerHeight += DimenUtil.dp2px(this, 40);
                }
            } else {
                int presetHeight = DimenUtil.dp2px(this, 50);
                if (hasServiceBanner) {
                    playerHeight += DimenUtil.dp2px(this, 40);
                }
                playerHeight = Math.max(playerHeight, presetHeight);
            }
            relToolbar.setVisibility(View.GONE);
            mPlayerView.setCameraViewSize(playerHeight);
            ViewGroup.LayoutParams layoutParams = relCameraView.getLayoutParams();
            TGLog.d("CameraPlayerView", "1 == height=" + layoutParams.height + ",playbackHeight = " + playerHeight);
            // The height change is animated only once device features are known. Otherwise it is
            // set directly.
            if (mDeviceFeature != null) {
                animateCameraViewHeight(layoutParams.height, playerHeight, 300L, "click");
            } else {
                setCameraViewHeight(playerHeight);
            }
        } else {
            // The tabs are rebuilt only when no message fragment is being restored and resetData
            // is set.
            if (resetData) setTabView();
        }
    }

    @Override
    public void setStreamCtrlCMD(int type, int channel) {
        // Stream commands are ignored while playback runs.
        if (isPlaybackRunning) {
            return;
        }
        // Car devices of origin 1 that are not battery devices and have no local AP still receive
        // the command. Their quality is just not stored.
        if (DeviceHelper.isCar(mDevice) && mOrigin == 1 && !DeviceHelper.isBatteryDevice(mDevice) && !CameraHub.getInstance().isEnableLocalApConnect()) {
            // 车机设备且非电池、非本地AP直连时不保存画质
        } else {
            if (deviceSettingsInfo != null && mDeviceFeature != null) {
                // Channel 1 maps to quality2, 2 to quality3 and 3 to quality4. Any other channel
                // uses the main quality.
                if (channel == 3) {
                    deviceSettingsInfo.quality4 = type;
                } else if (channel == 1) {
                    deviceSettingsInfo.quality2 = type;
                } else if (channel == 2) {
                    deviceSettingsInfo.quality3 = type;
                } else {
                    deviceSettingsInfo.setQuality(type);
                }
            }
        }
        cmdHelper.setStreamCtrlCMD(channel, type);
        TGLog.i("CameraViewActivity", "setStreamCtrlCMD type = " + type);
        TGLog.i("CameraViewActivity", "setStreamCtrlCMD channel = " + channel);
    }

    // 画质为0时按5下发
    public void setMultiChannelsStreamCtrl(int channel) {
        TGLog.i("CameraViewActivity", "setMultiChannelsStreamCtrl = " + channel + ", isEqu = ");
        // The other channel is 1 when the main channel is 0, otherwise 0. Its default quality
        // comes from that channel's stored value, or 5 without settings.
        int defSubChannel = channel == 0 ? 1 : 0;
        int defType = deviceSettingsInfo != null ? (defSubChannel == 0 ? deviceSettingsInfo.getQuality() : deviceSettingsInfo.quality2) : 5;
        if (defType == 0) {
            // A quality of 0 is sent as 5 through cmdHelper directly. This bypasses
            // setStreamCtrlCMD, so nothing is stored and the playback check does not apply.
            cmdHelper.setStreamCtrlCMD(defSubChannel, 5);
            defType = 5;
        } else {
            setStreamCtrlCMD(defType, defSubChannel);
        }

        if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            // The third channel completes the set {0, 1, 2}. Channel 0 gives sub 1 and third 2,
            // channel 1 gives 0 and 2, channel 2 gives 0 and 1.
            int defSubChannel3 = (defSubChannel != 0 || channel == 1) ? 2 : 1;
            int type3 = defType;
            if (deviceSettingsInfo != null) {
                type3 = defSubChannel3 == 1 ? deviceSettingsInfo.quality2 : deviceSettingsInfo.quality3;
            }
            if (type3 == 0) {
                cmdHelper.setStreamCtrlCMD(defSubChannel3, 5);
            } else {
                setStreamCtrlCMD(type3, defSubChannel3);
            }
        }

        currentChannel = channel;
        TGLog.i("CameraViewActivity", "setMultiChannelsStreamCtrl channel = " + currentChannel);
        // The selected channel is sent last, after the other channels, with the same 0 to 5
        // substitution.
        int type = deviceSettingsInfo != null ? deviceSettingsInfo.getQuality() : 5;
        if (deviceSettingsInfo != null) {
            if (channel == 1) {
                type = deviceSettingsInfo.quality2;
            } else if (channel == 2) {
                type = deviceSettingsInfo.quality3;
            } else if (channel == 3) {
                type = deviceSettingsInfo.quality4;
            }
        }
        if (type == 0) {
            cmdHelper.setStreamCtrlCMD(channel, 5);
        } else {
            setStreamCtrlCMD(type, channel);
        }
    }

    public void settingsClick() {
        uploadLog("settings");
        if (isPresetPointAvailable()) {
            showSettingsBottomSheet();
        } else {
            jumpSettings();
        }
    }
}
