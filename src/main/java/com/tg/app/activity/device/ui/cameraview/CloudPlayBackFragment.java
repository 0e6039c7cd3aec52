/*
 * Drives cloud-storage playback for one device: it requests a day's recordings through a
 * CloudPlayback, fills the event and time-part lists, and moves a time ruler that the player
 * follows. Record-list requests go out through getRecordList and come back in
 * onPlaybackRecordListResp, which fills the lists and hands off to refreshPlaybackUi on the UI
 * thread to choose a start time. While playing, nowTimeValue (seconds of the day) is advanced by
 * autoScrollFunc, corrected by the media callbacks and moved over gaps by timeRuleJumpNextFunc.
 * The main-handler queue, mPlaybackRunnableHelper and isPlaybackPause are shared by these paths,
 * so pausing clears pending callbacks first. The fragment also handles service banners, pre-store
 * purchase prompts and event downloads.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.appbase.custom.R;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.permissions.XXPermissions;
import com.ixdevex.icam.core.widget.dialog.AppAlertDialog;
import com.ixdevex.icam.core.widget.dialog.AppDialog;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.request.Http;
import com.brirolin.core.backend.service.request.HttpResponse;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.core.media.source.impl.cloud.CloudStorageDownloader;
import com.brirolin.core.media.source.impl.cloud.CloudStorageMediaSource;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.bean.TimeLapseAVFrames;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.playback.CloudPlayback;
import com.tg.app.util.DateUtils;
import com.tg.app.util.LogUtils;
import com.tg.app.util.UriUtil;
import com.tg.app.view.ACPlayBackView;
import com.tg.app.view.CameraPlayerSingleView;
import com.tg.app.view.EventDisplayMode;
import com.tg.app.view.CameraPlayerStatusView;
import com.tg.app.widget.DownloadProgressDialog;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.icam.appcommon.android.AppUtil;
import com.tg.message.adapter.MessageDateAdapter;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Both the base fragment and the playback source call into this class: the view listener hooks
 * come from PlaybackViewListener and the decoder position callbacks from OnMediaPlayListener. Most
 * playback methods read and write nowTimeValue and curTimeValue, which they share.
 */
public class CloudPlayBackFragment extends PlayBackBaseFragment implements PlaybackViewListener, OnMediaPlayListener{

    public static final String TAG = "CloudPlayBackFragmentTAG";

    /**
     * Set to true by onMediaCloudPlayUpdated and onPlaybackSDNextTimePart. While it is true,
     * onMediaPlayUpdated skips its gap-jumping branch and only checks for the end of the
     * recording.
     */
    public boolean timeSyncPending = true;

    public View upgradeBanner;
    public ImageView bannerBackground;
    public TextView bannerTitle;
    public TextView bannerUpgradeText;
    /**
     * Second of the day where playback stops. refreshPlaybackUi and onDisplayModeClick take it
     * from the first event or the first time part of the current mode, and autoScrollFunc ends
     * playback once nowTimeValue reaches it.
     */
    public int endTime;
    /**
     * Set to true by a ruler drag or a date reload and back to false by onPlayTime. While it is
     * true, autoScrollFunc stops posting itself, so the ruler stays where the user put it.
     */
    public boolean userScrolling = false;
    /**
     * 当前正在获取录像的日期，防止重复请求
     */
    public String gettingRecordDay = "";
    /**
     * Holds the delayed jump posted by onDisplayModeClick, so that a later click can remove it
     * before posting a new one.
     */
    public Runnable jumpRunnable = null;
    /**
     * Created again by showDownloadProgressDialog for every download and dismissed by
     * showDownloadResult.
     */
    public AppDialog downloadProgressDialog;

    public CloudPlayBackFragment(){
        super();
    }

    @Override
    public int getLayoutResID() {
        return com.tg.app.R.layout.play_back_cloud_fragment;
    }

    @Override
    public int getPlayType() {
        return 2;
    }

    /**
     * Builds the playback only when a camera exists; with no camera, mTGPlayback keeps whatever
     * value it already had, and later callers check it for null.
     */
    @Override
    public void createTGPlayback() {
        if (mCamera != null) {
            mTGPlayback = new CloudPlayback(getContext(), mCamera);
            mTGPlayback.setDeviceItem(mDeviceItem);
            mTGPlayback.setWifiDevice(DeviceHelper.isWifiDevice(mDeviceItem));
        }
    }

    @Override
    public PlayBackBaseFragment.DateUiStyle dateUiStyle() {
        return PlayBackBaseFragment.DateUiStyle.CALENDAR;
    }

    @Override
    public void fixVideoFrame(TimeLapseAVFrames frames) {
        getTGPlayback().fixVideoFrame(frames);
    }

    /**
     * Chooses the first screen state: foreign-ICCID devices show no video and car-primary devices
     * show their watch status and buy button. Other devices load the current day when the entry
     * animation has started, some storage applies and the day is not locked; a device with no
     * storage, no pre-store and no 4G cloud gets the no-service view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateMediaBuffer();
        if (DeviceHelper.isDeviceForeignIccid(mDeviceItem)) {
            setVideoNone();
        } else if (DeviceHelper.isCarPrimary(mDeviceItem)) {
            updateCarWatchStatus();
            playBackView.setBuyCloudServiceShow(true, cameraPlayerView != null && cameraPlayerView.isMultiChannels());
        } else {
            boolean support4GCloud = DeviceHelper.isSupportStorage4GDevice(mDeviceItem);
            boolean inPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
            if (mIsAnimationsStart && (hasStorage() || inPrestore || support4GCloud) && !isDayLockedByCurrent()) {
                getRecordList(mRecordDay);
            }
            if (!support4GCloud && !hasStorage() && !inPrestore) {
                cloudNoneService();
            }
        }
    }

    @Override
    public void onDeleteRecord() {
        super.onDeleteRecord();
        TGToast.showToast(getString(R.string.device_function_not_supported));
    }

    /**
     * The purchase dialog is dismissed here so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        TGLog.d(TAG, "onDestroy");
        removeView();
        if (storagePurchaseDialog != null) {
            storagePurchaseDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void setListener() {
        playBackView.setPlaybackViewListener(this);
        if (mMessageDateAdapter != null) {
            // The date strip holds 30 entries, and 29 - position turns an entry into a number of
            // days back: the last position passes 0 and the first passes 29. Choosing a date
            // reloads that day through reloadDayRecords.
            mMessageDateAdapter.setOnDateItemListener(new MessageDateAdapter.OnDateItemListener() {
                @Override
                public void onClick(int position) {
                    mRecordDay = DateUtil.getLastSomeDate(29 - position, mTimeZone);
                    notifyCalendarDateChanged(CloudPlayBackFragment.this);
                }
                @Override
                public boolean canScrolled() {
                    return DeviceUIHelper.canScrolled(mDeviceItem);
                }
            });
        }
        playBackView.setOnPlaybackListener(new ACPlayBackView.OnPlaybackListener() {
            // The purchase page depends on the device. With a free service already claimed, the
            // page comes from the bean URL or else the data URL. Devices that cannot buy 4G
            // traffic go to the VIP page (doorbell, lock bell, bird feeder) or the general storage
            // page. The rest go to the limited-traffic SIM page, with id 0 and an empty uuid when
            // there is no device item. Every branch ends by reporting the click.
            @Override
            public void onBuyClick() {
                if (isFreeReceiveCloudService) {
                     // 用户已有免费云存
                     if (mFreeReceiveCloudServiceBean != null) {
                         ActivityHelper.openCloudServicePage(requireContext(), mDeviceItem, mFreeReceiveCloudServiceBean.getUrl());
                     } else if (mFreeReceiveCloudServiceData != null) {
                         ActivityHelper.openCloudServicePage(requireContext(), mDeviceItem, mFreeReceiveCloudServiceData.getUrl());
                     }
                } else if (!(DeviceHelper.showSupportStorage4GDevice(mDeviceItem) //可以支持买4G流量服务的
                        || (DeviceHelper.is4GDevice(mDeviceItem) && isOverseasDevice()))) {
                    if ((DeviceHelper.isDoorBell(mDeviceItem) || DeviceHelper.isLockBell(mDeviceItem) || DeviceHelper.isBirdFeeder(mDeviceItem))) {
                        ActivityHelper.openVIPService(getActivity(), mDeviceItem);
                    } else {
                        //打开购买云存入口
                        DeviceHelper.openServe(mDeviceItem, getActivity(), "play.cloud_event.cloudstorage");
                    }
                } else {
                    //支持买4G流量服务的
                    FragmentActivity activity = requireActivity();
                    String url = TGGlobalConfigHelper.getInstance().getLimitTrafficSimStorageServiceBuy();
                    UriUtil.openServePlay(activity, url,
                            mDeviceItem == null ? 0L : mDeviceItem.id,
                            mDeviceItem == null ? "" : mDeviceItem.uuid,
                            0, 1);
                }
                reportBuyClick();
            }
            // Sends the replay-button statistics event except for car, lamp, lock bell, doorbell
            // and bird-feeder devices.
            public final void reportBuyClick() {
                //埋点
                if (DeviceHelper.isCar(mDeviceItem)) { //车载
                    DeviceHelper.isCarExpired(mDeviceItem);
                } else if (!DeviceHelper.isLamp(mDeviceItem)
                        && !DeviceHelper.isLockBell(mDeviceItem)
                        && !DeviceHelper.isDoorBell(mDeviceItem)
                        && !DeviceHelper.isBirdFeeder(mDeviceItem)) {
                    LogUtils.onEvent("Statistics_Cloudstorage_replaybutton");
                }
            }
            @Override
            public boolean canScrolled(){
                return DeviceUIHelper.canScrolled(mDeviceItem);
            }

            @Override
            public void onTimeChangedClick(String day) {
            }

            @Override
            public void onDeviceOff() {
                cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
            }

            @Override
            public void onNoServe() {
                if (mErrorMessageListener != null) {
                    mErrorMessageListener.onNoServe();
                }
            }
        });
        setupListeners();
    }

    /**
     * 加载录像列表
     */
    @Override
    public void getRecordList(String recordDay) {
        // A request for the same day as the one still pending is dropped. gettingRecordDay is
        // cleared by onPlaybackRecordListResp or setCurrentGettingRecordDay. An empty argument
        // keeps the current mRecordDay.
        TGLog.trace(TAG);
        if (gettingRecordDay != null && gettingRecordDay.equals(recordDay)) {
            TGLog.i(TAG, "[getRecordList] ignore this request \"" + recordDay + "\", because already requesting ...");
            return;
        }
        if (!StringUtils.isEmpty(recordDay)) {
            this.mRecordDay = recordDay;
        }

        // The old events are cleared from the view before the request goes out, so the previous
        // day's list is not shown while loading.
        eventList.clear();
        playBackView.setEventList(eventList);

        boolean inPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
        boolean support4GCloud = DeviceHelper.isSupportStorage4GDevice(mDeviceItem);
        if (mTGPlayback != null) {
            // Only devices with 4G cloud, their own storage or a pre-store window for this day ask
            // for records. Car-primary devices stop here and show their service state. The others
            // show loading and wait for onPlaybackRecordListResp.
            if (support4GCloud || hasStorage() || inPrestore) {
                if (DeviceHelper.isCarPrimary(mDeviceItem)) {
                    setCarPrimaryService();
                    return;
                }
                showLoadingStatus();
                if (mIsPlayblackRunning) {
                    ActivityHelper.showLoading(getActivity(), cameraPlayerView);
                }
                mTGPlayback.getRecordList(mRecordDay);
            } else {
                // 该设备不包含存储服务
                if (mIsPlayblackRunning) {
                    if(!isLandscape){
                        cloudNoneService();
                    }
                    if(DeviceHelper.isLamp(mDeviceItem)){
                        //炫彩灯显示到期
                        cameraPlayerView.setPlayerStatus(23);
                    } else {
                        cameraPlayerView.setPlayerStatus(7);
                    }
                }
            }
        }
        if (cameraPlayerView != null) {
            cameraPlayerView.setDateLine(mRecordDay);
        }
        // The day is recorded even on the no-service branch, so repeat calls for it return early
        // until the marker is cleared.
        gettingRecordDay = mRecordDay;
    }

    @Override
    public void setCarPrimaryService() {
        if (!DeviceHelper.isCarPrimary(mDeviceItem)) {
            return;
        }
        timeRuleList.clear();
        initDateList();
        eventList.clear();
        playBackView.setTimePartList(timeRuleList);
        playBackView.setEventList(eventList);
        updateCarWatchStatus();
        playBackView.setEventList(eventList);
        playBackView.setBuyCloudServiceShow(true, cameraPlayerView != null && cameraPlayerView.isMultiChannels());
    }

    /**
     * Reads the watch time kept by the hosting CameraViewActivity. The cast expects that host, and
     * nothing changes when the activity or its watch time is null. The expired check runs before
     * the end check, so expired wins when both are true.
     */
    public final void updateCarWatchStatus() {
        CameraViewActivity activity = (CameraViewActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (activity.getWatchTime() == null) {
            return;
        }
        WatchTime watchTime = activity.getWatchTime();
        if (CarWatchTimeHelper.isCarPrimaryWatchExpired(watchTime)) {
            //车载watch过期
            cameraPlayerView.setPlayerStatus(17);
        } else if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
            //车载watch到期
            cameraPlayerView.setPlayerStatus(20);
        }
    }

    @Override
    public void onResume() {
        TGLog.d(TAG, "resume" + mIsPlayblackRunning);
        super.onResume();
        // Car-primary devices refresh their service state on resume. Other devices resume playback
        // and show the web view.
        if(DeviceHelper.isCarPrimary(mDeviceItem)) {
            setCarPrimaryService();
        } else {
            resume();
            showWebView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.d(TAG, "onPause");
        if (mLostFilePopupWindowHelper != null) {
            mLostFilePopupWindowHelper.hide();
        }
    }

    @Override
    public void onStop() {
        TGLog.d(TAG, "onStop");
        // Views are also removed in onDestroy. Doing it in onStop as well releases them when the
        // fragment is only hidden.
        removeView();
        super.onStop();
    }

    /**
     * Speed can be changed only while playback runs and the camera status is normal; otherwise the
     * group stays visible but dimmed to 0.3 alpha and disabled.
     */
    public final void updateSpeedGroupState() {
        if (speedGroup == null) return;
        speedGroup.setVisibility(View.VISIBLE);
        boolean enable = mIsPlayblackRunning && isCameraNormalStatus();

        speedGroup.setAlpha(enable ? 1f : 0.3f);
        speedGroup.setEnabled(enable);
    }

    public final void updateDownloadGroupState() {
        if (downloadGroup == null) return;
        downloadGroup.setVisibility(View.VISIBLE);

        // Download needs an event index inside eventList. The index is -1 until an event is
        // picked, and it can fall out of range after the list is reloaded.
        boolean hasSelectedEvent = selectedEventIndex >= 0
                && selectedEventIndex < eventList.size();
        boolean isReady = hasSelectedEvent && isCameraNormalStatus();

        downloadGroup.setAlpha(isReady ? 1f : 0.3f);
        downloadGroup.setEnabled(isReady);
    }

    /**
     * Index of the event last picked in the list, or -1 for none. showDownloadConfirmDialog and
     * saveCoverToSdCard check it against the list size again before using it.
     */
    public int selectedEventIndex = -1;
    /**
     * Button states are updated before the bounds check, so an out-of-range position still
     * disables download.
     */
    public final void onEventItemSelected(int position) {
        TGLog.d("事件列表", "当前position" + position);
        this.selectedEventIndex = position;
        updateDownloadGroupState();
        updateSpeedGroupState();
        if (position < 0 || position >= eventList.size()){
            return;
        }
        EventMessageBean eventMessageBean = eventList.get(position);
        // In the pre-store period, an event whose start second is locked pauses playback and asks
        // the user to buy. An already visible dialog is not shown a second time, but playback is
        // still paused.
        if (eventMessageBean != null && DeviceHelper.inPrestore(mDeviceItem, mRecordDay)
                && DeviceHelper.inPrestoreLocked(mDeviceItem, mRecordDay, eventMessageBean.getStartTimeSec())) {
            cameraPlayerView.getPlayerView().pause();
            playBackControl(true);
            cameraPlayerView.setPlayerStatus(7);
            if (storagePurchaseDialog.isVisible()){
                return;
            }
            storagePurchaseDialog.setTitle(getString(R.string.cloud_storage_purchase_guidance_title));
            int pre_store_second = mDeviceItem.server_data.save_seconds;
            String msg = "";
            // The message gives the pre-store length in whole hours: 7200 seconds becomes 2 and
            // 5400 becomes 1, because integer division drops the remainder. A negative value
            // leaves the message empty.
            if (pre_store_second >= 0){
                msg = com.blankj.utilcode.util.StringUtils.getString(R.string.cloud_storage_purchase_guidance_msg,
                        (pre_store_second / 3600));
            }
            storagePurchaseDialog.setMessage(msg);
            storagePurchaseDialog.setPreviewUrl(eventMessageBean.getImage_path());
            storagePurchaseDialog.show(this);
            CameraPlayerSingleView cameraPlayerSingleView = getCameraPlayerSingleView();
            if (cameraPlayerSingleView != null){
                // The event snapshot covers the paused player until the dialog goes away.
                // hideCoverOnDisappear then removes it.
                cameraPlayerSingleView.showCover(eventMessageBean.getImage_path());
            }
            LogUtils.onEvent("Statistics_cloudstorage_beforevideoshow");
        }
    }
    /**
     * 获取CameraPlayerSingleView实例。
     * 如果CameraPlayerSingleView为空，返回null。
     */
    public final CameraPlayerSingleView getCameraPlayerSingleView() {
        // Returns null when the player view is missing or is a different view type, as with the
        // multi-channel layout, so callers need a null check.
        if (cameraPlayerView == null) {
            return null; // 判断cameraPlayerView是否为null
        }
        if (cameraPlayerView.getPlayerView() == null) {
            return null; // 判断cameraPlayerView.getPlayerView()是否为null
        }
        if (!(cameraPlayerView.getPlayerView() instanceof CameraPlayerSingleView)) {
            return null; // 判断cameraPlayerView.getPlayerView()是否为CameraPlayerSingleView类型或其子类
        }
        return (CameraPlayerSingleView) cameraPlayerView.getPlayerView(); // 对cameraPlayerView.getPlayerView()进行类型转换并返回
    }

    /**
     * Written for a Kotlin callback, so it returns Unit; null is returned and the callback ignores
     * the value.
     */
    public final Unit hideCoverOnDisappear(){
        CameraPlayerSingleView cameraPlayerSingleView = getCameraPlayerSingleView();
        if (cameraPlayerSingleView == null){
            return null;
        }
        cameraPlayerSingleView.hideCover();
        return null;
    }
    /**
     * Created with the fragment, so it exists before setupListeners attaches its disappear
     * callback. Its buy action opens the pre-store purchase page through openPreStoreService.
     */
    public final StoragePurchaseGuidanceDialog storagePurchaseDialog = new StoragePurchaseGuidanceDialog(this::openPreStoreService);
    public final Unit openPreStoreService(){
        DeviceHelper.openServe(mDeviceItem, requireActivity(), "play.cloud_event_pre.cloudstorage");
        LogUtils.onEvent("Statistics_cloudstorage_beforevideo");
        return null;
    }
    /**
     * Runs at the end of setListener. Event taps go to onEventItemSelected, which updates the
     * selection, the button states and the lock check.
     */
    public final void setupListeners() {
        storagePurchaseDialog.setOnDisappear(this::hideCoverOnDisappear);
        playBackView.setOnEventListener(this::onEventItemSelected);
    }

    @Override
    public void onMediaPlayChanged(boolean opened) {
        // When the stream closes, the jump to the next part runs after 1000 / speed: 1000 at 1x
        // and 500 at 2x. Any earlier pending jump is removed first, so only one stays queued.
        if (!opened) {
            logPlayback("onMediaPlayChanged");
            mPlaybackRunnableHelper.removeTimeRuleViewJumpNextRunnable();
            mPlaybackRunnableHelper.postDelayedForTimeRuleViewJumpNextRunnable(1000 / mTGPlayback.getSpeed());
        } else {
            super.onMediaPlayChanged(opened);
        }
    }

    @Override
    public void onMediaPlayUpdated(long pts) {
        if (mCamera != null && !mCamera.isRunningLiveVideo() && !timeSyncPending) {
            // Outside live view and once no time sync is pending, a position with recording
            // neither at nowTimeValue nor at nowTimeValue + 5 moves to the start of the
            // next part.
            if (mTGPlayback != null && !mTGPlayback.isContainsTime(nowTimeValue)
                    && !mTGPlayback.isContainsTime(nowTimeValue + 5)) {// 该位置没有录像了，跳到下一个录像
                if (playBackView.getTimeRuleView() != null) {
                    playBackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
                }
                int nextPartStartTime = mTGPlayback.getNextPartStartTime(nowTimeValue);
                if (nextPartStartTime > 0) {
                    cameraPlayerView.getMediaSync().clear();
                    playBackView.setCurrentTime(nextPartStartTime + 1, true);
                    cameraPlayerView.getMediaSync().start();
                }
            }
        } else if (nowTimeValue > endTime) {
            TGLog.d(TAG, "onMediaPlayUpdated ");
            TGThreadPool.executeOnUiThread(this::setPlayerStatusEnded);
        }
    }

    @Override
    public void onMediaCloudPlayUpdated(long pts){
        // pts is treated as Unix seconds; values below 1000000000 are dropped as not being
        // wall-clock times. Multiplying by 1000 gives the milliseconds that DateUtil expects. If
        // the frame belongs to the day before mRecordDay, playback sits at 0: a frame at second
        // 86000 of that day gives delayTime 400, and the auto-scroll waits 400 plus 1000 / speed.
        timeSyncPending = true;
        if (pts < 1000000000)
            return;
        long m_pts = pts*1000;
        curTimeValue = nowTimeValue;
        long delay = 1000;
        long delayTime = 0;
        int startTime = DateUtil.getSecondDay(m_pts, mTimeZone);
        if (DateUtil.isBeforeDays(mTimeZone, m_pts, mRecordDay)) {
            delayTime = 86400 - startTime;
            startTime = 0;
        }
        nowTimeValue = startTime;

        TGThreadPool.executeOnUiThread(this::refreshPlaybackPosition);
        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(delayTime + delay / mTGPlayback.getSpeed());
        TGLog.d(TAG, "onScrollStateChanged onMediaCloudPlayUpdated: " + pts + "  " + DateUtil.formatTimeHHmmss(nowTimeValue));
    }

    @Override
    public void onPlayTime(int time, boolean auto, boolean retry) {
        // Ruler callbacks are ignored while live video runs, so live and playback do not fight
        // over the player.
        if(mCamera != null && mCamera.isRunningLiveVideo()) {
            TGLog.i(TAG, "[filtered-play] onPlayTime");
            return;
        }
        TGLog.i(TAG, "当天时间：" + mRecordDay);
        isPlaybackPause = false;
        playBackView.setTimeVisible(View.GONE);
        stopLive();
        curTimeValue = nowTimeValue;
        nowTimeValue = time;
        userScrolling = false;
        cameraPlayerView.setPlaybackTimeVisiable(View.GONE);

        CameraViewActivity activity = (CameraViewActivity) getActivity();
        TGLog.d(" onScrollStateChanged onPlayTime :" + DateUtil.formatTimeHHmmss(time));
        TGLog.d(" timeRuleList.size() :" + timeRuleList.size() + ", auto = " + auto);
        // Playback starts only if time or time + 5 has recording, so a tap just before a part
        // still plays it. The position is rounded by DateUtil.getTimeFiveSec, joined to the day as
        // "day HH:mm:ss" and turned into milliseconds for playbackRecord. The old buffers are
        // cleared first.
        if (timeRuleList.size() > 0) {// 有录像
            if (mTGPlayback != null && (mTGPlayback.isContainsTime(time) || mTGPlayback.isContainsTime(time + 5))) {// 当前时间有录像
                TGLog.d(" mTGPlayback.isContainsTime(time) :" + mTGPlayback.isContainsTime(time));
                TGLog.d(" mTGPlayback.isContainsTime(time + 5) :" + mTGPlayback.isContainsTime(time + 5));
                curTimeValue = nowTimeValue;
                nowTimeValue = time;
                // 对齐到5秒
                if (!TextUtils.isEmpty(mRecordDay)) {
                    curTimeValue = nowTimeValue;
                    nowTimeValue = DateUtil.getTimeFiveSec(nowTimeValue);
                }
                String newTimeStr = String.format("%s %s", mRecordDay, DateUtil.formatTimeHHmmss(nowTimeValue));
                TGLog.d(" onScrollStateChanged newTimeStr :" + newTimeStr);
                long newTimeStampStr = DateUtil.get2MillisYMDHHMMSS(newTimeStr);
                if (mTGPlayback != null) {
                    TGLog.d("tgPlayback playbackRecord: " + newTimeStr);
                    logPlayback("onPlayTime:" + newTimeStr);
                    cameraPlayerView.mediaSyncPause();
                    mTGPlayback.clear();
                    mTGPlayback.playbackRecord(newTimeStampStr, false, 0);
                }
                if (cameraPlayerView != null) {
                    // Loading is shown only for user-driven jumps; an automatic jump into the next
                    // part plays on without a loading flash.
                    if (!auto) {
                        ActivityHelper.showLoading(getActivity(), cameraPlayerView);
                    }
                    cameraPlayerView.mediaSyncStart();

                    if (activity != null) {
                        activity.removeSleep();
                    }
                }
            } else {
                TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                if (cameraPlayerView != null) {
                    if (DeviceHelper.is4GSupportCloud(mDeviceItem)) {
                        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_TIME_DATA_AI_NONE);
                    } else {
                        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_TIME_DATA_NONE);
                    }
                    cameraPlayerView.getMediaSync().clear();
                }
                if (mTGPlayback != null) {
                    mTGPlayback.clear();
                }

                if (activity != null) {
                    activity.removeSleep();
                    activity.reportPlayerInfo();
                }
            }
        } else {// 无录像
            updatePlayerStatusNoData();
            if (activity != null) {
                activity.removeSleep();
            }
        }
    }

    /**
     * Acts only when the timeline is empty. It chooses a status id from the service state:
     * car-primary, 4G cloud or other for devices with service, and a car-expiry check for devices
     * without. Devices without service also get the no-service page in portrait.
     */
    public final void updatePlayerStatusNoData() {
        stopLive();
        if (timeRuleList.size() == 0) {// 无录像
            boolean inPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
            int statusID;
            if (DeviceHelper.isSupportStorage4GDevice(mDeviceItem) || hasStorage() || inPrestore) {
                if (DeviceHelper.isCarPrimary(mDeviceItem)) {
                    TGLog.d(TAG, "isCarPrimary--test");
                    statusID = 17;
                } else {
                    statusID = DeviceHelper.is4GSupportCloud(mDeviceItem) ? 22 : 13;
                }
            } else {
                // 不包含存储服务
                if (!isLandscape) {
                    cloudNoneService();
                }
                statusID = DeviceHelper.isCarExpired(mDeviceItem) ? 15 : 16;
            }
            if (cameraPlayerView != null) {
                cameraPlayerView.setPlayerStatus(statusID);
            }
        }
    }

    @Override
    public void onPlaybackPause() {
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);

        if (mTGPlayback != null) {
            mTGPlayback.clear();
            mTGPlayback.stop();
        }
        cameraPlayerView.mediaSyncPause();
        stopLive();
    }

    @Override
    public void onTimeScrolled(String timeStr) {
        // Drags into a locked pre-store range are ignored, so no preview label appears there.
        // Otherwise the live view stops, userScrolling stops auto-scroll and the time label is
        // shown on the player in landscape or on the ruler in portrait.
        int secondDayHHMMSS = DateUtil.getSecondDayHHMMSS(timeStr);
        if (DeviceHelper.inPrestore(mDeviceItem, mRecordDay)
                && DeviceHelper.inPrestoreLocked(mDeviceItem, mRecordDay, secondDayHHMMSS)) {
            return;
        }
        setEnterSetupCMD();
        stopLive();
        userScrolling = true;
        if (timeRuleList.size() > 0) {
            if (isLandscape) {
                cameraPlayerView.setPlaybackTimeVisiable(View.VISIBLE);
                cameraPlayerView.setPlaybackTimeText(timeStr);
                playBackView.setTimeVisible(View.GONE);
            } else {
                playBackView.setTimeVisible(View.VISIBLE);
                cameraPlayerView.setPlaybackTimeVisiable(View.GONE);
                playBackView.setRuleTime(timeStr);
            }
        } else {
            updatePlayerStatusNoData();
        }
    }

    @Override
    public void onCalendarDateChanged() {
        reloadDayRecords();
    }

    @Override
    public void onDisplayModeClick() {
        if (playBackView == null) return;

        playBackView.changeEventDisplayMode(playBackView.isListMode() ?
                EventDisplayMode.COMBINE_MODE : EventDisplayMode.LIST_MODE);
        if (playBackView.isListMode()) {
            endTime = eventList.isEmpty() ? 0 : eventList.get(0).getEndTimeSec();
        } else {
            endTime = timeRuleList.isEmpty() ? 0 : timeRuleList.get(0).endTime;
        }
        playBackView.removeCallbacks(jumpRunnable);
        jumpRunnable = this::jumpToEventStart;
        playBackView.postDelayed(jumpRunnable, 200);
    }

    @Override
    public void onDownloadRecord() {
        showDownloadConfirmDialog();
    }

    /**
     * Nothing happens without a device or a valid selected event. Playback is paused while the
     * dialog is up, and cancel or confirm decides what happens next.
     */
    private void showDownloadConfirmDialog(){
        if(mDeviceItem == null || eventList == null ||
                selectedEventIndex < 0 || selectedEventIndex >= eventList.size()) return;

        cameraPlayerView.setPlaybackState(true);
        AppAlertDialog aad = new AppAlertDialog(requireContext());
        aad.setCanceledOnTouchOutside(false);
        aad.setCancelable(false);
        aad.setDimBehind(false);
        aad.setGravity(Gravity.BOTTOM);
        EventMessageBean eventMessageBean = eventList.get(selectedEventIndex);
        eventMessageBean.getStartTimeSec();
        eventMessageBean.getEndTimeSec();
        // The title shows the event length from DateUtils.getSecondsDifference. substring(11)
        // drops the date from "yyyy-MM-dd HH:mm:ss" strings, leaving HH:mm:ss for the start-end
        // line.
        aad.setTitle(getString(R.string.download_alert_message,
                DateUtils.getSecondsDifference(eventMessageBean.getStart_time(), eventMessageBean.getEnd_time())));
        aad.setTitleGravity(Gravity.CENTER_HORIZONTAL);
        String time = eventMessageBean.getStart_time().substring(11) + " - " + eventMessageBean.getEnd_time().substring(11);
        aad.setMessage(time);
        aad.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        aad.setPositiveButtonText(getString(R.string.message_filter_submit));
        aad.setPositionListener((this::onDownloadConfirmed));
        aad.setNegativeButtonText(getString(R.string.brirolin_cancel));
        aad.setNegativeListener(this::onDownloadDismissed);
        aad.show();
    }
    /**
     * The dialog is dismissed before the download starts. Playback stays paused until
     * showDownloadResult or a cancel restores it.
     */
    public final void onDownloadConfirmed(AppAlertDialog dialog){
        dialog.dismiss();
        saveCoverToSdCard();
    }
    public final void onDownloadDismissed(AppAlertDialog dialog){
        dialog.dismiss();
        cameraPlayerView.setPlaybackState(false);
    }

    public static void onStoragePermissionGranted() {
    }

    /**
     * @desc     保存视频到卡里
     */
    public final void saveCoverToSdCard() {
        // The same bounds check as the confirm dialog runs again, because eventList may have
        // reloaded while the dialog was open.
        if(mDeviceItem == null || eventList == null ||
                selectedEventIndex < 0 || selectedEventIndex >= eventList.size()){
            return;
        }
        // Without the media read permissions, PermissionUtil prompts the user and the method
        // returns without downloading.
        if (!XXPermissions.isGranted(requireActivity(), "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")) {
            //提示用户去开启权限 自定义弹窗提示弹窗
            String startPermission = getContext().getString(R.string.no_storage_permission_to_finish);
            String settingPermission = getContext().getString(R.string.enable_permission_storage);
            PermissionUtil permissionUtil = new PermissionUtil(requireActivity());

            permissionUtil.checkPermissionFirst(() -> onStoragePermissionGranted(), startPermission, settingPermission,
                    new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"});
            TGLog.i(TAG, "saveCoverToSdCard: no permission");
            return;
        }
        showDownloadProgressDialog();
        EventMessageBean eventMessageBean = eventList.get(selectedEventIndex);
        // The event's wall-clock strings are read in the device time zone, not the phone's, so
        // start and end are the right absolute milliseconds for the cloud source.
        DateFormat timeFormat = TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat.setTimeZone(mTimeZone);
        TGLog.d("event list timezone", mTimeZone.getDisplayName());
        long start = TimeUtils.string2Millis(eventMessageBean.getStart_time(), timeFormat);
        long end = TimeUtils.string2Millis(eventMessageBean.getEnd_time(),timeFormat);
        CloudStorageDownloader downloader = new CloudStorageDownloader(requireContext(), mDeviceItem.uuid);
        downloader.setDataSource(new CloudStorageMediaSource.DataSource(start, end, eventMessageBean.getOssid()));
        TGLog.i(TAG, "width = " + resolutionWidth + ", height = " + resolutionHeight);
        // The player resolution is passed on only when both sides are known. Sync-resolution mode
        // is turned on for the handset check in AppUtil and for car devices.
        if (resolutionWidth > 0 && resolutionHeight > 0) {
            downloader.setWitdh(resolutionWidth);
            downloader.setHeight(resolutionHeight);
        }
        if (AppUtil.isOnePlus() || DeviceHelper.isCar(mDeviceItem)) {
            downloader.setSyncResolution(true);
        }
        downloader.setDownloaderStatusObserver(new CloudStorageDownloader.DownloaderStatusObserver() {
            @Override
            public void onStart(){
                TGLog.i("云存下载", "onStart");
            }
            @Override
            public void onComplete(@NonNull List<CloudStorageDownloader.DownloadResult> downloadResults) {
                // The download counts as a success when any part result succeeded. Both this path
                // and onError report through showDownloadResultDelayed, which moves the work onto
                // the UI thread.
                boolean success = downloadResults.stream().anyMatch(CloudStorageDownloader.DownloadResult::getSuccess);
                TGLog.i("云存下载", "onComplete2 下载结果：" + success);
                notifyDownloadResult(CloudPlayBackFragment.this, success);
            }

            @Override
            public void onError(int code, @NonNull String message) {
                TGLog.i("云存下载", "onError code: " + code + " msg: " + message);
                notifyDownloadResult(CloudPlayBackFragment.this, false);
            }

            @Override
            public void onComplete(int duration, boolean success, @NonNull String description) {
                TGLog.i("云存下载", "onComplete1");
            }
        });
        // The file goes to the shared DCIM folder, named by the current time in milliseconds with
        // an .mp4 extension, so repeat downloads do not overwrite each other.
        String localDownloadDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;//视频拷贝路径
        downloader.download(new File(localDownloadDir, System.currentTimeMillis() + ".mp4").getAbsolutePath(),
                ret -> logDownloadResult(ret));
    }

    public static void logDownloadResult(Ret ret) {
        TGLog.i("云存下载","结果" + ret.getMessage());
    }

    public static void notifyDownloadResult(CloudPlayBackFragment cloudPlayBackFragment, boolean success){
        cloudPlayBackFragment.showDownloadResultDelayed(success);
    }
    public static void notifyCalendarDateChanged(CloudPlayBackFragment cloudPlayBackFragment){
        cloudPlayBackFragment.reloadDayRecords();
    }

    /**
     * Reads the flag straight from mDeviceItem, so callers need a device item to be set.
     */
    public final boolean hasStorage() {
        return mDeviceItem.haveStorage;
    }

    @Override
    public void setJumpEventTime(String jumpEventTime) {
        TGLog.d(TAG, "[setJumpEventTime] jumpEventTime=" + jumpEventTime
                + ", eventListSize=" + (eventList != null ? eventList.size() : 0)
                + ", mIsPlayblackRunning=" + mIsPlayblackRunning
                + ", mJumpEventTimeBak=" + mJumpEventTimeBak);

        // 安全保护：不允许空值覆盖已有的备份跳转时间
        if (TextUtils.isEmpty(jumpEventTime) && !TextUtils.isEmpty(mJumpEventTimeBak)) {
            TGLog.d(TAG, "[setJumpEventTime] 跳过空值，保留备份: " + mJumpEventTimeBak);
            return;
        }

        super.setJumpEventTime(jumpEventTime);
        // 如果数据已加载、playbackView已初始化，且传入有效时间，立即尝试跳转
        if (!TextUtils.isEmpty(jumpEventTime) && playBackView != null
                && eventList != null && !eventList.isEmpty()){
            int intTime = DateUtil.getSecondDay(jumpEventTime);
            TGLog.d(TAG, "[setJumpEventTime] 数据已加载，立即跳转: " + jumpEventTime + " -> " + DateUtil.formatTimeHHmmss(intTime));
            mIsPlayblackRunning = true;
            playBackView.setCurrentTimeJump(intTime, true);
            mJumpEventTime = "";
            mJumpEventTimeBak = "";
        }
    }

    public final void fillEventGaps(){
        // Works only for 4G cloud devices. An empty day becomes one placeholder spanning the whole
        // day.
        if (!DeviceHelper.is4GSupportCloud(mDeviceItem) || eventList == null){
            return;
        }
        List<EventMessageBean> result = new ArrayList<>();
        int end = 24*60*60;
        int size = eventList.size();
        if (size == 0){
            EventMessageBean bean = createEmptyEvent(end);
            if (bean != null){
                eventList.clear();
                result.add(bean);
                eventList.addAll(result);
            }
            return;
        }
        // end starts at 86400. Before each event whose end is below end, an "empty" placeholder
        // from that event's end to end is inserted, and end then takes that event's start time. For
        // example, a first event ending at 80000 gets a placeholder from 80000 to 86400 seconds.
        for (int i=0; i<size; i++){
            EventMessageBean current = eventList.get(i);
            if (current.getEndTimeSec() < end){
                EventMessageBean empty = new EventMessageBean();
                empty.setTag("empty");
                empty.setStart_time(String.format("%s %s", getRecordDay(), DateUtil.formatTimeHHmmss(current.getEndTimeSec())));
                empty.setEnd_time(String.format("%s %s", getRecordDay(), DateUtil.formatTimeHHmmss(end)));
                // On today's date, a placeholder whose event has already ended by local time gets
                // id 1000. createEmptyEvent uses the same id for a full-day placeholder today.
                if (TextUtils.equals(DateUtil.getTodayDate(), getRecordDay())) {//当前为今天的事件,且本地时间已超过该事件结束后，则认为该事件为过期补齐的空事件
                    long localTime = System.currentTimeMillis();
                    if (DateUtil.getSecondDay(localTime, mTimeZone) > current.getEndTimeSec()) {
                        empty.setId(1000);
                    }
                }
                result.add(empty);
            }
            end = current.getStartTimeSec();
            result.add(current);
            if (i == size -1){
                EventMessageBean last = createEmptyEvent(current.getStartTimeSec());
                if (last != null){
                    result.add(last);
                }
            }
        }
        eventList.clear();
        eventList.addAll(result);
    }

    /**
     * Builds a placeholder from 0 up to second, tagged "empty". Id 1000 is set only on today's
     * date and only when second is 86400, the full-day case.
     */
    public final EventMessageBean createEmptyEvent(int second){
        EventMessageBean last = new EventMessageBean();
        if (TextUtils.equals(DateUtil.getTodayDate(), getRecordDay()) && second == 86400){
            last.setId(1000);
        }
        last.setTag("empty");
        last.setEnd_time(String.format("%s %s", getRecordDay(), DateUtil.formatTimeHHmmss(second)));
        last.setStart_time(String.format("%s %s", getRecordDay(), DateUtil.formatTimeHHmmss(0)));
        return last;
    }

    @Override
    public void configurationView(int rotationRotation) {
        super.configurationView(rotationRotation);
        updateBottomControlVisibility();
    }

    @Override
    public void setLandscape(boolean landscape) {
        super.setLandscape(landscape);
        updateBottomControlVisibility();
    }

    /**
     * 更新底部控制区域的显示状态
     */
    private void updateBottomControlVisibility() {
        // The bottom controls show only in portrait, and only when some storage, pre-store or 4G
        // service applies to the day and the day is not locked.
        boolean isSupport4GDevice = DeviceHelper.isSupportStorage4GDevice(mDeviceItem);
        boolean inPrestore = mDeviceItem != null && mRecordDay != null
                ? DeviceHelper.inPrestore(mDeviceItem, mRecordDay)
                : false;
        boolean hasPrestoreService = hasStorage() || inPrestore || isSupport4GDevice;
        boolean isDayLocked = isDayLockedByCurrent();

        boolean shouldShow = hasPrestoreService && !isDayLocked;
        int visibility = (isLandscape || !shouldShow) ? View.GONE : View.VISIBLE;
        if (bottomControlView != null) {
            bottomControlView.setVisibility(visibility);
        }
    }

    /**
     * Applies only to devices with no SD-card server and a chosen day. The cutoff is save_days - 1
     * days back, so a 7-day plan gives a cutoff 6 days ago, and the result is
     * DateUtil.compareToDate of that cutoff and mRecordDay.
     */
    public final boolean isServiceExpired() {
        if (DeviceItemHelper.isNoSDCardServer(mDeviceItem) && mRecordDay != null) {
            int serveDays = DeviceHelper.getServer(mDeviceItem).save_days;
            String expired_date = DateUtil.getLastSomeDate(serveDays - 1, mTimeZone);
            return DateUtil.compareToDate(expired_date, mRecordDay);
        }
        return false;
    }

    public final void reloadDayRecords() {
        // Resets before loading a new day: pending callbacks are removed, the ruler stops,
        // scrolling is flagged and playback pauses. Car-primary devices stop after the pause.
        // Devices without service stop only when an error listener exists, and otherwise still go
        // on to getRecordList.
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        // 加载指定时间录像
        playBackView.scrollStop();
        userScrolling = true;
        if (mDeviceUIHelper != null) {
            mDeviceUIHelper.setIsScrolled(true);
        }
        onPlaybackPause();
        boolean support4GCloud = DeviceHelper.isSupportStorage4GDevice(mDeviceItem);
        boolean inPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
        if (support4GCloud || hasStorage() || inPrestore) {
            if (DeviceHelper.isCarPrimary(mDeviceItem)) {
                return;
            }
            ActivityHelper.showLoading(getActivity(), cameraPlayerView);
        } else {
            if (mErrorMessageListener != null) {
                mErrorMessageListener.onNoServe();
                if (DeviceItemHelper.isNoSDCardServer(mDeviceItem)) {
                    cloudNoneService();
                }
                return;
            }
        }
        playBackView.setBuyCloudServiceHidden(true);
        getRecordList(mRecordDay);
        CameraViewActivity activity = (CameraViewActivity) getActivity();
        if (activity != null) {
            activity.reportPlayerInfo();
        }
    }

    @Override
    public void setCameraPlayerStatus(int playerStatus) {
        super.setCameraPlayerStatus(playerStatus);
        updateScreenshotGroupState();
        updateScreenCapGroupState();
        updateDownloadGroupState();
        updateSpeedGroupState();
    }

    private void updateScreenshotGroupState() {
        if (screenshotGroup != null) {
            boolean isImageEnabled = (isCameraNormalStatus() && !timeRuleList.isEmpty());
            screenshotGroup.setEnabled(isImageEnabled);
            screenshotGroup.setAlpha(isImageEnabled ? 1.0f : 0.3f);
        }
    }

    private void updateScreenCapGroupState() {
        if (screenCapGroup != null) {
            // Screen recording also needs playback not to be paused, unlike screenshots, which
            // work on a paused frame.
            boolean isImageEnabled = (isCameraNormalStatus() && !timeRuleList.isEmpty()) && !isPlaybackPause;
            screenCapGroup.setEnabled(isImageEnabled);
            screenCapGroup.setAlpha(isImageEnabled ? 1.0f : 0.3f);
        }
    }

    @Override
    public void onPlaybackRecordListResp(boolean hasError, boolean noData) {
        if(DeviceHelper.isCarPrimary(mDeviceItem)) {
            TGThreadPool.executeOnUiThread(this::setCarPrimaryService);
            return;
        }
        gettingRecordDay = "";
        if (mTGPlayback != null) {
            TGLog.d("hasError =" + hasError);
            TGLog.trace();
            //加载新的数据，原数据就清除掉
            eventList.clear();
            timeRuleList.clear();
            boolean inPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
            boolean support4GCloud = DeviceHelper.isSupportStorage4GDevice(mDeviceItem);
            if (DeviceHelper.hasCloudService(mDeviceItem) || support4GCloud || inPrestore || DeviceHelper.hasLampServerProfessional(mDeviceItem)) {
                eventList.addAll(mTGPlayback.getEventList());
                Collections.reverse(eventList);
                timeRuleList.addAll(mTGPlayback.getTimeRuleList());
                Collections.reverse(timeRuleList);
                TGLog.d("onPlaybackRecordListResp", "DeviceHelper.isCar(deviceItem = " + DeviceHelper.isCar(mDeviceItem) + ", playType = " + getPlayType());
            }
            TGThreadPool.executeOnUiThread(this::refreshPlaybackUi);
        }
    }

    /**
     * Runs on the UI thread after the lists change. With no data for the current mode, the ruler
     * goes to 86400 (end of day) without playing and an empty state is shown if no service error
     * is up.
     */
    public final void refreshPlaybackUi() {
        playBackView.setEventList(eventList);
        playBackView.setTimePartList(timeRuleList);
        hideStatus();
        updateScreenshotGroupState();
        updateScreenCapGroupState();
        if ((playBackView.isListMode() && eventList.isEmpty())
                || (!playBackView.isListMode() && timeRuleList.isEmpty())) {//没有视频数据

            if (cameraPlayerView != null && mIsPlayblackRunning) {
                updatePlayerStatusNoData();
            }
            if (mDeviceItem != null && mServiceShowErrorView.getVisibility() != View.VISIBLE) {
                showEmptyDataStatus();
            }
            playBackView.setCurrentTime(86400, false);
        } else {//有视频数据
            // endTime comes from the first item in the current mode. The start choice goes in this
            // order: a stored jump time; today when not yet running, which parks at endTime
            // without playing; otherwise the first item's start with playback started.
            endTime = playBackView.isListMode() ? eventList.get(0).getEndTimeSec() : timeRuleList.get(0).endTime;
            TGLog.d("endTime " + endTime);

            TGLog.d("getRecordList mJumpEventTime = " + mJumpEventTime + ",mTimeZone = " + mTimeZone + ", mIsPlayblackRunning = " + mIsPlayblackRunning);
            int time = 0;
            // 如果有指定事件跳转时间，使用该时间，否则使用备份的跳转时间
            String effectiveJumpTime = !TextUtils.isEmpty(mJumpEventTime) ? mJumpEventTime : mJumpEventTimeBak;

            TGLog.d(TAG, "[refreshUi] mJumpEventTime=" + mJumpEventTime
                    + ", mJumpEventTimeBak=" + mJumpEventTimeBak);

            if (!TextUtils.isEmpty(effectiveJumpTime)) {
                int intTime = DateUtil.getSecondDay(effectiveJumpTime);
                TGLog.d(TAG, "[refreshUi] 使用跳转时间: " + effectiveJumpTime + " -> " + DateUtil.formatTimeHHmmss(intTime));
                mIsPlayblackRunning = true;
                playBackView.setCurrentTimeJump(intTime, true);
                mJumpEventTime = "";
                mJumpEventTimeBak = "";
            } else if (TextUtils.equals(mRecordDay, DateUtil.getLastSomeDate(0, mTimeZone))
                    && !mIsPlayblackRunning) { // 今天且未在播放时，定位到最后一段录像的结束时间；否则从第一段开始播放
                playBackView.setCurrentTime(endTime, false);
            } else {
                if (!eventList.isEmpty()) {
                    time = eventList.get(0).getStartTimeSec();
                } else if (!timeRuleList.isEmpty()) {
                    time = timeRuleList.get(0).startTime;
                }
                TGLog.d(TAG, "[refreshUi] 使用默认时间: " + DateUtil.formatTimeHHmmss(time) + " (" + time + "), isListMode = "+ playBackView.isListMode() + ", eventListSize = " + eventList.size());
                mIsPlayblackRunning = true;
                playBackView.setCurrentTime(time, true);
            }
        }
    }

    @Override
    public void playbackMediaSyncPause() {
        // The sync pauses unless the user already paused it; once the activity is finishing, it
        // pauses anyway.
        if (!isPlaybackPause || getActivity().isFinishing()){
            cameraPlayerView.mediaSyncPause();
        }
    }

    @Override
    public void rePlayCurrentTime() {
        if (DeviceHelper.isDeviceForeignIccid(mDeviceItem)) {
            setVideoNone();
            return;
        }
        // When recordings are loaded and playback runs, replay restarts at nowTimeValue unless the
        // user paused it. Otherwise the day's list is requested again, subject to the same-day
        // check in getRecordList.
        if (timeRuleList.size() > 0 && mIsPlayblackRunning) {
            if (isPlaybackPause) {
                return;
            }
            playBackView.setCurrentTime(nowTimeValue, true, "time_set_from_manual");
        } else {
            getRecordList(mRecordDay);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        upgradeBanner = view.findViewById(com.tg.app.R.id.cloud_service_upgrade_banner);
        bannerBackground = view.findViewById(com.tg.app.R.id.cloud_service_banner_bg);
        bannerTitle = view.findViewById(com.tg.app.R.id.cloud_service_banner_title);
        bannerUpgradeText = view.findViewById(com.tg.app.R.id.cloud_service_banner_upgrade);
        // The banner request runs once per view creation. Its reply may arrive later and decides
        // whether the banner or the buy button is shown.
        requestServiceBanner();
        updateBottomControlVisibility();
        screenshotGroup.setVisibility(View.VISIBLE);
        screenCapGroup.setVisibility(View.VISIBLE);
        updateDownloadGroupState();
        updateSpeedGroupState();
        TGLog.d("回放生命周期", "Cloud onViewCreated");
    }

    public final void onBannerClicked(CloudServiceBanner banner, View it) {
        LogUtils.onEvent("Statistics_Cloudstorage_replaybanner");
        // The spm value is added with "?", so buttonLink is expected to carry no query string of
        // its own.
        String url = banner.buttonLink + "?spm=play.banner_nosd.cloudstorage";
        ActivityHelper.openCloudServicePage(it.getContext(), mDeviceItem, url);
    }

    public final void onBannerResponse(HttpResponse response) {
        // Failed or unparsable replies leave the banner views as they were.
        if (!response.isSuccess()) {
            return;
        }
        CloudServiceBanner banner = response.parse(CloudServiceBanner.class);
        if (banner == null) {
            return;
        }
        showServiceBanner(banner);
    }

    public final void showServiceBanner(CloudServiceBanner cloudServiceBanner) {
        // The banner and the buy button are exclusive: showing one hides the other.
        if (cloudServiceBanner.show) {
            upgradeBanner.setVisibility(View.VISIBLE);
            playBackView.showBuyCloudServiceBtn(false);
            bannerTitle.setText(cloudServiceBanner.title);
            bannerUpgradeText.setText(cloudServiceBanner.buttonText);
            bannerUpgradeText.setOnClickListener(it -> onBannerClicked(cloudServiceBanner, it));
            ImageUtils.loadImage(requireContext(), bannerBackground, cloudServiceBanner.bannerImage);
        } else {
            upgradeBanner.setVisibility(View.GONE);
            playBackView.showBuyCloudServiceBtn(true);
        }
    }

    public final void requestServiceBanner() {
        Map<String, Object> params = new HashMap<>();
        params.put("from", "device_cloud");
        params.put("scene", "foreground");
        params.put("click_page", "foreground");
        // The timestamp is in seconds; the device id is sent only when a device item exists.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        if (mDeviceItem != null) {
            params.put("device_id", mDeviceItem.id);
        }
        Http.build().host(CoreApiUrl.TG_HOST).path("/app/system/banner")
                .params(params)
                .post(this::onBannerResponse);
    }

    @Override
    public void autoScrollFunc() {
        // Advances one second per tick. When nowTimeValue reaches endTime, playback stops, the
        // ruler is placed and the end status is shown. Otherwise the tick is posted again after
        // 1000 / speed when the second has recording (250 at 4x), or after 1000 when only +5 has,
        // which holds the frame for a second. With neither, the tick is not posted again.
        if (mIsPlayblackRunning && !userScrolling && mTGPlayback != null && !isPlaybackPause) {
            curTimeValue = nowTimeValue;
            nowTimeValue++;
            TGLog.i(TAG, "nowTimeValue " + nowTimeValue + " endTime " + endTime);
            if (nowTimeValue >= endTime) {
                // 录像播放结束
                onPlaybackPause();
                if (mCamera != null) {
                    mCamera.playback_Stop();
                }
                if (playBackView.getTimeRuleView() != null) {
                    playBackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
                }
                playBackView.scrollEventTime(nowTimeValue, false, false);
                TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_PLAY_END);

            } else {
                // In list mode, the end of the selected event rewinds and pauses here, and the
                // tick is not posted again.
                if (handleEventEnd(nowTimeValue)) return;
                playBackView.scrollEventTime(nowTimeValue, false, false);
                playBackView.setCurrentTime(nowTimeValue, false);
                boolean hasCurTime = mTGPlayback.isContainsTime(this.nowTimeValue);
                if (hasCurTime) {
                    mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed());
                } else if (mTGPlayback.isContainsTime(this.nowTimeValue + 5)) {
                    mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000);// 画面停留1s
                }
            }
        } else {
            mPlaybackRunnableHelper.removeAutoScrollRunnable();
        }
    }
    @Override
    public void timeRuleJumpNextFunc() {
        if(mCamera != null && mCamera.isRunningLiveVideo()) {
            TGLog.i(TAG, "[filtered-play] timeRuleJumpNextFunc");
            return;
        }
        if (!mIsPlayblackRunning) return;
        // Runs only while playback runs. With frames still buffered, it does nothing and lets them
        // play out. Otherwise it pauses the sync and tells the run listener that playback goes on.
        int curTime = playBackView.getTimeRuleView().getCurrentTime();
        if (mTGPlayback == null) {
            return;
        }
        if (cameraPlayerView != null) {
            if(cameraPlayerView.getMediaSync().getVideoBufferSize() > 0){
                return;
            }
            cameraPlayerView.mediaSyncPause();
        }
        OnPlaybackRunListener onPlaybackRunListener = mPlaybackRunListener;
        if (onPlaybackRunListener != null) {
            onPlaybackRunListener.onPlaybackRun(true);
        }
        // Probes 5 seconds ahead. Recording there means playback continues at that point.
        // Otherwise the start of the next part is asked for; -1 means the day is over and shows
        // the end status, and any other value t restarts at t + 1, e.g. a part starting at 3600
        // resumes at 3601.
        int nextTime = curTime + 5;
        if(handleEventEnd(nextTime)) return;
        TGLog.d("nextTime = " + nextTime + ", times = " + DateUtil.formatTimeHHmmss(nextTime));
        if (mTGPlayback.isContainsTime(nextTime)) {
            TGLog.d("nextTime1 = " + nextTime + ", times = " + DateUtil.formatTimeHHmmss(nextTime));
            if (!mTGPlayback.isContainsTime(nextTime)) {
                logPlayback("timeRuleJumpNextFunc --- 1");
                playBackView.setCurrentTime(nextTime, false, "time_set_from_auto");
                mPlaybackRunnableHelper.postDelayedForTimeRuleViewJumpNextRunnable(0);
            } else {
                logPlayback("timeRuleJumpNextFunc --- 2");
                playBackView.setCurrentTime(nextTime, true, "time_set_from_auto");
            }
        } else {
            if (playBackView.getTimeRuleView() != null) {
                playBackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
            }
            int time  = mTGPlayback.getNextPartStartTime(curTime);
            TGLog.d("time = " + time + ", times = " + DateUtil.formatTimeHHmmss(time) + ", curTime = " + curTime);
            if (time == -1) {// 录像播放结束
                TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                if(cameraPlayerView != null) {
                    cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_PLAY_END);
                    onPlaybackPause();
                }
            } else {
                logPlayback("timeRuleJumpNextFunc --- 3");
                playBackView.setCurrentTime(time + 1, true, "time_set_from_auto");
            }
        }
    }

    @Override
    public void onPlaybackSDNextTimePart(long pts) {
        TGLog.d(TAG, "pts == " + pts + ", mRecordDay " + mRecordDay);
        // Days after mRecordDay are ignored. A time on the previous day waits out the rest of that
        // day before seeking to 0: second 86000 gives 400 seconds, scheduled as 400000
        // milliseconds.
        timeSyncPending = true;
        long m_pts = pts*1000;
        //判断是否是录像天
        if (DateUtil.isAfterDays(mTimeZone, m_pts, mRecordDay)) {
            TGLog.d(TAG, "isAfterDays ");
            return;
        }
        int startTime = DateUtil.getSecondDay(m_pts, mTimeZone);
        long delay = 0;
        if (DateUtil.isBeforeDays(mTimeZone, m_pts, mRecordDay)) {
            delay = 86400 - startTime;
            startTime = 0;
        }

        TGLog.d(TAG, "onPlaybackSDNextTimePart time :" + DateUtil.formatTimeHHmmss(startTime) + " " + pts);
        TGLog.d(TAG, "time :" + DateUtil.formatTimeHHmmss(startTime) + " "+pts);
        if (cameraPlayerView != null && mPlaybackRunListener != null) {
            mPlaybackRunListener.onPlaybackRun(true);
        }
        int seekTime = startTime;
        TGThreadPool.executeOnUiThreadDelayed(() -> seekToTimeAndResume(seekTime), delay * 1000);
    }

    /**
     * Moves the position and restarts the auto-scroll after 1000 / speed, so the ruler follows the
     * new part.
     */
    public final void seekToTimeAndResume(int time){
        curTimeValue = nowTimeValue;
        nowTimeValue = time;
        TGLog.d(TAG, "nowTimeValue = " + nowTimeValue);
        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed());
    }

    @Override
    public int getDateStatus(boolean isHasServe, int daysAgo, int serviceDays) {
        // Only served days fewer than serviceDays ago get status 1; every other entry gets 0.
        if (isHasServe) {
            if (daysAgo < serviceDays) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Cancelling only resumes playback. The downloader started in saveCoverToSdCard is not touched
     * here.
     */
    public final void onDownloadCancelled(DialogInterface dialog) {
        cameraPlayerView.setPlaybackState(false);
    }

    private void showDownloadProgressDialog() {
        downloadProgressDialog = new DownloadProgressDialog(requireContext());
        downloadProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog can be cancelled with back but not by an outside tap, so a stray touch does
        // not end it.
        downloadProgressDialog.setCancelable(true);
        downloadProgressDialog.setDimBehind(false);
        downloadProgressDialog.setGravity(Gravity.BOTTOM);
        downloadProgressDialog.setOnCancelListener(this::onDownloadCancelled);
        downloadProgressDialog.show();
    }

    /**
     * Runs on the UI thread through showDownloadResultDelayed. It shows the result toast, closes
     * the progress dialog and resumes playback.
     */
    public final void showDownloadResult(boolean success){
        if (success){
            Toast.makeText(getContext(), getString(R.string.download_record_succeed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.download_record_failed), Toast.LENGTH_SHORT).show();
        }
        if (downloadProgressDialog != null){
            downloadProgressDialog.dismiss();
        }
        cameraPlayerView.setPlaybackState(false);
    }

    public final void showDownloadResultDelayed(boolean success) {
        // The result is posted to the view so the toast and dialog dismissal run on the UI thread.
        // Nothing is posted once the view is gone.
        View view = getView();
        if (view == null) {
            return;
        }
        view.post(() -> showDownloadResult(success));
    }

    /**
     * Called 200 after a display-mode change. It places the ruler at the first item of the current
     * mode, or at 0 when that list is empty, without starting playback. It then pauses and shows
     * the controls.
     */
    public final void jumpToEventStart() {
        int time = 0;
        if (playBackView.isListMode() && !eventList.isEmpty()) {
            time = eventList.get(0).getStartTimeSec();
        } else if (!playBackView.isListMode() && !timeRuleList.isEmpty()) {
            time = timeRuleList.get(0).startTime;
        }
        nowTimeValue = time;
        // 滚动到这个位置并暂停
        playBackView.scrollEventTime(nowTimeValue, false, false);
        playBackView.setCurrentTime(nowTimeValue, false);
        cameraPlayerView.getPlayerView().pause();
        playBackControl(true);

        cameraPlayerView.showPlaybackControl();
    }

    @Override
    public void showPlaybackControl(boolean isShow) {
        if (playBackView == null) return;
        // The cast expects the playback view to sit in a RelativeLayout. When shown, it is placed
        // below the date bar; without any service, the no-service page replaces the view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playBackView.getLayoutParams();
        if (isShow) {
            showDateView();
            layoutParams.addRule(RelativeLayout.BELOW, com.tg.app.R.id.dateContainer);
            boolean inPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
            boolean hasStorage = DeviceHelper.isSupportStorage4GDevice(mDeviceItem) || hasStorage() || inPrestore;
            if (!hasStorage) {
                cloudNoneService();
            } else {
                playBackView.show();
            }
            playBackView.showIndicatorLayout();

        } else {
            playBackView.hide();
            layoutParams.removeRule(RelativeLayout.BELOW);
            playBackView.setTimePartList(timeRuleList);
            playBackView.setBuyCloudServiceHidden(true);
            playBackView.setTimeVisible(View.GONE);
        }
    }

    public void setCurrentGettingRecordDay(String day){
        gettingRecordDay = day;
    }

    @Override
    public void onPlaybackOssFailed(long pts, int failTimes) {
        // From the third failure on, a lost-file tip is shown after 500. The message says the
        // upload failed when pts is more than 600000 older than System.currentTimeMillis(), and
        // still uploading otherwise. Buffered video plays out before any jump; then, if not
        // paused, the jump to the next part is posted.
        boolean showTip = failTimes >= 3;
        ossFailed = true;
        TGLog.i("播放丢失", "是否暂停 " + isPlaybackPause
                + "，失败次数 " + failTimes
                + "，是否播放结束 " + isPlaybackFinish()
                + "，time " + pts
                + "，nowTimeValue " + nowTimeValue
                + "，endTime " + endTime
        );
        if (showTip){
            boolean isCloudUploadFailed = (System.currentTimeMillis() - pts) > 600000L;
            TGThreadPool.executeOnUiThreadDelayed(() -> showLostFileTip(isCloudUploadFailed), 500);
        }
        if (cameraPlayerView.getMediaSync() != null && cameraPlayerView.getMediaSync().getVideoBufferSize() > 0){
            return;
        }
        if (!isPlaybackPause) {
            logPlayback("onPlaybackOssFailed");
            mPlaybackRunnableHelper.postDelayedForTimeRuleViewJumpNextRunnable(0);
        }

    }

    public final void showLostFileTip(boolean isCloudUploadFailed){
        // No tip is shown once playback has finished.
        if (isPlaybackFinish()){
            return;
        }

        mLostFilePopupWindowHelper.show(getContext(), isCloudUploadFailed ? R.string.cloud_upload_fail : R.string.cloud_uploading);
    }

    /**
     * In list mode, reaching the selected event's end rewinds to its start and pauses. For an
     * event from 100 to 130, a next time of 130 resets to 100. Returns true so callers stop
     * advancing.
     */
    public final boolean handleEventEnd(int nextTime) {
        EventMessageBean eventMessageBean = playBackView.getPlayEvent();
        if(playBackView.isListMode() && eventMessageBean != null){
            int startTimeSec = eventMessageBean.getStartTimeSec();
            int endTimeSec = eventMessageBean.getEndTimeSec();
            TGLog.d("暂停播放", "time " + nowTimeValue + ",start " + startTimeSec + ",end " + endTimeSec);
            if (nextTime >= endTimeSec) {
                nowTimeValue = startTimeSec;
                playBackView.scrollEventTime(nowTimeValue, false, false);
                playBackView.setCurrentTime(nowTimeValue, false);
                cameraPlayerView.getPlayerView().pause();
                playBackControl(true);

                cameraPlayerView.showPlaybackControl();
                return true;
            }
        }
        return false;
    }

    public final void logPlayback(String msg){
        TGLog.i("播放逻辑", msg);
    }

    public final void refreshPlaybackPosition() {
        playBackView.setCurrentTime(nowTimeValue, false);
    }
    public final void setPlayerStatusEnded() {
        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_PLAY_END);
    }

    @Override
    public void onMediaPlayFirstTimestamp(long pts) {
    }

    @Override
    public void playBackControl(boolean showControl) {
        // true pauses and false resumes. Pausing removes every pending main-thread callback and
        // the auto-scroll, then pauses the source. Resuming restarts playback at nowTimeValue
        // through the ruler.
        isPlaybackPause = showControl;
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        if (showControl) {// 暂停
            mPlaybackRunnableHelper.removeAutoScrollRunnable();
            getTGPlayback().onPause();
            onPlaybackPause();
        } else {
            playBackView.setCurrentTime(nowTimeValue, true);
        }
        updateScreenCapGroupState();
    }
}
