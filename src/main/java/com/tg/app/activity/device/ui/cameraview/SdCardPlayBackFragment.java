/*
 * Runs playback of recordings stored on a camera's SD card. It asks the camera for one day's
 * recording list, copies the returned parts into an event list and a time-rule list, and lets the
 * user scrub the timeline or pick another date. While playback runs, autoScrollFunc moves
 * nowTimeValue forward one second per tick, and the device callbacks (onPlaybackSDNextTimePart,
 * updateTimestamp, onMediaCloudPlayUpdated) reset it to the stream's real timestamp. State
 * inherited from the base fragment (mIsPlayblackRunning, nowTimeValue, curTimeValue, mSdCardSize,
 * mRecordDay) is shared by every handler, and most handlers check the SD card size and whether the
 * device is open before they touch the player. A cloud-service advert is fetched on resume when
 * the device has a card, has no cloud service and is not connected locally.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.appbase.custom.R;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.buffering.VideoBufferingConfigure;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.bean.TimeLapseAVFrames;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.playback.CameraPlayback;
import com.tg.app.util.LogUtils;
import com.tg.app.util.UriUtil;
import com.tg.app.view.ACPlayBackView;
import com.tg.app.view.CloudAdView;
import com.tg.app.view.EventDisplayMode;
import com.tg.app.view.CameraPlayerStatusView;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.AdBean;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.message.adapter.MessageDateAdapter;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;

/**
 * Acts as both the playback view's listener (timeline, dates, display mode) and the media player's
 * listener (timestamps from the decoded stream), so user input and stream progress both update the
 * same cursor fields.
 */
public class SdCardPlayBackFragment extends PlayBackBaseFragment implements PlaybackViewListener,
        OnMediaPlayListener {

    public static final String TAG = "SdCardPlayBackFragment";

    /**
     * End second of the entry at index 0 of the list for the current display mode. autoScrollFunc
     * stops at this value and onMediaPlayUpdated shows the end status once the cursor passes it.
     * It is set to 0 when the chosen list is empty.
     */
    public int endTimeValue;
    /**
     * Each stream timestamp callback sets this to true. autoScrollFunc skips a gap to the next
     * part only while it is false, and onMediaPlayUpdated reads it as a sign that media is
     * arriving.
     */
    public boolean isPlayUpdated = true;
    /**
     * True while the user drags the timeline or changes the date. It keeps autoScrollFunc from
     * advancing the cursor, and onPlayTime clears it once a time has been chosen.
     */
    public boolean isTimeRuleScrolling = false;

    /**
     * While playback runs on a car device, the minimum frame buffer is set to 0 over a local
     * connection and to 60 otherwise. The inner isCar test is already true at that point, so in
     * practice only the local-connection check decides the value. When playback is not running,
     * the base fragment's buffer rule applies.
     */
    @Override
    public void updateMediaBuffer() {
        if (mIsPlayblackRunning) {
            if (DeviceHelper.isCar(mDeviceItem) && cameraPlayerView.getMediaSync() != null) {
                TGLog.i(TAG,"setFrameBufferMin car isLocalCar ="+(ActivityHelper.isLocalConnect(getActivity())&&DeviceHelper.isCar(mDeviceItem)));
                cameraPlayerView.getMediaSync().setFrameBufferMin(
                        (ActivityHelper.isLocalConnect(getActivity()) && DeviceHelper.isCar(mDeviceItem))
                                ? 0 : 60);
            }
        }else {
            super.updateMediaBuffer();
        }
    }

    public static boolean isWifiDevice(DeviceItem deviceItem) {
        // This is a case-sensitive substring test on device_type. A null item or an empty type
        // gives false.
        return deviceItem != null && !TextUtils.isEmpty(deviceItem.device_type) && deviceItem.device_type.contains("wifi");
    }

    @Override
    public DateUiStyle dateUiStyle() {
        // Tells the base fragment to show a calendar-style date picker for this tab.
        return DateUiStyle.CALENDAR;
    }

    @Override
    public void createTGPlayback() {
        // A playback object is built only when a camera exists. Without one, the null checks on
        // mTGPlayback elsewhere skip their work.
        if (mCamera != null) {
            mTGPlayback = new CameraPlayback(getContext(), mCamera);
            mTGPlayback.setDeviceItem(mDeviceItem);
            mTGPlayback.setWifiDevice(isWifiDevice(mDeviceItem));
        }
    }

    @Override
    public void setListener() {
        playBackView.setPlaybackViewListener(this);
        if (mMessageDateAdapter != null) {
            // Date strip taps are handled here. Scrolling and tapping are allowed only when the
            // card reports a positive size.
            mMessageDateAdapter.setOnDateItemListener(new MessageDateAdapter.OnDateItemListener() {
                @Override
                public boolean canScrolled() {
                    return getSdCardSize() > 0;
                }

                @Override
                public void onClick(int position) {
                    if (getSdCardSize() <= 0) {
                        mDeviceUIHelper.setIsScrolled(false);
                        return;
                    }
                    if (mDeviceItem != null && mDeviceItem.is_open != 1) {
                        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
                        return;
                    }
                    // Clears a pending event jump so that refreshUi does not seek the new day to a
                    // time picked on the old one.
                    mJumpEventTime = "";
                    // Drops every pending callback and message on the main handler, including a
                    // delayed onNextTimePart post, before the day changes.
                    TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                    playBackView.scrollStop();
                    // Marks the timeline as scrolling so autoScrollFunc stops advancing the cursor
                    // until onPlayTime resumes it.
                    setTimeRuleScrolling(SdCardPlayBackFragment.this, true);
                    mDeviceUIHelper.setIsScrolled(true);
                    if (mSdCardSize > 0) {
                        ActivityHelper.showLoading(getActivity(), cameraPlayerView);
                    } else {
                        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE);
                    }
                    // Playback stops before the new list is requested, so the previous day's
                    // stream does not keep feeding the player.
                    onPlaybackPause();
                    String dateString = DateUtil.getLastSomeDate(29 - position,
                            mTimeZone);
                    getRecordList(dateString);
                    CameraBaseActivity cameraViewActivity = (CameraBaseActivity)
                            getActivity();
                    if (cameraViewActivity != null) {
                        cameraViewActivity.reportPlayerInfo();
                    }
                }
            });
        }
        // Receives timeline and purchase events from the playback view itself.
        playBackView.setOnPlaybackListener(new ACPlayBackView.OnPlaybackListener()  {

            @Override
            public void onTimeChangedClick(String currentTime) {

            }

            @Override
            public void onNoServe() {
                if (mErrorMessageListener != null) {
                    mErrorMessageListener.onNoServe();
                }
            }

            @Override
            public boolean canScrolled() {
                return getSdCardSize() > 0;
            }

            @Override
            public void onDeviceOff() {
                cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
            }

            @Override
            public void onBuyClick() {
                Intent intent = new Intent(getContext(), CloudServiceActivity.class);
                DeviceSettingsInfo deviceInfo = new DeviceSettingsInfo();
                deviceInfo.deviceID = mDeviceItem.id;
                intent.putExtra("settings_ext_device_info", deviceInfo);
                intent.putExtra("ext_cloud_service_type", 1);
                intent.putExtra("REQUEST_CODE", 555);
                startActivityForResult(intent, 1);
            }

        });
    }

    /**
     * Does something only when there are no time-rule parts. It chooses one numeric status in this
     * order: device closed while playback is not running, then camera disconnected and device
     * offline, then a card size of exactly 0, then the fallback. The chosen code goes straight to
     * the status view.
     */
    private void updatePlayerStatus() {
        if (timeRuleList.size() == 0) {
            int status;
            if (mDeviceItem != null && mDeviceItem.is_open != 1 && !mIsPlayblackRunning) {
                status = 4;
            } else if (mCamera != null && !mCamera.isConnected() && !DeviceHelper.isOnline(mDeviceItem)) {
                status = 3;
            } else if (mSdCardSize == 0) {
                status = 6;
            } else {
                status = 9;
            }
            if (cameraPlayerView != null) {
                cameraPlayerView.setPlayerStatus(status);
            }
        }
    }

    /**
     * Hides the bottom controls in landscape or when the card size is 0 or below. The change is
     * posted with runOnUiThread, so callers need not be on the main thread.
     */
    private void updateBottomControl() {
        if (bottomControlView == null) return;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomControlView.setVisibility(isLandscape || mSdCardSize <= 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void fixVideoFrame(TimeLapseAVFrames tlAVFrames) {
        // Passes time-lapse frames straight to the playback object. getTGPlayback must return a
        // live object.
        getTGPlayback().fixVideoFrame(tlAVFrames);
    }

    @Override
    public void configurationView(int orientation) {
        super.configurationView(orientation);
        updateBottomControl();
    }

    /**
     * Starts an asynchronous fetch of one day's recording parts; the result comes back through
     * onPlaybackRecordListResp. An empty rDay keeps the previously stored day. The event list is
     * cleared first so the view goes blank while the request is in flight.
     */
    @Override
    public void getRecordList(String rDay) {
        TGLog.i(TAG, "[getRecordList] rDay = " + rDay);
        if (!StringUtils.isEmpty(rDay)) {
            mRecordDay = rDay;
        }
        eventList.clear();
        playBackView.setEventList(eventList);
        CameraBaseActivity cameraViewActivity = (CameraBaseActivity) getActivity();
        TGLog.i(TAG, "[getRecordList] ActivityHelper.connectEx(cameraViewActivity, mCamera) = "
                + ActivityHelper.connectEx(cameraViewActivity, mCamera));
        // Without a usable camera connection, no request is sent and only the empty state is
        // shown.
        if (ActivityHelper.connectEx(cameraViewActivity, mCamera)) {
            TGLog.i(TAG, "[getRecordList] mTGPlayback = " + mTGPlayback);
            if (mTGPlayback != null) {

                TGLog.i(TAG, "[getRecordList] hasServeForSdcard = " + DeviceHelper.hasServeForSdcard(mDeviceItem)
                        +",SdCardPlayBackFragment.isWifiDevice(mDeviceItem) ="+ SdCardPlayBackFragment.isWifiDevice(mDeviceItem)
                + ",isLocalConnect(cameraViewActivity)) ="+ActivityHelper.isLocalConnect(cameraViewActivity)

                +",mSdCardSize = "+mSdCardSize);
                // A request is sent only if the device has SD-card service, is a wifi device, or
                // is connected locally. The card size must then be positive or exactly -100.
                if (DeviceHelper.hasServeForSdcard(mDeviceItem)
                        || SdCardPlayBackFragment.isWifiDevice(mDeviceItem)
                        || ActivityHelper.isLocalConnect(cameraViewActivity)) {
                    if (mSdCardSize > 0 || mSdCardSize==-100) {
                        showLoadingStatus();
                        mTGPlayback.getRecordList(mRecordDay);
                        if (mIsPlayblackRunning) {
                            // While playback is already running, the spinner appears only when the
                            // playback object has no cached list for that day.
                            if (!mTGPlayback.existCached(mRecordDay)) {
                                ActivityHelper.showLoading(getActivity(), cameraPlayerView);
                            }
                        }
                    }
                }

                // A size of -1 never passes the request check above, so the spinner is hidden
                // after 2000 ms instead of waiting for a reply.
                if (mSdCardSize == -1) {
                    TGThreadPool.executeOnUiThreadDelayed(() -> {
                        hideLoading(cameraViewActivity);
                    }, 2 * 1000);
                }
            }
            if (cameraPlayerView != null) {
                // The date line is updated even when no list request was sent.
                cameraPlayerView.setDateLine(mRecordDay);
            }
        } else {
            TGLog.i(TAG, "[getRecordList] 未连接成功");
            showEmptyDataStatus();
        }
    }

    /**
     * Hides the player's spinner. The activity passed in must be non-null.
     */
    private static void hideLoading(CameraBaseActivity cameraViewActivity) {
        cameraViewActivity.getPlayerView().setLoadingVisibility(View.GONE);
    }

    //获取到sd卡录像切片回调
    @Override
    public void onPlaybackRecordListResp(boolean success, boolean hasMainStream) {

        // Copies the playback object's parts into both lists and reverses them. After that,
        // refreshUi treats index 0 as the latest part (its end becomes endTimeValue) and the last
        // index as the earliest (where playback starts).
        if (mTGPlayback != null) {

            if (cameraPlayerView != null) {
                // Hands the current media sync to the playback object as its decoder before any
                // frames are requested.
                mTGPlayback.setVideoDecoder(cameraPlayerView.getMediaSync());
            }
            eventList.clear();
            timeRuleList.clear();
            eventList.addAll(mTGPlayback.getEventList());
            Collections.reverse(eventList);
            timeRuleList.addAll(mTGPlayback.getTimeRuleList());
            Collections.reverse(timeRuleList);
            TGLog.d("onPlaybackRecordListResp", "DeviceHelper.isCar(deviceItem = "
                    + (DeviceHelper.isCar(mDeviceItem)) + ", playType = " + getPlayType()+"data size"+eventList.size());
            // Devices that are not cars, not pure low-power devices and not on the new app model
            // keep only time-rule parts. Their event list is emptied, which matches the condition
            // showPlaybackControl uses before it shows the event panel.
            if (!DeviceHelper.isCar(mDeviceItem) && !DeviceItemHelper.isPureLowPowerDevice(mDeviceItem)
                    && !DeviceItemHelper.isSupportNewApp(mDeviceItem, true)){
                eventList.clear();
            }
            // View updates need the main thread, so refreshUi is posted there.
            TGThreadPool.executeOnUiThread(this::refreshUi);
        }
    }

    /**
     * Pushes both lists to the view, refreshes the button groups, then decides where the cursor
     * goes and whether playback starts.
     */
    private void refreshUi() {
        TGLog.d(TAG, "[refreshUi] EventList " + eventList.size() + ", timeRuleList " + timeRuleList.size());
        playBackView.setEventList(eventList);
        playBackView.setTimePartList(timeRuleList);
        hideStatus();
        updateScreenshotGroup();
        updateScreenCapGroup();
        updateSpeedGroup();

        // An empty list for the current display mode (events in list mode, parts otherwise) means
        // there is nothing to play.
        if (playBackView.isListMode() && eventList.isEmpty() ||
                !playBackView.isListMode() && timeRuleList.isEmpty()) {
            if (cameraPlayerView != null && mIsPlayblackRunning) {
                updatePlayerStatus();
            }
            showEmptyDataStatus();
            // 86400 is the number of seconds in a day, so this parks the cursor at the end of the
            // day without playing.
            playBackView.setCurrentTime(86400, false);
        } else {
            // Example: if the newest part ends at 3600, ticks stop once nowTimeValue reaches 3600.
            endTimeValue = playBackView.isListMode() ? eventList.get(0).getEndTimeSec() : timeRuleList.get(0).endTime;
            TGLog.i(TAG, "endTime " + endTimeValue + ", mJumpEventTime = " + mJumpEventTime);
            if (!TextUtils.isEmpty(mJumpEventTime)) {
                // A jump request starts 5 seconds before the event. An event at 01:00:00 (second
                // 3600) starts playing at 3595.
                int getSecondDay = DateUtil.getSecondDay(mJumpEventTime)-5;
                mIsPlayblackRunning = true;
                playBackView.setCurrentTime(getSecondDay, true);
            } else {
                // For the current day with nothing playing yet, the cursor rests at the newest
                // part's end and playback does not start. Any other day, or a running session,
                // starts playing from the earliest entry.
                if (TextUtils.equals(mRecordDay, DateUtil.getLastSomeDate(0, mTimeZone)) && !mIsPlayblackRunning) {
                    playBackView.setCurrentTime(endTimeValue, false);
                } else {
                    int startTime;
                    if (playBackView.isListMode()) {
                        // In list mode this reads the start of event index 0. In time-rule mode it
                        // reads the last part, which after the reversal is the earliest one.
                        startTime = eventList.get(0).getStartTimeSec();
                    } else {
                        startTime = timeRuleList.get(timeRuleList.size() - 1).startTime;
                    }
                    mIsPlayblackRunning = true;
                    playBackView.setCurrentTime(startTime, true, "time_set_from_manual");
                }
            }
        }
    }

    /**
     * Screen recording is enabled only when the camera status is normal, parts exist and playback
     * is not paused. The 0.3 alpha dims it when disabled.
     */
    private void updateScreenCapGroup() {
        if (screenCapGroup != null) {
            boolean enabled = isCameraNormalStatus() && !timeRuleList.isEmpty() && !isPlaybackPause;
            screenCapGroup.setEnabled(enabled);
            screenCapGroup.setAlpha(enabled ? 1f : 0.3f);
        }
    }

    /**
     * The speed buttons stay visible and are enabled only while playback runs and the camera
     * status is normal.
     */
    private void updateSpeedGroup() {
        if (speedGroup != null) {
            speedGroup.setVisibility(View.VISIBLE);
            boolean enabled = mIsPlayblackRunning && isCameraNormalStatus();
            speedGroup.setAlpha(enabled ? 1f : 0.3f);
            speedGroup.setEnabled(enabled);
        }
    }

    /**
     * Unlike screen recording, screenshots stay enabled while playback is paused.
     */
    private void updateScreenshotGroup() {
        if (screenshotGroup != null) {
            boolean enabled = isCameraNormalStatus() && !timeRuleList.isEmpty();
            screenshotGroup.setEnabled(enabled);
            screenshotGroup.setAlpha(enabled ? 1f : 0.3f);
        }
    }

    @Override
    public void setLandscape(boolean landscape) {
        super.setLandscape(landscape);
        // Landscape hides the bottom controls, so their visibility is recomputed after the base
        // class updates isLandscape.
        updateBottomControl();
    }

    /**
     * In single-player SD mode, only the current player's show is stopped, passing
     * getCurrentPlayer plus one. In other modes every show is stopped.
     */
    private void stopPlaybackShow() {
        if (mTGPlayback == null) return;
        int player = cameraPlayerView.getCurrentPlayer() + 1;
        if (cameraPlayerView.isSinglePlayModeForSDCard()) {
            mTGPlayback.stopShow(player);
        } else {
            mTGPlayback.stopShow();
        }
    }

    @Override
    public void playbackMediaSyncPause() {
        cameraPlayerView.mediaSyncPause();
    }

    public final void updateCurrentTime() {
        // Moves the cursor without starting playback. Timestamp callbacks post this to the main
        // thread.
        playBackView.setCurrentTime(nowTimeValue, false);
    }

    /**
     * The one-second ticker. Each run advances nowTimeValue by 1 and, while inside a recorded
     * part, posts itself again after 1000 divided by the speed in ms; at speed 4 that is every 250
     * ms. In a gap it jumps only while isPlayUpdated is false. Otherwise it posts nothing and
     * waits for a stream timestamp callback to start ticking again.
     */
    @Override
    public void autoScrollFunc() {
        TGLog.i(TAG, "autoScrollFunc mIsPlayblackRunning == " + mIsPlayblackRunning
        +"isTimeRuleScorlling = "+isTimeRuleScrolling);
        if (mIsPlayblackRunning && !isTimeRuleScrolling && mTGPlayback != null) {
            // curTimeValue keeps the previous second so isJump and the logs can compare old and
            // new positions.
            curTimeValue = nowTimeValue;
            nowTimeValue += 1;
            TGLog.i(TAG, "nowTimeValue " + nowTimeValue + " endTime " + endTimeValue
            +"ispause "+isPlaybackPause+"isVideoPause"+cameraPlayerView.isVideoPause());
            // Example: with endTimeValue 3600, the tick that takes the cursor from 3599 to 3600
            // pauses playback, moves the timeline there and shows the play-end status.
            if (nowTimeValue >= endTimeValue) {
                onPlaybackPause();
                if (playBackView.getTimeRuleView() != null) {
                    playBackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
                }
                playBackView.scrollEventTime(nowTimeValue, false, false);
                // Cancels all other pending main-handler posts, such as a delayed onNextTimePart,
                // so nothing restarts playback after the end.
                TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_PLAY_END);
                return;
            }

            // In list mode, the end of the selected event rewinds and pauses playback; the tick
            // stops there.
            if (checkPlaybackEnd(nowTimeValue)) return;

            playBackView.scrollEventTime(nowTimeValue, false, false);
            playBackView.setCurrentTime(nowTimeValue, false);

            if (mTGPlayback.isContainsTime(nowTimeValue)) {
                mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed());
            } else {
                if (!isPlayUpdated) {
                    if (playBackView.getTimeRuleView() != null){
                        playBackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
                    }
                    // Moves to the start of the next part and ticks again after a fixed 1000 ms,
                    // whatever the speed.
                    int nextTime = mTGPlayback.getNextPartStartTime(nowTimeValue);
                    playBackView.setCurrentTime(nextTime, false);
                    mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000);
                }
            }
        } else {
            // When playback is not running or the user is dragging, the ticker is removed and the
            // listener is told playback stopped.
            mPlaybackRunnableHelper.removeAutoScrollRunnable();
            if (mPlaybackRunListener != null) {
                TGLog.d("autoScrollFunc");
                mPlaybackRunListener.onStopPlayback();
            }
        }
    }

    /**
     * Steps 5 seconds ahead of the timeline position, or moves to the next part when that spot has
     * no recording.
     */
    @Override
    public void timeRuleJumpNextFunc() {
        if (mIsPlayblackRunning) {
            int currentTime = playBackView.getTimeRuleView().getCurrentTime();
            if (mTGPlayback != null) {
                if (cameraPlayerView != null) {
                    // Returns early while the media sync still holds buffered video. The jump
                    // happens only once the decoder has drained.
                    if (cameraPlayerView.getMediaSync().getVideoBufferSize() > 0) return;
                    cameraPlayerView.mediaSyncPause();
                }
                if (mPlaybackRunListener != null) {
                    mPlaybackRunListener.onPlaybackRun(true);
                }

                // Example: a timeline at 3000 proposes 3005.
                int nextTime = currentTime + 5;

                logPlayback("timeRuleJumpNextFunc");
                if (mTGPlayback.isContainsTime(nextTime)) {
                    if (!mTGPlayback.isContainsTime(nextTime)) {
                        playBackView.setCurrentTime(nextTime, false, "time_set_from_auto");
                        mPlaybackRunnableHelper.postDelayedForTimeRuleViewJumpNextRunnable(0);
                    } else {
                        playBackView.setCurrentTime(nextTime, true, "time_set_from_auto");
                    }
                } else {
                    if (playBackView.getTimeRuleView() != null) {
                        playBackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
                    }
                    // In a gap, the next part is found from the current position. A return of -1
                    // means no part follows: pending posts are cancelled, the end status is shown
                    // and playback pauses.
                    int nextPartStartTime = mTGPlayback.getNextPartStartTime(currentTime);
                    if (nextPartStartTime == -1) {
                        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                        if (cameraPlayerView != null) {
                            cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_PLAY_END);
                            onPlaybackPause();
                        }
                    } else {
                        // Seeks one second into the next part. A part starting at 3600 is played
                        // from 3601.
                        playBackView.setCurrentTime(nextPartStartTime + 1, true, "time_set_from_auto");
                    }
                }
            }
        } else {
            if (mPlaybackRunListener != null) {
                TGLog.d("timeRuleJumpNextFunc");
                mPlaybackRunListener.onStopPlayback();
            }
        }
    }

    @Override
    public void onCalendarDateChanged() {

        if (getSdCardSize() <= 0) {
            if (mDeviceUIHelper != null) {
                mDeviceUIHelper.setIsScrolled(false);
            }
            return;
        }
        if (mDeviceItem != null && mDeviceItem.is_open != 1) {
            cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
            return;
        }
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        playBackView.scrollStop();
        isTimeRuleScrolling = true;
        if (mDeviceUIHelper != null) {
            mDeviceUIHelper.setIsScrolled(true);
        }
        if (mSdCardSize > 0) {
            ActivityHelper.showLoading(getActivity(), cameraPlayerView);
        } else {
            cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE);
        }
        onPlaybackPause();

        getRecordList(mRecordDay);
        CameraBaseActivity cameraViewActivity = (CameraBaseActivity)
                getActivity();
        if (cameraViewActivity != null) {
            cameraViewActivity.reportPlayerInfo();
        }
    }

    //回放下一个切片
    @Override
    public void onPlaybackSDNextTimePart(long pts) {
        // pts arrives in seconds and is multiplied by 1000 for DateUtil's millisecond methods. A
        // pts past the record day is ignored. The rest converts it to a second of day and starts
        // ticking from there, unless a time-lapse part takes over.
        Log.i(TAG, "onPlaybackSDNextTimePart pts == " + pts + ", mRecordDay " + mRecordDay);
        // A real stream position arrived, so autoScrollFunc stops jumping gaps on its own.
        isPlayUpdated = true;

        if (DateUtil.isAfterDays(mTimeZone,pts * 1000, mRecordDay)) {
            Log.d(TAG, "isAfterDays ");
            return;
        }
        int time = DateUtil.getSecondDay(pts * 1000,mTimeZone);
        Log.d(TAG, "time = "+time + ", currentTime = "+nowTimeValue);
        Log.d(TAG, "onPlaybackSDNextTimePart time :" + DateUtil.formatTimeHHmmss(time) +" onPlaybackSDNextTimePart"
        +" currentTime "+DateUtil.formatTimeHHmmss(nowTimeValue));
        //第二天
        long delayMillis = 0;
        // When isBeforeDays holds, the time is clamped to 0 and the 86400 minus the computed
        // second of day is handed to postDelayed as a millisecond delay. A computed second of
        // 86000 gives a 400 ms wait.
        if (DateUtil.isBeforeDays(mTimeZone, pts * 1000, mRecordDay)) {
            delayMillis = 86400 - time;
            time = 0;

        }

        Log.d(TAG, "onPlaybackSDNextTimePart time :" + DateUtil.formatTimeHHmmss(time) +" "+ pts);
        Log.d(TAG, "time :" + DateUtil.formatTimeHHmmss(time) +" "+ pts);
        // Time-lapse (car) seconds do not notify the run listener; only ordinary recording reports
        // whether the cursor jumped.
        boolean isCarType = playBackView.getTimeRuleView().isCarEvent(time);

            if (cameraPlayerView != null && mPlaybackRunListener != null && !isCarType) {
                mPlaybackRunListener.onPlaybackRun(isJump(time, nowTimeValue));
            }

        isCarType = playBackView.getTimeRuleView().isCarEvent(time);
        Log.d("_TimeLapseVideo_", "time :" + DateUtil.formatTimeHHmmss(time)+" isCarType ="+isCarType);
        boolean isPreType = playBackView.getTimeRuleView().isCarEvent(time+1);
        Log.d("_TimeLapseVideo_", "time :" + DateUtil.formatTimeHHmmss(time)+" isCarType1= "+isPreType);
        // A car second whose next second is not a car second is the last covered second of a
        // time-lapse part. The timestamp consumer is detached and the time-lapse data reset, then
        // the ordinary path below runs.
        if (isCarType && !isPreType) {
            mTGPlayback.setPlayerUtcTimestampUpdate(null);
            mTGPlayback.initTimeLapseData();
        } else {
            if (isCarType) {
                Log.d("_TimeLapseVideo_", "setPlayerUtcTimestampUpdate");
                // Inside a time-lapse part, the player's decoded timestamps drive the cursor
                // through updateTimestamp, so no onNextTimePart is scheduled.
                mTGPlayback.setPlayerUtcTimestampUpdate(onTimestampUpdate);
                getTGPlayback().setUtcTimestampUpdate(pts * 1000);
                return;
            }
        }

        // Every path that reaches this point detaches the timestamp consumer and resets time-lapse
        // data before ordinary ticking resumes.
        mTGPlayback.setPlayerUtcTimestampUpdate( null);
            mTGPlayback.initTimeLapseData();

        // time is reassigned above, so a copy is needed: the lambda can only capture an
        // effectively final variable.
        int finalTime = time;
        TGThreadPool.getMainHandler().postDelayed(() -> {
            onNextTimePart(finalTime);
        }, delayMillis);
    }

    @Override
    public void onPlaybackOssFailed(long transferId, int errorCode) {
        // Records the storage failure for the base fragment. Codes of 3 or above also show the
        // lost-file popup after 500 ms. Every failure posts the jump-to-next-part step at once.
        ossFailed = true;
        if (errorCode >= 3) {
            TGThreadPool.executeOnUiThreadDelayed(() -> {
                showLostFilePopup();
            }, 500);
        }
        mPlaybackRunnableHelper.postDelayedForTimeRuleViewJumpNextRunnable(0);
    }

    private void showLostFilePopup() {
        // Does nothing once playback has finished. Car devices get their own message text.
        if (isPlaybackFinish()) return;
        mLostFilePopupWindowHelper.show(getContext(), DeviceHelper.isCar(mDeviceItem) ? R.string.car_cloud_file_lost : R.string.cloud_file_lost);
    }

    //暂停或者播放正常
    @Override
    public void playBackControl(boolean isPause) {
        // Stores the pause flag first, because updateScreenCapGroup reads it. Pausing removes the
        // ticker, pauses the playback object and then stops the stream. Resuming restarts playback
        // from nowTimeValue.
        isPlaybackPause = isPause;
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        if (isPause) {
            mPlaybackRunnableHelper.removeAutoScrollRunnable();
            getTGPlayback().onPause();
            onPlaybackPause();
        } else {
            getTGPlayback().onResume();
            playBackView.setCurrentTime(nowTimeValue, true);
        }
        updateScreenCapGroup();
        updateSpeedGroup();
    }

    @Override
    public void rePlayCurrentTime() {
        if (timeRuleList.size() > 0 && mIsPlayblackRunning) {
            playBackView.setCurrentTime(nowTimeValue, true, "time_set_from_manual");
        } else if (DeviceHelper.isOff(mDeviceItem)) {//休眠
            setPlaybackOff();
        } else {
            getRecordList(mRecordDay);
        }
    }

    /**
     * Applies only in list mode with a selected event. Once time reaches the event's end, the
     * cursor rewinds to 5 seconds before the event start and playback pauses. Example: an event
     * from 100 to 160 at time 160 moves the cursor to 95. It returns true so the caller stops its
     * own work.
     */
    private boolean checkPlaybackEnd(int time) {
        EventMessageBean playEvent = playBackView.getPlayEvent();
        if (playBackView.isListMode() && playEvent != null) {
            int startTime = playEvent.getStartTimeSec() - 5;
            int endTime = playEvent.getEndTimeSec();
            TGLog.i("暂停播放", "time " + nowTimeValue + ",start " + startTime + ",end " + endTime);
            if (time >= endTime) {
                nowTimeValue = startTime;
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

    //sd卡回放暂停
    @Override
    public void onPlaybackPause() {
        // Cancels pending posts, clears and stops the playback object, pauses the media sync, ends
        // any live stream, then tells the camera to pause. cameraPlayerView must be non-null here.
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        if (mTGPlayback != null) {
            mTGPlayback.clear();
            mTGPlayback.stop();
        }
        cameraPlayerView.mediaSyncPause();
        stopLive();
        if (mCamera != null) {
            mCamera.playback_Pause();
        }
    }

    //时间轴滚动
    @Override
    public void onTimeScrolled(String time) {
        // Runs while the user drags the timeline. Both tickers are removed and setEnterSetupCMD is
        // called before any guard, so this happens even with no card or a closed device.
        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        mPlaybackRunnableHelper.removeTimeRuleViewJumpNextRunnable();
        setEnterSetupCMD();

        if (getSdCardSize() <= 0) {
            return;
        }
        if (DeviceHelper.isOff(mDeviceItem)) {
            return;
        }
        if (mDeviceItem != null && mDeviceItem.is_open != 1) {
            cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
            return;
        }
        stopLive();
        isTimeRuleScrolling = true;
        // Landscape shows the dragged time as an overlay on the player; portrait shows it on the
        // playback view.
        if (timeRuleList.size() > 0) {
            if (isLandscape) {
                cameraPlayerView.setPlaybackTimeVisiable(View.VISIBLE);
                cameraPlayerView.setPlaybackTimeText(time);
                playBackView.setTimeVisible(View.GONE);
            } else {
                playBackView.setTimeVisible(View.VISIBLE);
                cameraPlayerView.setPlaybackTimeVisiable(View.GONE);
                playBackView.setRuleTime(time);
            }
        } else {
            updatePlayerStatus();
        }
    }

    /**
     * All playback-flow traces share one log tag so they can be filtered together.
     */
    private void logPlayback(String msg) {
        TGLog.i("播放逻辑", msg);
    }

    /**
     * Runs when the user settles on a time. With no card or a device that is off, it returns
     * before touching any state. Otherwise it ends any live stream, clears the scrolling and pause
     * flags, and moves the cursor to the chosen second.
     */
    @Override public void onPlayTime(int time, boolean isCarType, boolean carRecordType) {
        if (getSdCardSize() <= 0) return;
        if (DeviceHelper.isOff(mDeviceItem)) return;
        stopLive();
        isPlaybackPause = false;
        curTimeValue = nowTimeValue;
        nowTimeValue = time;
        isTimeRuleScrolling = false;
        playBackView.setTimeVisible(View.GONE);
        cameraPlayerView.setPlaybackTimeVisiable(View.GONE);
        CameraBaseActivity cameraViewActivity = (CameraBaseActivity) getActivity();
        TGLog.i(TAG, " onScrollStateChanged onPlayTime :" + DateUtil.formatTimeHHmmss(time)
                + " curTimeValue:" + curTimeValue + " nowTimeValue:" + nowTimeValue
                + " mIsPlayblackRunning:" + mIsPlayblackRunning + " mRecordDay:" + mRecordDay
                + " mDeviceItem:" + mDeviceItem + " mCamera:" + mCamera
                + " mTGPlayback:" +  mTGPlayback + " cameraPlayerView:" + cameraPlayerView
                + " mPlaybackRunnableHelper:" + mPlaybackRunnableHelper + " mPlaybackRunListener:" + mPlaybackRunListener
                + " mTimeZone:" +  mTimeZone + " mDeviceUIHelper:" + mDeviceUIHelper
                + " mSdCardSize:"+mSdCardSize+" mIsAnimationsStart:"+mIsAnimationsStart+" mJumpEventTime:"+mJumpEventTime
                + " mErrorMessageListener:"+mErrorMessageListener+" mIsPlayblackRunning:"+mIsPlayblackRunning
                + " mLostFilePopupWindowHelper:"+mLostFilePopupWindowHelper+" ossFailed:"+ossFailed
                + " endTime:"+endTimeValue+" isPlaybackPause:"+isPlaybackPause+" isTimeRuleScorlling:"+isTimeRuleScrolling
                + " isLandscape:"+isLandscape+" mMessageDateAdapter:"+isTimeRuleScrolling+" eventList:"+isTimeRuleScrolling
                +" timeRuleList:"+timeRuleList
                + " mDeviceItem:" + mDeviceItem + " mCamera:" + mCamera
                + " mTGPlayback:" +  mTGPlayback + " cameraPlayerView:" + cameraPlayerView
                + " mPlaybackRunnableHelper:" + mPlaybackRunnableHelper + " mPlaybackRunListener:" + mPlaybackRunListener
                + " mTimeZone:" +  mTimeZone + " mDeviceUIHelper:" + mDeviceUIHelper
                + " mSdCardSize:"+mSdCardSize+" mIsAnimationsStart:"+mIsAnimationsStart+" mJumpEventTime:"+mJumpEventTime
                + " mErrorMessageListener:"+mErrorMessageListener+" mIsPlayblackRunning:"+mIsPlayblackRunning
                + " mLostFilePopupWindowHelper:"+mLostFilePopupWindowHelper+" ossFailed:"+ossFailed
                + " endTime:"+endTimeValue+" isPlaybackPause:"+isPlaybackPause+" isTimeRuleScorlling:"+isTimeRuleScrolling
                + " isLandscape:"+isLandscape+" mMessageDateAdapter:"+mMessageDateAdapter+" eventList:"+eventList
                +" time");
        if (timeRuleList.size() > 0) {
            // A time is accepted if it, or the second 5 later, lies inside a part, so a drop just
            // before a part still plays. Example: a part starting at 3600 and a drop at 3596
            // checks 3601, which is accepted.
            if (mTGPlayback != null && (mTGPlayback.isContainsTime(time) || mTGPlayback.isContainsTime((time+5)))) {
                curTimeValue = nowTimeValue;
                nowTimeValue = time;
                // The request timestamp is built as the record day plus HH:mm:ss and then parsed
                // into milliseconds, so mRecordDay must be in the date format get2MillisYMDHHMMSS
                // expects.
                String newTimeStr = String.format("%s %s", mRecordDay, DateUtil.formatTimeHHmmss(time));
                TGLog.d(TAG, " onScrollStateChanged newTimeStr :" + newTimeStr);
                long ts = DateUtil.get2MillisYMDHHMMSS(newTimeStr);

                if (mTGPlayback != null) {
                    TGLog.d(TAG, "tgPlayback tgPlayback");
                    logPlayback("onPlayTime:" + newTimeStr);
                    // The media sync is paused and the playback object cleared so the new request
                    // starts from an empty queue.
                    cameraPlayerView.mediaSyncPause();
                    mTGPlayback.clear();
                    int player = cameraPlayerView.getCurrentPlayer()+1;
                    TGLog.i(TAG, "tgPlayback tgPlayback player "+ player
                    +", isSinglePlayModeForSDCard "+ cameraPlayerView.isSinglePlayModeForSDCard());
                    // Single-player SD mode requests one player (current index plus one); other
                    // modes pass 0.
                    if (cameraPlayerView.isSinglePlayModeForSDCard()) {
                        mTGPlayback.playbackRecord(ts, false, player);
                    } else {
                        mTGPlayback.playbackRecord(ts, false, 0);
                    }

                }

                if (cameraPlayerView != null) {
                    // Car-type seconds hide the spinner; ordinary seconds show it only while the
                    // camera is connected.
                    if (isCarType) {
                        cameraPlayerView.setLoadingVisibility(View.GONE);
                    } else {
                        if (mCamera != null && mCamera.isConnected()) {
                            TGLog.d(TAG, "tgPlayback setLoadingVisibility");
                            ActivityHelper.showLoading(getActivity(), cameraPlayerView);
                        }
                    }

                    cameraPlayerView.mediaSyncStart();
                    if (cameraViewActivity != null) {
                        cameraViewActivity.requestDeviceSleep();
                    }
                }
            } else {
                TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                if (cameraPlayerView != null) {
                    cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_TIME_DATA_NONE);
                    cameraPlayerView.mediaSyncPause();
                }
                if (mTGPlayback != null) {
                    mTGPlayback.clear();
                }
                if (cameraViewActivity != null) {
                    cameraViewActivity.removeSleep();
                    cameraViewActivity.reportPlayerInfo();
                }
                // no recording at this time: jump to the next part shortly
                mPlaybackRunnableHelper.postDelayedForTimeRuleViewJumpNextRunnable(600);
            }
        } else {

            // With no parts at all, only the status and sleep handling are updated.
            updatePlayerStatus();
            if (cameraViewActivity != null) {
                cameraViewActivity.removeSleep();
            }
        }
    }

    /**
     * Handed to the playback object for time-lapse parts in onPlaybackSDNextTimePart; other paths
     * set it back to null.
     */
    public Consumer<Long> onTimestampUpdate = this::updateTimestamp;

    /**
     * The time-lapse counterpart of onPlaybackSDNextTimePart. pts is already in milliseconds here.
     * The start-of-day case clamps to 0 with no delay. A second that is not a car second detaches
     * this consumer and returns.
     */
    public final void updateTimestamp(Long pts) {
        isPlayUpdated = true;
        if (DateUtil.isAfterDays(mTimeZone,pts, mRecordDay)) {
            Log.d(TAG, "isAfterDays ");
            return;
        }
        int time = DateUtil.getSecondDay(pts, mTimeZone);
        Log.d("_TimeLapseVideo_", "time = "+time + ", currentTime = "+nowTimeValue);
        Log.d("_TimeLapseVideo_", "onPlaybackSDNextTimePart time :" + DateUtil.formatTimeHHmmss(time) +" onPlaybackSDNextTimePart"
                +" currentTime "+DateUtil.formatTimeHHmmss(nowTimeValue));
        //第二天
        if (DateUtil.isBeforeDays(mTimeZone, pts, mRecordDay)) {
            time = 0;
        }

        boolean isCarType = playBackView.getTimeRuleView().isCarEvent(time);

        Log.d("_TimeLapseVideo_", "TimeLapseVideo_"+ "onPlaybackSDNextTimePart time :" + DateUtil.formatTimeHHmmss(time) + " " + pts + "isCarType" + isCarType);

            if (cameraPlayerView != null && mPlaybackRunListener != null && !isCarType) {
            mPlaybackRunListener.onPlaybackRun(isJump(time, nowTimeValue));
        }

        if (!isCarType) {
            mTGPlayback.setPlayerUtcTimestampUpdate( null);
            mTGPlayback.initTimeLapseData();
            return;
        }

        // A car second moves the cursor there and calls autoScrollFunc directly once, which
        // advances another second and schedules the next tick. Example: 10:00:00 gives 36000, and
        // the tick then leaves nowTimeValue at 36001.
        if (checkPlaybackEnd(time)) return;

        curTimeValue = nowTimeValue;
        nowTimeValue = time;
        Log.i("_TimeLapseVideo_", "22 nowTimeValue = "+nowTimeValue);

        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        logPlayback("onPlaybackSDNextTimePart 缩时录像 "+ DateUtil.formatTimeHHmmss(time));
        autoScrollFunc( );
    }

    /**
     * Static setter used by the date strip listener to raise the scrolling flag on this fragment.
     */
    public static void setTimeRuleScrolling(SdCardPlayBackFragment sdCardPlayBackFragment, boolean scrolling) {
        sdCardPlayBackFragment.isTimeRuleScrolling = scrolling;
    }

    /**
     * Moves the cursor to the start of the entry at index 0 for the current display mode, or to 0
     * when that list is empty. It then pauses playback and shows the play control, so the user
     * starts the next run.
     */
    private void scrollToStartTime() {
        int startTime = 0;
        if (playBackView.isListMode() && !eventList.isEmpty()) {
            startTime = eventList.get(0).getStartTimeSec();
        } else if (!playBackView.isListMode() && !timeRuleList.isEmpty()) {
            startTime = timeRuleList.get(0).startTime;
        }
        nowTimeValue = startTime;
        playBackView.scrollEventTime(startTime, false, false);
        playBackView.setCurrentTime(startTime, false);
        cameraPlayerView.getPlayerView().pause();
        playBackControl(true);
        cameraPlayerView.showPlaybackControl();
    }

    //暂停->播放  下一个时间片段  播放
    private void onNextTimePart( int time) {
        // Restarts ticking from the given second after the event-end check. The first tick comes
        // after 1000 divided by the speed in ms.
        if (checkPlaybackEnd(time)) return;

        curTimeValue = nowTimeValue;
        nowTimeValue = time;
        Log.i(TAG, "1 nowTimeValue = "+nowTimeValue);

        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        logPlayback("onPlaybackSDNextTimePart 普通录像"+ DateUtil.formatTimeHHmmss(time));
        mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed());
    }

    @Override
    public void setDeviceItem(DeviceItem deviceItem) {
        super.setDeviceItem(deviceItem);
        // Keeps the playback object's device copy in step with the fragment's.
        if (mTGPlayback != null) {
            mTGPlayback.setDeviceItem(deviceItem);
        }
    }

    @Override
    public void onMediaPlayUpdated(long utcTimeStamp) {
        // Shows the play-end status on the main thread once the cursor is past endTimeValue and
        // either live video is running or a timestamp has arrived.
        if (((mCamera != null && mCamera.isRunningLiveVideo()) || isPlayUpdated)
                && nowTimeValue > endTimeValue) {
            TGLog.d(TAG, "onMediaPlayUpdated ");
            TGThreadPool.executeOnUiThread(this::showPlaybackEnd);
        }
    }

    @Override
    public void onMediaPlayFirstTimestamp(long firstTimestamp) {

    }

    @Override
    public void onMediaCloudPlayUpdated(long utcTimeStamp) {
        // utcTimeStamp is in seconds; values below 1,000,000,000 are ignored. The start-of-day
        // case adds 86400 minus the computed second of day to the next tick's delay. At speed 1
        // with no day change, the next tick comes after 1000 ms.
        isPlayUpdated = true;
        if (utcTimeStamp < 1000000000) return;
        long time = utcTimeStamp * 1000;
        int getSecondDay = DateUtil.getSecondDay(time, mTimeZone);
        curTimeValue = nowTimeValue;
        long delayMillis = 0;
        if (DateUtil.isBeforeDays(mTimeZone, time, mRecordDay)) {
            delayMillis = 86400 - getSecondDay;
            nowTimeValue = 0;
        } else {

            nowTimeValue = getSecondDay;
        }
        TGThreadPool.executeOnUiThread(this::updateCurrentTime);
        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed() + delayMillis);
        TGLog.d(TAG, "onScrollStateChanged onMediaCloudPlayUpdated: "+utcTimeStamp+"  "+ DateUtil.formatTimeHHmmss(nowTimeValue));
    }

    @Override
    public void setSdCardSize(int sdCardSize, boolean newData) {
        // The old size is saved before the base class overwrites mSdCardSize, so the transition
        // can be detected below.
        int oldSize = mSdCardSize;
        super.setSdCardSize(sdCardSize, newData);
        TGLog.trace(TAG);
        TGLog.i(TAG, "[setSdCardSize] sdCardSize = " + sdCardSize
                + ", mSdCardSize = " + mSdCardSize+",mRecordDay"+mRecordDay+",newData = "+newData);
        hideStatus();
        // Sizes from -998 to 0 show the "no card" layout; -999 is excluded.
        if (mSdCardSize <= 0 && mSdCardSize > -999) {
            if (playBackView != null) {
                playBackView.setBuyCloudServiceShow(false,cameraPlayerView != null
                        && cameraPlayerView.isMultiChannels());
                playBackView.setSdCardNone();
                TGLog.d(TAG, "[setSdCardSize] sd card size " + mSdCardSize);
            }
        }

        // The status view is switched to "no card" only when it already shows some status other
        // than NONE.
        if (cameraPlayerView != null && cameraPlayerView.getPlayerStatus() != CameraPlayerStatusView.STATUS_NONE) {
            if (mSdCardSize <= 0 && mSdCardSize > -999) {
                cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE);
            }
        }
        // The list is fetched again only for fresh data that moves the size from 0 or below to
        // above 0. Example: old 0, new 32000, newData true.
        if (newData && oldSize <= 0 && mSdCardSize > 0) {
            getRecordList(mRecordDay);
        }
        updateBottomControl();
    }

    @Override
    public void receiveData(int sessionChannel, byte[] data) {
        super.receiveData(sessionChannel, data);
        // Control data from the session also goes to the SD playback object after the base
        // fragment has handled it.
        if (mTGPlayback != null && mTGPlayback instanceof CameraPlayback) {
            ((CameraPlayback) mTGPlayback).receiveIOCtrlData(sessionChannel, data);
        }
    }

    @Override
    public void onDisplayModeClick() {
        if (playBackView == null) return;
        // Switches between list and combined display modes, then takes endTimeValue from index 0
        // of the list now shown, or 0 when that list is empty.
        playBackView.changeEventDisplayMode(playBackView.isListMode() ? EventDisplayMode.COMBINE_MODE : EventDisplayMode.LIST_MODE);

        if (playBackView.isListMode()) {
            endTimeValue = !eventList.isEmpty() ? eventList.get(0).getEndTimeSec() : 0;
        } else {
            endTimeValue = !timeRuleList.isEmpty() ? timeRuleList.get(0).endTime : 0;
        }

        // Any pending scroll is removed before a new one is posted, so after quick repeated taps
        // only the last runs, 200 ms later.
        playBackView.removeCallbacks(displayModeRunnable);
        displayModeRunnable = this::scrollToStartTime;
        playBackView.postDelayed(displayModeRunnable, 200);
    }

    /**
     * Kept in a field so onDisplayModeClick can remove the previous post.
     */
    public Runnable displayModeRunnable = null;
    public Runnable pendingRunnable = null;

    @Override
    public void onDeleteRecord() {
        // Deleting and downloading recordings are not offered for SD playback; both only show a
        // toast.
        TGToast.showToast(getString(R.string.device_function_not_supported));
    }

    @Override
    public void onDownloadRecord() {
        TGToast.showToast(getString(R.string.device_function_not_supported));
    }

    @Override
    public void setCameraPlayerStatus(int status) {
        // The button groups depend on isCameraNormalStatus, so they are refreshed after every
        // status change.
        super.setCameraPlayerStatus(status);
        updateScreenshotGroup();
        updateScreenCapGroup();
        updateSpeedGroup();
    }

    /**
     * Restarts playback on the newly chosen player. The current show is stopped and the queue
     * cleared. The cursor is kept if it lies between the earliest start (last index) and the
     * latest end (index 0). Otherwise it moves to the start of index 0. Example: bounds 600 to
     * 7200 with the cursor at 8000 move it to the index-0 start. mTGPlayback must be non-null.
     */
    public void onchangePlayerClick(){
        cameraPlayerView.mediaSyncPause();
        stopPlaybackShow();
        mTGPlayback.clear();
        int endTime = playBackView.isListMode() && !eventList.isEmpty() ? eventList.get(0)
                .getEndTimeSec() : !playBackView.isListMode() && !timeRuleList.isEmpty()
                ? timeRuleList.get(0).endTime : 0;
        int startTime = 0;
        if (playBackView.isListMode() && !eventList.isEmpty()) {
            startTime = eventList.get(eventList.size()-1).getStartTimeSec();
        } else if (!playBackView.isListMode() && !timeRuleList.isEmpty()) {
            startTime = timeRuleList.get(timeRuleList.size()-1).startTime;
        }

        if (nowTimeValue > endTime || nowTimeValue < startTime) {
            if (playBackView.isListMode() && !eventList.isEmpty()) {
                nowTimeValue = eventList.get(0).getStartTimeSec();
            } else if (!playBackView.isListMode() && !timeRuleList.isEmpty()) {
                nowTimeValue = timeRuleList.get(0).startTime;
            }
        }

        String newTimeStr = String.format("%s %s", mRecordDay, DateUtil.formatTimeHHmmss(nowTimeValue));
        TGLog.d(TAG, " onScrollStateChanged newTimeStr :" + newTimeStr);
        long ts = DateUtil.get2MillisYMDHHMMSS(newTimeStr);
        TGLog.i(TAG, "onchangePlayerClick nowTimeValue "+nowTimeValue
                +" currentTime "+ DateUtil.formatTimeHHmmss(nowTimeValue)
        +" startTime "+startTime
        +" isSinglePlayModeForSDCard "+ cameraPlayerView.isSinglePlayModeForSDCard()
        +" getCurrentPlayer "+ cameraPlayerView.getCurrentPlayer());
        if (cameraPlayerView.isSinglePlayModeForSDCard()) {
            mTGPlayback.playbackRecord(ts, false, cameraPlayerView.getCurrentPlayer() + 1);
        } else {
            mTGPlayback.playbackRecord(ts, false, 0);
        }

        if (cameraPlayerView != null) {
            if (mCamera != null && mCamera.isConnected()) {
                TGLog.d(TAG, "tgPlayback setLoadingVisibility");
                ActivityHelper.showLoading(getActivity(), cameraPlayerView);
            }

            cameraPlayerView.mediaSyncStart();
        }

        CameraBaseActivity cameraViewActivity = (CameraBaseActivity) getActivity();
        if (cameraViewActivity != null) {
            cameraViewActivity.removeSleep();
        }
    }

    @Override
    public void onResume() {
        TGLog.d("resume" + mIsPlayblackRunning);
        super.onResume();
        // Sets the adaptive buffering ceiling to 2000 in single-player mode and 1000 otherwise.
        // Car devices override it with 5000.
        if (cameraPlayerView.isSinglePlayModeForSDCard()) {
            VideoBufferingConfigure.setMaxAdaptiveThreshold(2000L);
        } else {
            VideoBufferingConfigure.setMaxAdaptiveThreshold(1000L);
        }
        if (DeviceItemHelper.isCar(mDeviceItem)) {
            VideoBufferingConfigure.setMaxAdaptiveThreshold(5000L);
            TGLog.i(TAG, "VideoBuffering car [setMaxAdaptiveThreshold ] 5000");
        }
        VideoBufferingConfigure.setOffOnStartThreshold(2000L);
        TGLog.i(TAG, "VideoBuffering [setMaxAdaptiveThreshold ] 1000");
        // A device that is off gets the off state and skips resume and the ad.
        if (DeviceHelper.isOff(mDeviceItem)) {
            setPlaybackOff();
            return;
        }
        // A running session drops the camera's buffered playback data before resuming, so stale
        // frames are not shown.
        if (mIsPlayblackRunning) {
            clearPlaybackBuffer();
        }
        resume();
        CameraBaseActivity cameraViewActivity = (CameraBaseActivity) getActivity();
        // The activity is cast and used without a null check, so it must be attached here. The ad
        // loads only with a positive card size, no local connection and no cloud service.
        if (getSdCardSize() > 0 && !cameraViewActivity.isLocalConnect() && !DeviceHelper.hasCloudService(mDeviceItem)) {
            loadCloudAd();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Sets up the controls, then picks one initial state. The order is: a device flagged by
        // isDeviceForeignIccid, a closed device, an empty card after a date scroll, a size from
        // -998 to 0, and only then a list fetch.
        super.onViewCreated(view, savedInstanceState);
        updateBottomControl();
        screenshotGroup.setVisibility(View.VISIBLE);
        screenCapGroup.setVisibility(View.VISIBLE);
        updateSpeedGroup();
        TGLog.i("回放生命周期", "onViewCreated2 mSdCardSize = " + mSdCardSize);
        // A size of -999 or no camera connection shows the loading state until data arrives.
        if (mSdCardSize == -999 || !ActivityHelper.connectEx((CameraBaseActivity) getActivity(), mCamera)) {
            showLoadingStatus();
        }
        updateMediaBuffer();
        boolean isScrolled = mDeviceUIHelper != null && mDeviceUIHelper.isScrolled();
        boolean wifiDevice = isWifiDevice(mDeviceItem);
        if (DeviceHelper.isDeviceForeignIccid(mDeviceItem)) {
            setVideoNone();
        } else if (mDeviceItem != null && mDeviceItem.is_open != 1) {
            cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
        } else if (isScrolled && mSdCardSize == 0) {
            cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE);
            playBackView.setBuyCloudServiceShow(false, cameraPlayerView != null
                    && cameraPlayerView.isMultiChannels());
            playBackView.setSdCardNone();
        } else if (mSdCardSize <= 0 && mSdCardSize > -999) {
            playBackView.setBuyCloudServiceShow(false, cameraPlayerView != null
                    && cameraPlayerView.isMultiChannels());
            playBackView.setSdCardNone();
        } else {
            getRecordList(mRecordDay);
            if (isScrolled && wifiDevice) {
                ActivityHelper.showLoading(getActivity(), cameraPlayerView);
            }
        }
        TGLog.i("回放生命周期", "onViewCreated1 ");
        // A car device over a local connection switches the activity's SD resolution and turns on
        // dynamic frame intervals in buffering.
        if (DeviceHelper.isCar(mDeviceItem) && ActivityHelper.isLocalConnect(getActivity())) {
            ((CameraViewActivity) getActivity()).changeResolutionForSdCardLocalConnect();
            VideoBufferingConfigure.setEnableDynamicFrameInterval(true);
        }
    }

    @Override
    public void showPlaybackControl(boolean show) {
        if (playBackView == null) return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playBackView.getLayoutParams();
        if (show) {
            if (eventList.size() > 0 && (DeviceHelper.isCar(mDeviceItem)
                    || DeviceItemHelper.isPureLowPowerDevice(mDeviceItem)
                    || DeviceItemHelper.isSupportNewApp(mDeviceItem, true))) {
                playBackView.show();
            }
            showDateView();
            layoutParams.addRule(RelativeLayout.BELOW, com.tg.app.R.id.dateContainer);
            playBackView.showIndicatorLayout();
        } else {
            playBackView.hide();
            hideDateView();
            layoutParams.removeRule(RelativeLayout.BELOW);
            playBackView.setTimePartList(timeRuleList);
            playBackView.setBuyCloudServiceHidden(true);
            playBackView.setTimeVisible(View.GONE);
        }
    }

    @Override
    public void stopLive() {
        if (mCamera != null && mCamera.isRunningLiveVideo()) {
            clearPlaybackBuffer();
        }
        super.stopLive();
    }

    private void clearPlaybackBuffer() {
        // The clear command is sent only over a connected camera.
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.playback_clearBuffer();
        }
    }

    @Override
    public void onStop() {
        TGLog.d(TAG, "onStop");
        // Removes this fragment's view before the base class stops.
        removeView();
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Removes the view and runs base teardown. Clearing the running flag sends any tick that
        // still fires into autoScrollFunc's stop branch.
        removeView();
        super.onDestroy();
        TGLog.d("onDestroy====");
        // The tab is gone: a fetcher waiting for the platform messages stops holding the camera's answers.
        if (mTGPlayback instanceof CameraPlayback && ((CameraPlayback) mTGPlayback).recordListFetcher != null) {
            ((CameraPlayback) mTGPlayback).recordListFetcher.cancel();
        }
        mIsPlayblackRunning = false;
    }

    /**
     * Static wrapper used by the ad click listener to ask the server to close the advert.
     */
    public static void closeAd(SdCardPlayBackFragment fragment) {
        fragment.requestAdClose();
    }

    /**
     * Requests the advert on the io scheduler and handles it on the main thread. A closed reply
     * hides the view and drops the reference. Otherwise the text and link are filled in, shown
     * only in portrait. The click listener is attached at once, independent of the reply, and only
     * if adView exists when this runs.
     */
    public final void loadCloudAd() {
        TGHttp.getInstance().getAd(getAdParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<AdBean>() {
                    @Override
                    public void onSuccess(AdBean data) {
                        if (data != null) {
                            if (data.isClosed()) {
                                if (adView != null) {
                                    adView.setVisibility(View.GONE);
                                }
                                adView = null;
                            } else {
                                if (adView != null) {
                                    adView.setContentText(data.getText());
                                    adView.setUrl(data.getUrl());
                                    boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                                    adView.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
                                }
                            }
                        }
                    }
                });
        if (adView != null) {
            adView.setAdClickListener(new CloudAdView.OnAdClickListener() {
                @Override
                public void onAdCloseBtnClick() {
                    LogUtils.onEventClickByName("ad_sdcard_cloud", "close");
                    closeAd(SdCardPlayBackFragment.this);
                }

                @Override
                public void onAdContentClick(String url) {
                    // Opening the advert link needs the device id and uuid, so nothing opens
                    // without a device item.
                    if (mDeviceItem != null) {
                        UriUtil.openServePlay(getActivity(), url, mDeviceItem.id, mDeviceItem.uuid, 0, 0);
                    }
                    LogUtils.onEventClickByName("ad_sdcard_cloud", "open");
                }
            });
        }
    }

    /**
     * Called on the main thread from onMediaPlayUpdated.
     */
    public final void showPlaybackEnd() {
        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_PLAY_END);
    }

    /**
     * mDeviceItem must be set before this is called. Loading and closing the advert send the same
     * three parameters.
     */
    public final HashMap<String, String> getAdParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(mDeviceItem.id));
        params.put("type", "CLOUD_SERVICE_STORAGE");
        params.put("scene", "playing_video_in_sd_card");
        return params;
    }

    /**
     * A successful close drops the adView reference so later replies leave it alone. The view's
     * visibility is not changed here.
     */
    public final void requestAdClose() {
        TGHttp.getInstance().adClose(getAdParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        adView = null;
                    }
                });
    }


    @Override
    public int getPlayType() {
        //回放类型为sd卡回放
        return 1;
    }

}
