/*
 * Builds the SD-card playback timeline of one day for a camera and passes playback, speed and
 * audio commands to it. getRecordList serves a cached day at once. Otherwise it sends a
 * record-list request and, for devices accepted by isNewAppSupported, also starts a platform
 * alarm-message query. Record-list packets handed to receiveIOCtrlData go to the current
 * RecordListFetcher, which decodes them through parseRecordParts into time parts and event
 * messages and appends them to the inherited timeRuleList and eventList. After the packet with the
 * end flag, the fetcher may retry for low-power devices, waits on dataLatch for the platform
 * query, corrects events via correctEventData, caches copies of both lists and notifies
 * playbackMediaListener.
 */
package com.tg.app.playback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbase.custom.R;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.zaldefen.view.TimeRuleView;
import com.zaldefen.view.TimeRuleView.TimePart;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.tg.app.bean.TimeLapseAVFrames;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.media.OnICameraPlaybackListener;
import com.tg.data.media.VideoDecoder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public class CameraPlayback extends TGPlayback implements OnICameraPlaybackListener {
    /**
     * Tag used by the log lines of this class, including those written by logSdCardEvent and
     * logPlatformEvent.
     */
    public final String logTag = "PlayBackFragment";

    /**
     * The time-lapse methods of this class only delegate to this helper: frames, decoder and UTC
     * timestamp updates.
     */
    public final TimeLapseVideoHelper timeLapseHelper = new TimeLapseVideoHelper();

    // 用于网络请求
    public Disposable requestDisposable = null;
    /**
     * Counted down when the platform query delivers a result, completes or fails, and when a
     * fetcher is cancelled. The fetcher awaits it before correctEventData. Each query gets a fresh
     * latch of count one, and extra countDown calls on a released latch do nothing.
     */
    public CountDownLatch dataLatch = new CountDownLatch(1);
    /**
     * Platform alarm items of the queried day, appended by the query in reversed order and emptied
     * by correctEventData on each of its paths.
     */
    public final List<MessageDataBean.ItemsBean> sdEventItems = new ArrayList<>();
    // 相同的日期，则直接取缓存
    public final HashMap<String, List<EventMessageBean>> eventCache;
    /**
     * Holds per-day parts under the same key as eventCache. existCached needs the key in both
     * maps, and cacheRecords always fills both together.
     */
    public final HashMap<String, List<TimeRuleView.TimePart>> timeRuleCache;
    /**
     * Fetcher of the latest request. A new getRecordList cancels it and replaces it, and
     * record-list packets are routed only to it.
     */
    public RecordListFetcher recordListFetcher = null;

    /**
     * Copied from the fetcher's lastFlag after each record-list packet. On a cache hit, a positive
     * value is reported to the listener as parts that carry event types.
     */
    public int esType = -1;

    // 缓存最后一个正常的 part
    public TimePart lastNormalPart = null;
    // 缓存最后一个事件 part
    public TimePart lastEventPart = null;

    public boolean isGettingRecord = false;

    /**
     * Registers this object as the camera's playback listener, so callbacks such as
     * receivePlaybackNext reach it until destroy clears the registration.
     */
    public CameraPlayback(Context context, Camera camera) {
        super(context, camera);
        eventCache = new HashMap<>();
        timeRuleCache = new HashMap<>();
        camera.setPlaybackListener(this);
    }

    @Override
    public void destroy() {
        // Only the listener registration is undone; the caches and the current fetcher are left as
        // they are.
        camera.setPlaybackListener(null);
    }

    @Override
    public boolean existCached(String day) {
        // True only when both maps hold the day, which a day stored by cacheRecords always
        // satisfies.
        return timeRuleCache.containsKey(day) && eventCache.containsKey(day);
    }

    @Override
    public void fixVideoFrame(TimeLapseAVFrames avFrame) {
        timeLapseHelper.fixVideoFrame(avFrame);
    }

    @Override
    public void getRecordList(String day) {
        // This flag is cleared when any record-list packet has been handled or an early return is
        // taken. While it is set, further requests are dropped.
        if (isGettingRecord) {
            logSdCardEvent(day, "isGettingRecording return ");
            return;
        }
        isGettingRecord = true;
        TGLog.trace(logTag);
        super.getRecordList(day);
        // 取消之前的任务
        if (recordListFetcher != null) {
            // Cancelling marks the old fetcher and releases dataLatch for it, so an old fetcher
            // that is sleeping or waiting returns without caching.
            recordListFetcher.cancel();
        }
        if (requestDisposable != null) {
            // Disposing stops the previous platform query from delivering further items into
            // sdEventItems.
            requestDisposable.dispose();
        }
        // An empty day or missing camera ends the request and releases the guard, after the
        // previous work has already been cancelled.
        if (TextUtils.isEmpty(day) || camera == null) {
            isGettingRecord = false;
            Log.i(logTag, "getRecordList return day = " + day + ",camera = " + camera);
            return;
        }
        if (existCached(day)) {
            // The cached lists are copies made by the fetcher, so adding them here never ties the
            // inherited lists to the cache. requireNonNull holds because existCached checked both
            // keys.
            timeRuleList.addAll(Objects.requireNonNull(timeRuleCache.get(day)));
            eventList.addAll(Objects.requireNonNull(eventCache.get(day)));
            logSdCardEvent(day, "获取到缓存 timeRuleList size " + timeRuleList.size() + ",eventList size " + eventList.size());
            if (playbackMediaListener != null) {
                // No request is sent on a hit, so the listener is called here directly.
                playbackMediaListener.onPlaybackRecordListResp(false, esType > 0);
            }
            isGettingRecord = false;
            return;
        }
        if (isNewAppSupported()) {
            // A new latch per query, so the fetcher created below waits only for this query's
            // result.
            dataLatch = new CountDownLatch(1);
            queryDeviceMessages(day, String.valueOf(deviceItem.id));
        }
        // The fetcher exists before the request is sent, so the first answering packet finds it in
        // receiveIOCtrlData.
        recordListFetcher = new RecordListFetcher(day);
        requestRecordList(day);
    }

    @Override
    public void initTimeLapseData() {
        timeLapseHelper.initData();
    }

    @Override
    public void playbackRecord(long time, boolean pause, int isIframe) {
        TGLog.i("SdCardPlayBackFragment", "playbackRecord time = " + time + ",singlePlayMode = " + pause + ",channel = " + isIframe);
        super.playbackRecord(time, pause, isIframe);
        // A time of zero or below still reaches super but is not sent to the camera.
        if (camera != null && time > 0) {
            camera.playback_PlayRecord(time, pause, isIframe);
        }
    }

    public void receiveIOCtrlData(int type, byte[] data) {
        // 32769 (0x8001)：SD 卡录像列表数据
        if (type == Camera.IOTYPE_RECORD_LIST_RESP) {
            // A packet that arrives before any request has created a fetcher is dropped.
            if (recordListFetcher == null) {
                return;
            }
            recordListFetcher.onRecordData(data);
            esType = recordListFetcher.lastFlag;
            // Any record-list packet releases the request guard once it is handled, including a
            // packet that is not the last one: a request made meanwhile is dropped, as one made
            // while the answer is awaited, and never clears the lists under the parts it adds.
            isGettingRecord = false;
            TGLog.i(logTag, "[SD卡事件] mEsType = [" + esType + "] ,time " + System.currentTimeMillis());
        }
    }

    @Override
    public void receivePlaybackNext(long timestamp) {
        // 回放录像切换到下一段
        if (isStop()) {
            return;
        }

        if (playbackMediaListener != null) {
            playbackMediaListener.onPlaybackSDNextTimePart(timestamp);
        }
    }

    @Override
    public void setPlayerUtcTimestampUpdate(Consumer<Long> listener) {
        timeLapseHelper.setOnPlayerUtcTimestampUpdate(listener);
    }

    @Override
    public void setSpeed(int i) {
        super.setSpeed(i);

        // 正直播不能调速
        if (camera != null && !camera.isRunningLiveVideo()) {
            camera.playback_speed(i);
        }
    }

    @Override
    public void setUtcTimestampUpdate(long timestamp) {
        timeLapseHelper.onUtcTimestampUpdate(timestamp);
    }

    @Override
    public void setVideoDecoder(VideoDecoder videoDecoder) {
        timeLapseHelper.setVideoDecoder(videoDecoder);
    }

    @Override
    public void startAudio() {
        camera.startAudio();
    }

    @Override
    public void stopAudio() {
        camera.stopAudio();
    }

    @Override
    public void stopShow() {
        camera.playback_stopShow();
    }

    /**
     * 合并 part
     *
     * @param keep 合并到 keep 里面
     * @return <p> true 表示合并成功
     */
    public final boolean mergeParts(TimePart keep, TimePart other) {
        if (keep == null || other == null) {
            return false;
        }
        // Parts merge only when both have no event type, or both have the same one. keep becomes
        // the union of both ranges, and other is left unchanged. For keep 100–200 and other
        // 203–260 of the same type, keep becomes 100–260. A motion part never merges with a body
        // part.
        if ((TextUtils.isEmpty(keep.eventType) && TextUtils.isEmpty(other.eventType)) ||
                (!TextUtils.isEmpty(keep.eventType) && !TextUtils.isEmpty(other.eventType) && keep.eventType.equals(other.eventType))) {
            keep.startTime = Math.min(other.startTime, keep.startTime);
            keep.endTime = Math.max(other.endTime, keep.endTime);
            return true;
        }

        return false;
    }

    /**
     * 根据 time 判断两个 part 是否相邻
     *
     * @return true 表示 other.startTime 落在 [anchor.startTime - adj, anchor.endTime + adj] 范围内
     */
    public final boolean isTimeAdjacent(TimePart anchor, TimePart other) {
        if (anchor == null || other == null) {
            return false;
        }
        // Tolerance in the seconds-of-day units of TimePart, with both bounds strict. For anchor
        // 100–200, a start of 203 is adjacent (95 < 203 < 205) while 205 is not. Only the other
        // part's start is tested, so a part starting inside the anchor counts however far it ends.
        int adj = 5;
        // 后者开始时间，在 [anchor.start - adj ~ anchor.end + adj] 范围内
        return (other.startTime > anchor.startTime - adj && other.startTime < anchor.endTime + adj);
    }

    /**
     * 解析设备的时间部分
     */
    @Nullable
    public final List<TimeRuleView.TimePart> parseRecordParts(byte[] data, int count, byte lastFlag) {
        // Returns null only when the first record is not of this.day, unless it belongs to the day
        // before and runs past midnight. Otherwise it returns the kept parts, possibly none.
        List<TimePart> parts = new ArrayList<>();
        // Day-of-month of the requested day and of the day before it, compared with the day field
        // of the first record.
        int day = DateUtil.getCalendarDayOfMonth(this.day);
        Calendar prevCalendar = Calendar.getInstance();
        prevCalendar.setTimeInMillis(DateUtil.get2MillisYMDHHMMSS(this.day + " 00:00:00"));
        prevCalendar.add(Calendar.DAY_OF_MONTH, -1);
        int prevDay = prevCalendar.get(Calendar.DAY_OF_MONTH);
        // Flag 1 selects the layout where each record also carries a 4-byte event time.
        boolean showEventType = (lastFlag == 1);

        // 每个 part 的大小：带事件时间为 20，否则为 16
        int unitSize = showEventType ? 20 : 16;
        for (int i = 0; i < count; i++) {
            // Records follow a 12-byte header whose bytes 9 to 11 onRecordData reads. The time of
            // record i therefore starts at 12 + i * unitSize, e.g. 52 for i = 2 in the 20-byte
            // layout.
            int partStartOffset = i * unitSize;
            TimePart part = new TimePart();
            int startTimeIndex = partStartOffset + 12;
            // Parsing stops at the first record that the buffer does not hold whole, and the
            // parts decoded so far are kept.
            if (data.length < partStartOffset + (showEventType ? 32 : 25)) {
                // Each threshold covers the last byte read for the record: the event time ends at
                // offset 32 from the record position, and otherwise the event-type byte ends at
                // 25.
                break;
            }

            byte[] time = new byte[8];
            System.arraycopy(data, startTimeIndex, time, 0, time.length);
            // Only the day, hour, minute and second of the decoded time are used; the start
            // becomes seconds of the day, and the duration is read 8 bytes into the record.
            AVIOCTRLDEFs.STimeDay sTime = new AVIOCTRLDEFs.STimeDay(time);

            // 换算成秒
            part.startTime = sTime.hour * 3600 + sTime.minute * 60 + sTime.second;
            // 持续时间
            int duration = Packet.byteArrayToInt_Little(data, partStartOffset + 20);

            // Only the first record of each packet is checked against the date; later records are
            // not date-checked.
            if (i == 0) {
                // A first record from the previous day that runs past midnight is clipped to start
                // at 0. For start 85800 (23:50:00) and duration 1200, the duration becomes 1200 -
                // (86400 - 85800) = 600, so the part spans 0 to 600.
                if (sTime.day == prevDay && part.startTime + duration > 24 * 3600) {
                    duration -= (24 * 3600 - part.startTime);
                    part.startTime = 0;
                } else if (sTime.day != day) {                    // 判断是否出现异常日期，如果为异常数据则丢弃
                    // The whole packet is discarded, including later records of the right day;
                    // onRecordData answers null by awaiting more packets or finishing.
                    return null;
                }
            }
            if (part.startTime < 0) {
                part.startTime = 0;
            }

            // End is start plus duration in seconds and may pass 86400 for a part that runs past
            // midnight.
            part.endTime = (part.startTime + duration);
            // 事件类型

            int eventTypeIndex = partStartOffset + 24;  // 事件类型变量
            byte eventType = data[eventTypeIndex];

            if(showEventType) {
                // Event time as a little-endian int, read only in the 20-byte layout;
                // correctEventData later compares it with platform start timestamps.
                part.eventTime = Packet.byteArrayToInt_Little(data, partStartOffset + 28);
            }

            setEventTypeByCode(part, eventType);
            // The sign test uses the raw byte, so codes 128 to 255, such as the trip_end code, go
            // through the non-event chain. There they still only merge with parts of the same
            // type.
            if (eventType > 0) {
                // 是事件
                // 与上一个事件片段相邻且类型相同则合并，否则作为新片段
                if (isTimeAdjacent(lastEventPart, part) && mergeParts(lastEventPart, part)) {
                    logSdCardEvent(this.day, "重叠事件 " + part);
                } else {
                    // A part that does not merge becomes the new anchor, so each part is compared
                    // only with the latest kept part of its kind.
                    lastEventPart = part;
                    parts.add(part);
                }
            } else {
                // 不是事件
                if (isTimeAdjacent(lastNormalPart, part) && mergeParts(lastNormalPart, part)) {
                    logSdCardEvent(this.day, "重叠非事件 " + part);
                } else {
                    lastNormalPart = part;
                    parts.add(part);
                }
            }

        }
        return parts;
    }

    public final boolean isNewAppSupported() {
        // Decided by DeviceItemHelper on the inherited deviceItem; it gates both the platform
        // query and the event correction.
        return DeviceItemHelper.isSupportNewApp(deviceItem, true);
    }

    public final void logPlatformEvent(String day, String msg) {
        TGLog.i(logTag, "[平台事件] [" + day + "] " + msg + ",time " + System.currentTimeMillis());
    }

    /**
     * 查询平台告警消息
     */
    public final void queryDeviceMessages(final String day, String devId) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", String.valueOf(devId));
        String today = DateUtil.getTodayDate();
        long start;
        long end;
        // The range is in epoch seconds: a past day runs from 00:00:00 to 23:59:59, while today or
        // a null day runs from today's midnight to the current time.
        if (day != null && !TimeUtils.isToday(day, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))) {
            start = DateUtil.get2MillisYMDHHMMSS(day + " 00:00:00") / 1000L;
            end = DateUtil.get2MillisYMDHHMMSS(day + " 23:59:59") / 1000L;
        } else {
            start = DateUtil.get2MillisYMDHHMMSS(today + " 00:00:00") / 1000L;
            end = System.currentTimeMillis() / 1000L;
        }
        map.put("start_timestamp", String.valueOf(start));
        map.put("end_timestamp", String.valueOf(end));
        map.put("page", String.valueOf(1));
        // Asks for all items of the range in a single page.
        map.put("limit", String.valueOf(Integer.MAX_VALUE));
        // The string map becomes a fastjson JSONObject by serializing it and parsing it again, the
        // form queryMessages takes.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(map));
        logPlatformEvent(day, "获取平台告警消息，params = " + jsonObject);

        // onNext and both terminal callbacks count dataLatch down, so a waiting fetcher wakes on
        // the first of them.
        DeviceMessageQuery.queryMessages(jsonObject).
                subscribeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<RxResponse<MessageDataBean>>() {
                    @Override
                    public void onComplete() {
                        logPlatformEvent(day, "onComplete");
                        dataLatch.countDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        logPlatformEvent(day, "onError : " + e.getMessage());
                        dataLatch.countDown();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next getRecordList can dispose this query.
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(RxResponse<MessageDataBean> rxResult) {
                        if (rxResult != null && rxResult.isSuccess) {
                            if (rxResult.content != null && rxResult.content.getItems() != null) {
                                // Reversed in place before appending. Since findSdEventItem takes
                                // the first match, the order decides which item wins when several
                                // share a start timestamp.
                                Collections.reverse(rxResult.content.getItems());
                                sdEventItems.addAll(rxResult.content.getItems());
                            }
                            logPlatformEvent(day, "onSuccess :" + sdEventItems.size());
                        } else {
                            if (rxResult != null) {
                                logPlatformEvent(day, "onFailed : " + rxResult.errorMsg);
                            } else {
                                logPlatformEvent(day, "onFailed : rxResult is null");
                            }
                        }
                        dataLatch.countDown();
                    }
                });
    }

    /**
     * 将 code 转换成 eventType 为 TimePart 设置事件类型
     */
    public final void setEventTypeByCode(TimePart part, byte code) {
        // The mask maps the signed byte to 0–255, so the code read as -128 is compared as 128.
        int c = code & 0x000000FF; // 解决类型转换问题
        // Codes 4 to 10, 12 to 127 and 129 to 255 fall to other; code 0 leaves eventType
        // unchanged.
        if (c == 2) {
            part.eventType = ("body"); // 人形事件
        } else if (c == 1) {
            part.eventType = ("motion"); // 移动事件
        } else if (c == 3) {
            part.eventType = ("sound"); // 声音事件
        } else if (c == 11) {
            part.eventType = ("g-sensor"); // g-sensor 事件
        } else if (c == 128) {
            part.eventType = ("trip_end"); // 停车事件
        } else if (c > 3) {
            part.eventType = ("other"); // 其他事件
        }
    }

    /**
     * 获取事件文案
     */
    @NonNull
    public final String getEventName(String eventType) {
        TGLog.d(logTag, "eventType= " + eventType);
        // A null or empty type and any unlisted type give the unknown text; pir and motion share
        // the move text, and other shows the regular-recording text.
        if (TextUtils.isEmpty(eventType)) {
            return StringUtils.getString(R.string.message_event_unknown);
        }

        switch (eventType) {
            case "pir":
            case "motion":
                return StringUtils.getString(R.string.message_event_move);
            case "body":
                return StringUtils.getString(R.string.message_event_body);
            case "other":
                return StringUtils.getString(R.string.text_regular_recording);
            case "humidH":
                return StringUtils.getString(R.string.txt_high_humid_tip);
            case "humidL":
                return StringUtils.getString(R.string.txt_low_humid_tip);
            case "tempH":
                return StringUtils.getString(R.string.txt_high_temp_tip);
            case "tempL":
                return StringUtils.getString(R.string.txt_low_temp_tip);
            case "lowbattery":
                return StringUtils.getString(R.string.message_filter_event_lowbattery);
            case "stay":
                return StringUtils.getString(R.string.message_filter_event_doorbell_stay);
            case "passby":
                return StringUtils.getString(R.string.message_filter_event_doorbell_passby);
            case "answered":
                return StringUtils.getString(R.string.message_filter_event_doorbell_call_answered);
            case "missed":
                return StringUtils.getString(R.string.message_filter_event_doorbell_call_missed);
            case "short-linger":
                return StringUtils.getString(R.string.message_filter_event_stop);
            case "trip_start":
                return StringUtils.getString(R.string.message_filter_event_setoff);
            case "trip_end":
                return StringUtils.getString(R.string.message_filter_event_park);
            case "speed-up":
                return StringUtils.getString(R.string.message_filter_event_speed_up);
            case "speed-down":
                return StringUtils.getString(R.string.message_filter_event_speed_down);
            case "g-sensor":
                return StringUtils.getString(R.string.event_gsensor);
            case "efence-in":
                return StringUtils.getString(R.string.message_filter_event_geofence_enter);
            case "sound":
                return StringUtils.getString(R.string.event_sound);
            case "power-on":
                return StringUtils.getString(R.string.message_filter_event_power_on);
            case "efence-out":
                return StringUtils.getString(R.string.message_filter_event_geofence_exit);
            case "set-off":
                return StringUtils.getString(R.string.message_filter_event_start);
            default:
                return StringUtils.getString(R.string.message_event_unknown);
        }
    }

    /**
     * 事件数据修正
     * <p> 按事件时间匹配平台消息，并用其覆盖事件信息
     *
     */
    public final void correctEventData() {
        logSdCardEvent(day, "数据修正开始时间" + System.currentTimeMillis());
        List<EventMessageBean> eventBeanList = getEventList();
        // Platform items are cleared on every path, so a later day never matches leftovers. With
        // no events or no items, nothing changes and the listener is not called here.
        if (eventBeanList == null || eventBeanList.isEmpty() || sdEventItems.isEmpty()) {
            sdEventItems.clear();
            return;
        }
        for (int i = 0; i < eventBeanList.size() && !sdEventItems.isEmpty(); i++) {
            EventMessageBean eventBean = eventBeanList.get(i);
            // 按事件时间匹配平台消息
            MessageDataBean.ItemsBean item = findSdEventItem(eventBean.getEventTime());
            if (item != null) {
                logFetchInfo("printFetchSDCardEventLogInfo-1",
                        eventBean.getTag(), eventBean.getTag_msg(), eventBean.getTag_name());
                // Tag, message, name and image path of the platform item replace those built by
                // toEventMessage; start and end times keep the SD-card values.
                eventBean.setTag(item.getTag());
                eventBean.setTag_msg(item.getTagMsg());
                eventBean.setTag_name(item.getTagName());
                eventBean.setImage_path(item.getImage_path());
                logFetchInfo("printFetchSDCardEventLogInfo-2",
                        eventBean.getTag(), eventBean.getTag_msg(), eventBean.getTag_name());
            }
        }
        sdEventItems.clear();
        logSdCardEvent(day, "数据修正结束时间" + System.currentTimeMillis());
        // Notifies with esType; the fetcher notifies again after it has cached the lists.
        if (playbackMediaListener != null) {
            playbackMediaListener.onPlaybackRecordListResp(false, esType > 0);
        }
    }

    @NonNull
    public final EventMessageBean toEventMessage(TimeRuleView.TimePart part) {
        EventMessageBean message = new EventMessageBean();
        message.setTag(part.eventType);
        message.setTag_name(getEventName(part.eventType));

        // Start and end are stored both as seconds of the day and as text that joins the inherited
        // day with DateUtil's time formatting; the name comes from getEventName.
        String startTime = DateUtil.formatTimeHHmmss(part.startTime);
        String endTime = DateUtil.formatTimeHHmmss(part.endTime);

        message.setStart_time(String.format("%s %s", day, startTime));
        message.setStartTimeSec(part.startTime);

        message.setEnd_time(String.format("%s %s", day, endTime));
        message.setEndTimeSec(part.endTime);

        message.setEventTime(part.eventTime);

        return message;
    }

    @NonNull
    public final List<EventMessageBean> toEventMessages(@NonNull List<TimeRuleView.TimePart> parts) {
        List<EventMessageBean> messages = new ArrayList<>();
        for (TimeRuleView.TimePart part : parts) {
            // Only parts with a non-empty event type become messages, so plain recording parts
            // appear on the time rule but not in the event list.
            if (!TextUtils.isEmpty(part.eventType)) {
                messages.add(toEventMessage(part));
            }
        }
        return messages;
    }

    public final void cacheRecords(String day, List<TimePart> parts, List<EventMessageBean> events) {
        // Stores the given lists themselves; the fetcher passes copies, so later changes to the
        // inherited lists do not reach the cache.
        eventCache.put(day, events);
        timeRuleCache.put(day, parts);
    }

    /**
     * Empty hook, called by the fetcher as its last step after caching and notifying.
     */
    public final void onRecordListLoaded() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void stopShow(int isIframe) {
        camera.playback_stopShow(isIframe);
    }

    @Nullable
    public final MessageDataBean.ItemsBean findSdEventItem(int time) {
        // Linear scan that returns the first item whose start timestamp equals time, or null when
        // none does.
        for (MessageDataBean.ItemsBean sdEventItem : sdEventItems) {
            if (sdEventItem.getStartTs() == time) {
                return sdEventItem;
            }
        }
        return null;
    }

    public final void logFetchInfo(String tag, String eventTag, String tagMsg, String tagName) {
        TGLog.i(tag, tag + "tag = " + eventTag + ",tag_msg " + tagMsg + ",tag_name " + tagName);
    }

    /**
     * 输出日志的快捷
     */
    public final void logSdCardEvent(String day, String message) {
        TGLog.i(logTag, "[SD卡事件] [" + day + "] " + message + ",time " + System.currentTimeMillis());
    }

    public final void requestRecordList(String day) {
        logSdCardEvent(day, "发送GetSD卡事件指令");
        // Each call sends a fresh request, both for the first try and for fetcher retries; the
        // answer is handled as record-list packets in receiveIOCtrlData.
        camera.playback_GetRecordList(day);
    }

    /**
     * 拉取录像列表
     * <p> 并且缓存结果
     **/
    public class RecordListFetcher {
        public final String dayTag; // 对应哪天的数据
        /**
         * Retries left for an empty result on a low-power device, so one fetcher asks again at
         * most five times.
         */
        public int retryCount = 5;
        public int lastFlag; // 包含事件类型的标记
        /**
         * Set by cancel and checked after the retry sleep and around the latch wait, ending
         * onRecordData without caching.
         */
        public boolean cancelled;

        public RecordListFetcher(String day) {
            this.dayTag = day;
        }

        public boolean shouldRetry() {
            // A device counts as low power by the helper's check or by battery or solar
            // attributes; with a null deviceItem there is never a retry.
            final boolean isLowPowerDevice = deviceItem != null && (DeviceItemHelper.isLowPowerDevice(deviceItem) || DeviceTypeHelper.isBattery(deviceItem.attrs) || DeviceTypeHelper.isSolar(deviceItem.attrs));

            // Retries only while nothing has been decoded after the final packet, so any kept part
            // stops them.
            return timeRuleList.isEmpty() && isLowPowerDevice && retryCount > 0;
        }

        public void cancel() {
            cancelled = true;
            // a fetcher waiting for the platform messages wakes and returns: the disposed query never counts the latch down
            dataLatch.countDown();
        }

        public void onRecordData(byte[] data) {
            logSdCardEvent(dayTag, "原始数据到达");
            // Header bytes: 9 is the end flag (0 while more packets follow), 10 the record count,
            // and 11 the layout flag passed to parseRecordParts.
            byte endFlag = data[9];
            int count = data[10];
            lastFlag = data[11];
            // The count byte is signed, so 256 is added to read 0 to 255; a raw -56 becomes 200.
            if (count < 0) {
                count += 256;
            }
            logSdCardEvent(dayTag, "endFlag " + endFlag + ",count " + count + ",data size " + data.length);
            // A packet with zero records skips decoding and is handled as final whatever its end
            // flag.
            if (count > 0) {

                List<TimePart> parts = parseRecordParts(data, count, (byte) lastFlag);
                if (parts == null) {
                    // A rejected packet that is not the last is skipped and the next one awaited.
                    // A rejected last packet resets the anchors and notifies without retry,
                    // correction or caching.
                    if (endFlag == 0) {
                        return;
                    }
                    lastNormalPart = null;
                    lastEventPart = null;
                    if (playbackMediaListener != null) {
                        playbackMediaListener.onPlaybackRecordListResp(false, lastFlag > 0);
                    }
                    return;
                }
                logSdCardEvent(dayTag, "解码数据 parts size " + parts.size());

                if (!parts.isEmpty()) {
                    List<EventMessageBean> events = toEventMessages(parts);
                    // Parts and events are appended packet by packet, so the inherited lists grow
                    // until the final packet.
                    timeRuleList.addAll(parts);
                    eventList.addAll(events);
                }

                if (endFlag == 0) {
                    return;
                }
            }
            // Anchors are reset so the next request's decoding does not merge into this day's
            // parts.
            lastNormalPart = null;
            lastEventPart = null;
            logSdCardEvent(dayTag, "timeRuleList size " + timeRuleList.size() + ",eventList size " + eventList.size());
            if (shouldRetry()) {
                try {
                    // Sleeps 1.5 s on the calling thread before asking again. An interrupt is
                    // printed and the retry still goes ahead; a cancel during the sleep ends the
                    // fetcher without retrying.
                    Thread.sleep(1500);
                    if (cancelled) {
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                retryCount--;
                logSdCardEvent(dayTag, "获取数据重试，线程名 " + Thread.currentThread().getName());
                requestRecordList(dayTag);
                return;
            }
            // Correction runs only when there are events and the device passes isNewAppSupported,
            // the same check that started the platform query.
            if (!eventList.isEmpty() && CameraPlayback.this.isNewAppSupported()) {
                try {
                    if (cancelled) {
                        return;
                    }
                    // Blocks the calling thread until the query or cancel releases the latch; an
                    // interrupt is rethrown unchecked.
                    dataLatch.await();
                    if (cancelled) {
                        return;
                    }
                    // Rechecked after waking, so a fetcher cancelled during the wait neither
                    // corrects nor caches.
                    correctEventData();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Copies separate the cache from the inherited lists, which later requests refill.
            List<TimePart> partsBak = new ArrayList<>(timeRuleList);
            List<EventMessageBean> eventsBak = new ArrayList<>(eventList);
            logSdCardEvent(dayTag, "进行缓存，partsBak size " + partsBak.size() + "，eventsBak size " + eventsBak.size());
            // Cached under dayTag, the day this fetcher was created for.
            cacheRecords(dayTag, partsBak, eventsBak);
            if (playbackMediaListener != null) {
                playbackMediaListener.onPlaybackRecordListResp(false, lastFlag > 0);
            }
            onRecordListLoaded();
        }
    }
}
