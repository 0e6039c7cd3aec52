/*
 * Provides an abstract base for video playback that keeps shared state which concrete players
 * extend: stop and pause flags, speed, time zone, device and the recorded segments and events for
 * one day. getRecordList stores the day and empties both lists. playbackRecord then resets the
 * stop and pause flags and records that playback was requested. The lookups isContainsTime,
 * getNextPartStartTime and getPartOssId walk timeRuleList using timestamps in seconds. Subclasses
 * implement audio, display, clearing and frame handling, and may override the empty hooks.
 */
package com.tg.app.playback;

import android.content.Context;

import androidx.core.util.Consumer;

import com.zaldefen.view.TimeRuleView;
import com.brirolin.base.toolkit.DateUtil;
import com.tg.app.bean.TimeLapseAVFrames;
import com.tg.app.camera.Camera;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.media.VideoDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TGPlayback {

    public static final String TAG = "TGPlayback";

    /**
     * Held weakly so the player does not keep the context alive.
     */
    public WeakReference<Context> contextRef;
    protected Camera camera;
    public PlaybackMediaListener playbackMediaListener;

    protected boolean isWifiDevice;
    public boolean isStopped;
    public boolean isPaused;
    public boolean isPauseAudio;

    protected DeviceItem deviceItem;
    public TimeZone timeZone;

    public String day;

    // 播放速度, 默认1倍
    protected int speed = 1;

    // 当前播放录像片段列表
    protected final List<TimeRuleView.TimePart> timeRuleList = new CopyOnWriteArrayList<>();
    // 当前播放录像事件列表
    protected final List<EventMessageBean> eventList = new ArrayList<>();

    /**
     * Set by playbackRecord and never reset to false by this class.
     */
    protected boolean playbackRecordCalledBefore = false;

    public TGPlayback(Context context, Camera camera) {
        this.contextRef = new WeakReference<>(context);
        this.camera = camera;
    }

    /**
     * Empty by default; subclasses may override it.
     */
    public void setVideoDecoder(VideoDecoder videoDecoder) {

    }

    public abstract void startAudio();

    public abstract void stopAudio();

    public abstract void stopShow();

    public abstract void clear();

    public abstract void fixVideoFrame(TimeLapseAVFrames videoFrame);

    public void setUtcTimestampUpdate(long utcTimestampMs) {

    }

    public void setPlayerUtcTimestampUpdate(Consumer<Long> utcTimestampCallback) {

    }

    public void initTimeLapseData() { }

    public void stopShow(int sensorIndex) {

    }

    /**
     * Only sets the flag; the next playbackRecord clears it again.
     */
    public void stop() {
        isStopped = true;
    }

    public void onResume() {
        isPaused = false;
    }

    public void onPause() {
        isPaused = true;
    }

    public boolean isStop() {
        return isStopped;
    }

    public boolean isPause() {
        return isPaused;
    }

    public boolean existCached(String day) {
        return false;
    }

    /**
     * Only empties the segment and event lists; it does not set isStopped.
     */
    public void destroy() {
        eventClear();
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Empties both lists, so the lookups below return false, -1 or null until new segments are
     * added.
     */
    public void getRecordList(String utcDay) {
        this.day = utcDay;
        eventClear();
    }

    /**
     * Runs the initTimeLapseData hook before clearing the flags; the speed argument is not stored
     * here.
     */
    public void playbackRecord(long utcTimestamp, boolean force, int speed) {
        initTimeLapseData();
        BrirolinVideoPlayStatistics.resetStartTimePlayBackTotal();
        playbackRecordCalledBefore = true;

        isStopped = false;
        isPaused = false;
    }

    /**
     * Returns the live list rather than a copy, so later clears are visible to callers.
     */
    public List<EventMessageBean> getEventList() {
        return eventList;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public void eventClear() {
        timeRuleList.clear();
        eventList.clear();
    }

    // 播放器是否包含该时间段的视频回放
    // time：秒级时间戳
    public boolean isContainsTime(int time) {
        if (timeRuleList.isEmpty()) {
            return false;
        }

        for (TimeRuleView.TimePart timePart : timeRuleList) {
            // Both bounds are inclusive: for a part spanning 100 to 200, time 200 returns true and
            // 201 does not.
            if (timePart.startTime <= time && time <= timePart.endTime) {
                return true;
            }
        }

        return false;
    }

    // 获取当前时间戳的下一个片段的开始时间
    // p：秒级时间戳
    public int getNextPartStartTime(int p) {
        // 找到下一个片段的开始时间, 没有则为 -1
        int time = -1;
        // Takes the first part in list order that starts after p: with parts starting at 100 and
        // 300 and p = 150, the result is 300.
        for (TimeRuleView.TimePart part : timeRuleList) {
            if (p < part.startTime) {
                time = part.startTime;
                break;
            }
        }

        // A result of -1, meaning no later part, skips the adjustment and is returned unchanged.
        if (time > 0) {
            int timeStartTime = time;
            int timeStartTimeFS = DateUtil.getTimeFiveSec(timeStartTime);
            int pFS = DateUtil.getTimeFiveSec(p);

            // When p and the next start give the same getTimeFiveSec value, the result is moved to
            // that value plus 5.
            if (pFS == timeStartTimeFS) {
                time = timeStartTimeFS + 5;
            }

            TGLog.d(TAG, "getNextPartStartTime  p:%s time:%s",
                    DateUtil.formatTimeHHmmss(p), DateUtil.formatTimeHHmmss(time));
        }

        return time;
    }

    // 获取当前视频回放时间戳对应的 ossId
    // utcTimestamp：秒级时间戳
    public String getPartOssId(int utcTimestamp) {
        if (timeRuleList.size() == 0) {
            return null;
        }

        String ossId = null;
        for (TimeRuleView.TimePart part : timeRuleList) {
            // The lower bound is 5 seconds before getTimeFiveSec of the start, so a timestamp
            // slightly before a part can still match it; the end bound is inclusive.
            if (DateUtil.getTimeFiveSec(part.startTime) - 5 <= utcTimestamp
                    && utcTimestamp <= part.endTime) {
                ossId = part.ossId;
                break;
            }

            // Stops at the first part starting after the timestamp, so parts that come later in
            // the list are never checked.
            if (utcTimestamp < part.startTime) {
                break;
            }
        }

        return ossId;
    }

    public void setPlaybackMediaListener(PlaybackMediaListener playbackMediaListener) {
        this.playbackMediaListener = playbackMediaListener;
    }

    public void setWifiDevice(boolean wifiDevice) {
        isWifiDevice = wifiDevice;
    }

    public List<TimeRuleView.TimePart> getTimeRuleList() {
        return timeRuleList;
    }

    public boolean isPlaybackRecordCalledBefore() {
        return playbackRecordCalledBefore;
    }

    /**
     * Returns null once the context has been garbage collected.
     */
    public Context getContext() {
        return contextRef.get();
    }
}
