/*
 * Plays cloud-stored recordings and loads the day's recording list. Seek times go into a blocking
 * queue. A fetch thread drains the queue, maps each time to an oss id and downloads the matching
 * file through an OssMgr. Downloads that arrive in onOssSuccess go to a CloudDecodeThread on its
 * own worker, whose decoded frames reach the PlaybackMediaListener. When a file starts decoding,
 * the time 5000 ms later is queued if the timeline contains it, which chains playback. Record
 * lists come over HTTP, are sorted and turned into timeline parts, and past days are cached.
 */
package com.tg.app.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.appbase.custom.oss.OnGetOssResultCallback;
import com.blankj.utilcode.util.TimeUtils;
import com.zaldefen.view.TimeRuleView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.bean.TimeLapseAVFrames;
import com.tg.app.camera.Camera;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.EventData;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.media.CloudDecodeThread;
import com.tg.data.media.OnCloudDecodeListener;
import com.tg.network.socket.http.TGHttp;
import com.tg.oss.OssMgr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

public class CloudPlayback extends TGPlayback implements OnCloudDecodeListener, OnGetOssResultCallback {
    public static final String TAG5 = "CloudPlayback";
    /**
     * Set on the first successful download so the first-download statistics are reported once;
     * nothing here resets it.
     */
    public boolean downloadStarted = false;
    public boolean running;
    /**
     * Oss id served by the current ossMgr; the fetch thread compares each requested time's id with
     * it to decide whether to rebuild the manager.
     */
    public String ossId;
    public final CloudDecodeThread decodeThread;

    public Thread fetchThread;
    public final Thread decodeWorker;

    public OssMgr ossMgr;
    /**
     * Last time taken from the queue; onOssSuccess keeps only downloads whose start time equals
     * it, and onCloudDecodeFileStart derives the next request from it.
     */
    public long playTime;
    /**
     * destroy sets this to null, so every user checks for null first.
     */
    public LinkedBlockingQueue<Long> mTimeQueue = new LinkedBlockingQueue<>();

    public CloudPlayback(Context context, Camera camera) {
        super(context, camera);
        // The fetch thread starts before the decoder exists but blocks on the queue until a time
        // is offered.
        startFetchThread();
        decodeThread = new CloudDecodeThread();
        String desKey = camera.desKey;
        if (!TextUtils.isEmpty(desKey)) {
            decodeThread.setDesKey(desKey);
        }
        decodeThread.setListener(this);
        // The decoder runs on its own thread; the thread is kept so stopDecodeThread can interrupt
        // it.
        decodeWorker = new Thread(decodeThread);
        decodeWorker.start();
    }

    /**
     * Caches are keyed by day string and filled only for days other than today, so today's records
     * are always queried again.
     */
    public final HashMap<String, List<EventMessageBean>> eventCache = new HashMap<>();
    public final HashMap<String, List<TimeRuleView.TimePart>> timeRuleCache = new HashMap<>();

    private void cacheRecords(String day, List<TimeRuleView.TimePart> timeRuleList, List<EventMessageBean> eventList) {
        timeRuleCache.put(day, timeRuleList);
        eventCache.put(day, eventList);
    }

    @Override
    public boolean existCached(String day) {
        // A day counts as cached only when both caches hold it.
        return timeRuleCache.containsKey(day) && eventCache.containsKey(day);
    }

    @Override
    public void clear() {
        // Cancels the pending download, drops queued times, and pauses the decoder and empties its
        // data; both threads stay alive.
        TGLog.d(TAG5, "[clear]");
        if (ossMgr != null) {
            ossMgr.onCancelTask();
        }
        if (mTimeQueue != null) {
            mTimeQueue.clear();
        }
        if (decodeThread != null) {
            decodeThread.pause();
            decodeThread.clearData();
        }
    }

    @Override
    public void destroy() {
        // With the queue null the fetch loop only sleep-polls, and stopFetchThread then ends it.
        mTimeQueue = null;
        stopDecodeThread();
        if (ossMgr != null) {
            ossMgr.onDestroy();
        }
        stopFetchThread();
    }

    @Override
    public void fixVideoFrame(TimeLapseAVFrames timeLapseAVFrames) {
    }

    @Override
    public void getRecordList(String currentDay) {
        super.getRecordList(currentDay);
        // Today is always queried. For a past day, the cached lists are appended to the live lists
        // and reported as a success without error; otherwise a query is made.
        if (isToday(day)) {
            queryRecords(currentDay);
        } else {
            if (existCached(day)) {
                timeRuleList.addAll(timeRuleCache.get(day));
                eventList.addAll(eventCache.get(day));
                TGLog.i(TAG5, "[" + day + "] 获取到缓存 "
                        + "timeRuleList size" + timeRuleList.size()
                        + ", eventList size" + eventList.size());
                if (playbackMediaListener != null) {
                    playbackMediaListener.onPlaybackRecordListResp(false, false);
                }
            } else {
                queryRecords(currentDay);
            }
        }
    }

    @Override
    public void onCloudDecodeAudioData(AVFrames avFrames) {
        // Audio is forwarded only while not stopped and not muted through stopAudio.
        if (!isStop() && playbackMediaListener != null) {
            if (!isPauseAudio) {
                playbackMediaListener.onPlaybackAudioData(avFrames);
            }
        }
    }

    @Override
    public void onCloudDecodeFileError() {
    }

    public boolean firstFrameReported = false;

    /**
     * 云文件解析完成，开始获取下一个
     */
    @Override
    public void onCloudDecodeFileStart() {
        // The next file's time is taken as 5000 ms later, e.g. 1,700,000,000,000 gives
        // 1,700,000,005,000; it is queued only if that second of day lies in the timeline.
        long nextTime = playTime + 1000 * 5;
        TGLog.d(TAG5, "[onCloudDecodeFileStart] nextTime " + nextTime);
        if (isContainsTime(DateUtil.getSecondDay(nextTime))) {
            if (mTimeQueue != null && !isPause()) {
                mTimeQueue.offer(nextTime);
                // Throttles the calling thread before the next request can be queued again: speed
                // 1 sleeps 2000 ms, speed 4 sleeps 500 ms.
                SystemClock.sleep(2000 / speed);
            }
        }
    }

    @Override
    public void onCloudDecodeVideoData(AVFrames avFrames) {
        // First-frame statistics are reported once per instance, because the flag is never
        // cleared.
        if (isStop()) return;
        if (!firstFrameReported) {
            BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDecrypt(isWifiDevice, true);
            BrirolinVideoPlayStatistics.resetStartTimePlayBackDecode();
            firstFrameReported = true;
        }
        if (playbackMediaListener != null) {
            playbackMediaListener.onPlaybackVideoData(avFrames);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onOssFailed(String error, int code) {
        TGLog.d(TAG5, "[onOssFailed] error " + error + ",code " + code);
        // Every failure counts. A 403 is only counted, while other codes are reported with the
        // download time and count, and the count is reset once it reaches the maximum.
        ossMgr.addErrorCount();
        if (code != 403) {
            if (playbackMediaListener != null) {
                playbackMediaListener.onPlaybackOssFailed(ossMgr.getDownloadTime(), ossMgr.getErrorCount());
                if (ossMgr.isMaxErrorCount()) {
                    ossMgr.initErrorCount();
                }
            }
        }
    }

    @Override
    public void onOssInitSuccess() {
        TGLog.d(TAG5, "[onOssInitSuccess]");
        // Reached after the fetch thread builds a new OssMgr; the file for the current playTime is
        // requested only now, not at construction.
        ossMgr.getFile(playTime);
        ossMgr.initErrorCount();
    }

    @Override
    public void onOssOtherError(String error) {
    }

    @Override
    public void onOssSuccess(byte[] data, long startTime) {
        // The decoder resumes even when this download is then dropped.
        decodeThread.resume();
        ossMgr.initErrorCount();
        TGLog.d(TAG5, "[onOssSuccess] time " + startTime);
        if (!downloadStarted) {
            //首帧开始下载
            BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDownload(isWifiDevice, true);
            BrirolinVideoPlayStatistics.resetStartTimePlayBackDecrypt();
            decodeThread.setWifiDevice(isWifiDevice);
            downloadStarted = true;
        }
        TGLog.d(TAG5, "[onOssSuccess] needed " + (playTime == startTime));
        // A download for a time the user has already moved away from is discarded.
        if (playTime == startTime) {
            decodeThread.addData(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on a new thread so that its throttling sleep does not block the caller.
        new Thread(this::onCloudDecodeFileStart).start();
    }

    @Override
    public void playbackRecord(long time, boolean record, int type) {
        super.playbackRecord(time, record, type);
        TGLog.d(TAG5, "[playbackRecord] time " + time);
        if (mTimeQueue != null) {
            // The fetch thread picks this seek time up and downloads the matching file.
            mTimeQueue.offer(time);
        }
    }

    @Override
    public void setPlaybackMediaListener(PlaybackMediaListener playbackMediaListener) {
        super.setPlaybackMediaListener(playbackMediaListener);
        // Detaching the decoder's listener stops decoded frames from calling back into this
        // instance.
        if (playbackMediaListener == null) {
            decodeThread.setListener(null);
        } else {
            decodeThread.setListener(this);
        }
    }

    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
    }

    @Override
    public void startAudio() {
        isPauseAudio = false;
    }

    @Override
    public void stopAudio() {
        isPauseAudio = true;
    }

    @Override
    public void stopShow() {
        // Same as clear except that the pending OSS task is not cancelled.
        if (mTimeQueue != null)
            mTimeQueue.clear();
        if (decodeThread != null) {
            decodeThread.pause();
            decodeThread.clearData();
        }
    }

    /**
     * 处理事件中的重叠区域
     *
     * @param eventList 事件片段列表
     */
    public final void mergeRecords(List<EventMessageBean> eventList) {
        // One pass that expects the list sorted by start time. Each overlapping item is folded
        // into the last kept item, which is changed in place, and the list is replaced by the kept
        // items. Example: A 100–200 s followed by B 203–260 s overlap, so A becomes 100–260 s and
        // B is dropped.
        List<EventMessageBean> eventTempList = new ArrayList<>();
        EventMessageBean lastEventBean = null;
        for (EventMessageBean item : eventList) {
            if (isOverlapping(lastEventBean, item)) {
                mergeBean(lastEventBean, item);
                TGLog.i(TAG5, "[mergeRecords] 重叠录像 " + item);
            } else {
                eventTempList.add(item);
                lastEventBean = item;
            }
        }
        eventList.clear();
        eventList.addAll(eventTempList);
    }

    /**
     * 是否是今天
     *
     * @param day 天
     * @return 是否是
     */
    public final boolean isToday(String day) {
        // The day string is parsed as yyyy-MM-dd.
        return TimeUtils.isToday(day, TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
    }

    /**
     * 停止拉文件列表的线程
     */
    public final void stopFetchThread() {
        // Clearing the flag first lets the loop exit once the interrupt wakes take().
        running = false;
        if (fetchThread != null) {
            if (!fetchThread.isInterrupted()) {
                fetchThread.interrupt();
            }
            fetchThread = null;
        }
    }

    /**
     * 消费数据
     */
    public class FileFetchThread implements Runnable {
        @Override
        public void run() {
            while (running) {
                try {
                    // After destroy the queue is null, so the loop polls every 500 ms until
                    // running is false.
                    if (mTimeQueue == null) {
                        SystemClock.sleep(500);
                        continue;
                    }
                    // Blocks until a time is offered. An interrupt lands in the catch below and
                    // the loop rechecks running.
                    playTime = mTimeQueue.take();
                    //计算取对应Oss文件
                    String ossId;
                    // The second of day picks the timeline part's oss id; null or empty becomes ""
                    // so the comparison below is stable.
                    int timePart = DateUtil.getSecondDay(playTime);
                    String curOssId = getPartOssId(timePart);
                    if (TextUtils.isEmpty(curOssId)) {
                        curOssId = "";
                    }
                    TGLog.d(TAG5, "[GetCloudFileThread] ossId " + CloudPlayback.this.ossId + ",curOssId " + curOssId + ",playTime " + playTime);
                    // A new id destroys the old manager and builds a new one, whose init callback
                    // requests the file. The same id requests the file directly from the existing
                    // manager.
                    if (!TextUtils.equals(CloudPlayback.this.ossId, curOssId)) {
                        CloudPlayback.this.ossId = curOssId;
                        ossId = CloudPlayback.this.ossId;
                        if (ossMgr != null) {
                            ossMgr.onDestroy();
                        }
                        ossMgr = new OssMgr(getContext(), String.valueOf(deviceItem.id), ossId, CloudPlayback.this);
                    } else {
                        if (ossMgr != null)
                            ossMgr.getFile(playTime);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            TGLog.d(TAG5, "[GetCloudFileThread] exit");
        }
    }

    /**
     * 启动拉文件列表的线程
     */
    public final void startFetchThread() {
        running = true;
        fetchThread = new Thread(new FileFetchThread());
        fetchThread.start();
    }

    /**
     * 停止解码线程
     */
    public final void stopDecodeThread() {
        if (decodeThread != null) {
            // Stops the decoder loop, then interrupts the worker in case it is blocked.
            decodeThread.stop();
            if (!decodeWorker.isInterrupted()) {
                decodeWorker.interrupt();
            }
        }
    }

    /**
     * 根据排序规则进行比较 start_time
     *
     * @param bean1 事件 1
     * @param bean2 事件 2
     * @return 大小关系
     */
    public static int compareByStartTime(EventMessageBean bean1, EventMessageBean bean2) {
        // Entries without a start time compare equal; otherwise the order is ascending by parsed
        // start millis.
        if (TextUtils.isEmpty(bean1.getStart_time()) || TextUtils.isEmpty(bean2.getStart_time())) {
            return 0;
        }
        if (DateUtil.get2MillisYMDHHMMSS(bean2.getStart_time()) > DateUtil.get2MillisYMDHHMMSS(bean1.getStart_time())) {
            return -1;
        } else if (DateUtil.get2MillisYMDHHMMSS(bean2.getStart_time()) < DateUtil.get2MillisYMDHHMMSS(bean1.getStart_time())) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 是否有重叠的时间
     *
     * @param bean1  事件 1
     * @param nextBean 事件 2
     * @return 是否重叠
     */
    public final boolean isOverlapping(EventMessageBean bean1, EventMessageBean nextBean) {
        // Overlap means the next start falls strictly between bean1's start minus 5 s and its end
        // plus 5 s: for 100–200 s, starts of 96 or 204 overlap, while 95 or 205 do not.
        return bean1 != null && nextBean != null
                && nextBean.getStartTimeSec() > (bean1.getStartTimeSec() - 5)
                && nextBean.getStartTimeSec() < (bean1.getEndTimeSec() + 5);
    }

    public final void mergeBean(EventMessageBean eventBean, EventMessageBean nextBean) {
        // Widens eventBean to the union of both spans and takes nextBean's tag fields only when
        // compareTags ranks nextBean higher.
        boolean startChange = nextBean.getStartTimeSec() < eventBean.getStartTimeSec();
        boolean endChange = nextBean.getEndTimeSec() > eventBean.getEndTimeSec();
        boolean tagChange = compareTags(nextBean, eventBean) == 1;
        if (startChange) {
            eventBean.setStart_time(nextBean.getStart_time());
            eventBean.setStartTimeSec(nextBean.getStartTimeSec());
        }
        if (endChange) {
            eventBean.setEnd_time(nextBean.getEnd_time());
            eventBean.setEndTimeSec(nextBean.getEndTimeSec());
        }
        if (tagChange) {
            eventBean.setTag(nextBean.getTag());
            eventBean.setTag_msg(nextBean.getTag_msg());
            eventBean.setTag_name(nextBean.getTag_name());
        }
    }

    /**
     * 比较哪个事件优先级大
     *
     * @param nextBean  事件 1
     * @param eventBean 事件 2
     * @return 1 nextTag大, 0 一样大, -1 eventTag大
     */
    public final int compareTags(EventMessageBean nextBean, EventMessageBean eventBean) {
        // Priority is "missed" over "body" over any other tag; between two different other tags
        // the later start wins. Objects.equals lets null tags compare without error. Example: next
        // "body" against event "missed" gives -1.
        String eventTag = eventBean.getTag();
        String nextTag = nextBean.getTag();
        if (Objects.equals(nextTag, eventTag)) {
            return 0;
        } else if (Objects.equals(nextTag, "missed")) {
            return 1;
        } else if (Objects.equals(eventTag, "missed")) {
            return -1;
        } else if (Objects.equals(nextTag, "body")) {
            return 1;
        } else if (Objects.equals(eventTag, "body")) {
            return -1;
        } else {
            if (nextBean.getStartTimeSec() == eventBean.getStartTimeSec()) {
                return 0;
            }
            return nextBean.getStartTimeSec() > eventBean.getStartTimeSec() ? 1 : -1;
        }
    }

    public final void queryRecords(String currentDay) {
        // Asks for the first page, at most 50 records, from 00:00:00 to 23:59:59 of the day in
        // timeZone.
        TGLog.d("event list timezone", timeZone.getDisplayName());
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("page", "1");
        eventMap.put("limit", "50");
        eventMap.put("device_id", String.valueOf(deviceItem.id));
        eventMap.put("start_timestamp", DateUtil.getTimeStamp(currentDay.concat(" 00:00:00"), timeZone));
        eventMap.put("end_timestamp", DateUtil.getTimeStamp(currentDay.concat(" 23:59:59"), timeZone));

        TGHttp.getInstance().getRecordEvent(eventMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<EventData>() {

            @Override
            public void onOtherError(String e) {
                // Both failure paths report needError true.
                if (playbackMediaListener != null) {
                    playbackMediaListener.onPlaybackRecordListResp(true, false);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (playbackMediaListener != null) {
                    playbackMediaListener.onPlaybackRecordListResp(true, false);
                }
            }

            @Override
            public void onSuccess(EventData eventData) {
                // Normal and event records are combined, sorted and turned into timeline parts,
                // but only event records go into eventList. The cache receives new list copies, so
                // later changes to the live lists do not alter it.
                eventClear();
                List<EventMessageBean> recordBeans = new ArrayList<>(eventData.getNormal());
                recordBeans.addAll(eventData.getEvent());
                sortEvents(recordBeans);
                addTimeParts(recordBeans);
                eventList.addAll(eventData.getEvent());
                ArrayList<TimeRuleView.TimePart> timeRule = new ArrayList<>(timeRuleList);
                ArrayList<EventMessageBean> events = new ArrayList<>(eventList);
                if (!isToday(currentDay)) {
                    cacheRecords(currentDay, timeRule, events);
                }
                if (playbackMediaListener != null) {
                    playbackMediaListener.onPlaybackRecordListResp(false, false);
                }
            }
        });
    }

    /**
     * 排序事件
     *
     * @param records 排序的事件
     */
    public final void sortEvents(List<EventMessageBean> records) {
        // Sorts in ascending start-time order through compareByStartTime.
        records.sort((o1, o2) -> compareByStartTime(o1, o2));
    }

    /**
     * 处理时间轴显示相关
     *
     * @param recordBeanList 事件列表
     */
    public final void addTimeParts(List<EventMessageBean> recordBeanList) {
        // Records without a start time are skipped. Each part runs from getStartOffset to the
        // end's second of day and carries the tag and oss id.
        for (EventMessageBean item : recordBeanList) {
            if (TextUtils.isEmpty(item.getStart_time())) {
                continue;
            }
            int startTime = getStartOffset(item);
            int endTime = DateUtil.getSecondDay(item.getEnd_time());
            TimeRuleView.TimePart part = new TimeRuleView.TimePart();
            part.startTime = startTime;
            part.endTime = endTime;
            part.eventType = item.getTag();
            part.ossId = item.getOssid();
            try {
                // When an equal part is already present and the new one has a tag, the list's last
                // entry is removed and the new part is appended.
                if (!timeRuleList.contains(part)) {
                    timeRuleList.add(part);
                } else {
                    if (!TextUtils.isEmpty(part.eventType)) {
                        timeRuleList.remove(timeRuleList.size() - 1);
                        timeRuleList.add(part);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                TGLog.d("IndexOutOfBoundsException = " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * 获取某段录像在当天的开始秒数
     * 事件录像的开始时间向前挪5s
     */
    public final int getStartOffset(EventMessageBean bean) {
        // An event starting before the day's midnight starts at 0. Tagged events begin 5 s
        // earlier, clamped at 0: a tag at 00:00:03 gives 3 − 5 = −2, so 0, and one at 10:00:00
        // gives 35995.
        long dataTime = DateUtil.get2MillisYMDHHMMSS(String.format("%s 00:00:00", day));
        long eventMillis = DateUtil.get2MillisYMDHHMMSS(bean.getStart_time());
        if (eventMillis < dataTime) {
            return 0;
        }
        int startTime = DateUtil.getSecondDay(bean.getStart_time());
        if (!TextUtils.isEmpty(bean.getTag())) {
            startTime -= 5;
            if (startTime < 0) {
                return 0;
            }
        }
        return startTime;
    }
}
