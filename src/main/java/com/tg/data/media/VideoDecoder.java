/*
 * Buffers incoming video frames in a deque and paces them out on a dedicated HandlerThread.
 * addVideo queues each frame and, once the optional start cache is satisfied, startVideo posts the
 * videoSyncThread runnable; each run polls one frame, hands it to the subclass's videoSync, works
 * out the wait before the next frame and reposts itself. That wait, videoTimedifference, starts
 * from defaultTs (the timestamp gap between frames, learned in findKeyFrame and nextFrames). It is
 * capped by controlPlaybackStrategy, overridden by avSyncTime when an AvSyncController is set,
 * shortened by fast-forward and processing time, and divided by speed. Frames with codec 0 carry
 * control data instead of video, and recording goes through VideoFileRecorder once an I-frame
 * arrives. Callers run start, then initThread, then addVideo, with isInit set; stop quits the
 * thread, and clear empties the queue and resets key-frame state.
 */
package com.tg.data.media;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import androidx.core.util.Consumer;

import com.brirolin.core.buffering.VideoBufferingConfigure;
import com.brirolin.core.buffering.VideoRenderDelayStatistic;
import com.brirolin.core.camera.base.tookit.ConsoleEvents;
import com.brirolin.iot.core.data.statistics.MessageCode;
import com.brirolin.iot.core.data.statistics.Statistics;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class VideoDecoder {
    public static final int MEDIA_PLAY_TYPE_CLOUD = 1;
    public static final int MEDIA_PLAY_TYPE_LIVE = 2;
    public static final int MEDIA_PLAY_TYPE_SDCARD = 3;
    /**
     * Tolerance used by avSyncTime: a frame whose timestamp plus this value is still below the
     * sync clock is shown with no wait at all.
     */
    private static final int MIN_TIMESTAMP_SAMPLE_INTERVAL_MS = 200;
    /**
     * checkCache holds playback until queued timestamps span more than this many milliseconds past
     * the first cached frame.
     */
    private static final int CACHE_DURATION_TIME = 1000;
    private static final String TAG = "VideoDecoder";
    private static final int VIDEO_TIME_EMPTY_NUM = 10;
    /**
     * Sent 3000 ms after each scheduled run and removed at the start of the next run, so it only
     * fires when the loop has stalled for 3 s; MediaSyncHandler then clears isVideoStart so
     * startVideo can post the loop again.
     */
    protected final static int EVENT_COUNT_TIMER = 0;
    /**
     * startVideo needs strictly more queued frames than this; with the initial 0, a single queued
     * frame is enough.
     */
    protected int frameBufferMin = 0;
    /**
     * Wait in milliseconds before the next run, before it is divided by speed.
     */
    protected long videoTimedifference = 0;
    /**
     * Wait chosen in the previous run, before the dynamic-interval floor is applied; nextFrames
     * uses it to reject very large jumps in defaultTs.
     */
    private long lastvideoTimedifference = 0;
    protected int nCodeId;
    protected int alignWidth;
    protected int alignHight;
    public long lastStarterUtcTimestamp = 0; // 记录上次更新的时间,避免重复执行回调
    public String deviceId = "";
    public Consumer<Long> onTimestampUpdate;
    public Consumer<Long> onUtcTimestampUpdate;
    public Consumer<MessageCode> onMessageCode;
    public Consumer<AVFrames> onRecordFile;
    public Consumer<Double> onVideoPlayDelay;
    public Consumer<AVFrames> onVideoFrameUpdate;
    /**
     * Filled by addVideo on the caller's thread and drained by videoSyncThread on the video
     * thread; LinkedBlockingDeque makes offer and poll thread-safe across the two.
     */
    protected LinkedBlockingDeque<AVFrames> videoQueue = new LinkedBlockingDeque<AVFrames>();
    /**
     * Posts timestamp and frame callbacks onto the main thread, so listeners never run on the
     * video thread.
     */
    private final Handler timestampUpdateHandler = new Handler(Looper.getMainLooper());
    private boolean isUseCache = false;
    /**
     * Holds the timestamp of the first frame seen after a reset, not an audio time; 0 means not
     * yet sampled.
     */
    private long cacheAudioTimestamp = 0L;
    private int videoTimeEmptyCount = 0;
    private long mLastTimestampSampleTimeMs;
    private AvSyncController avSyncController;
    private long lastAudioSyncTimeMs;
    /**
     * Small pieces collected by recordIFrameBuild until a larger frame arrives to merge them into.
     */
    private List<AVFrames> videoIFrames = new ArrayList<>();
    private long lastVideoFrameTimestamp = 0;
    /**
     * Set by nextFrames when the current and next frames are both key frames with adjacent sortNo;
     * the run then adds 10 ms to the wait instead of subtracting processing time.
     */
    private boolean isKeyFrameContinuous = false;
    private long lastVideoFrameNo = 0;
    private final StutterDetector stutterDetector = new StutterDetector();
    /**
     * In live mode with FRAME_FAST_SIZE_MAX to twice that minus one frames queued, fast-forward
     * turns on only if the wait exceeds twice this, 20 ms by default.
     */
    protected int frameControltime = 10;
    /**
     * Sixth smallest of the last nine sampled defaultTs values in live mode; 0 until the first
     * batch of nine is complete, which disables the cap.
     */
    protected long frameControlMiddTime = 0;
    protected volatile boolean isStart = false;
    protected volatile boolean isVideoStart = false;
    protected boolean isVideoPause = false;
    protected boolean isFastForward = false;
    protected Handler videoHandler;
    protected HandlerThread videoThread;
    //视频监测
    private long lastVideoTimestampMonitorMoment = 0;
    private long videoIntervalErrorCount = 0;
    private long maxInterval = 0;
    /**
     * Frames reach the decoder only while this is true: a frame with flag 1 sets it, it stays set
     * while sortNo rises by exactly one, and a gap clears it until the next flagged frame.
     */
    protected volatile boolean hasKeyFrame = false;
    protected volatile boolean mRecordStarted = false;  // 本地录制状态
    /**
     * Divisor applied to every scheduled wait: a 100 ms wait at speed 2 is posted as 50 ms.
     */
    protected int speed = 1;
    /**
     * One of the MEDIA_PLAY_TYPE_* values; the initial 0 matches none, so neither cloud nor device
     * rules apply.
     */
    protected int playType = 0;

    protected long recordDuration = 0L;
    protected boolean recordIFrame = false;
    /**
     * Timestamp and sortNo of the last frame handed to the decoder, compared with each new frame
     * to detect continuity.
     */
    protected long lastTimestamp = 0;
    protected long lastSortNo = 0;
    /**
     * Expected frame gap in milliseconds, copied into videoTimedifference each time a frame is
     * decoded.
     */
    protected long defaultTs = 120;
    /**
     * Gaps below 0 or above this many milliseconds count as discontinuities; cloud playback also
     * uses it as its default gap.
     */
    protected int TIMESTAMP_MAX = 300;
    protected int FRAME_FAST_SIZE_MAX = 3;
    protected int FRAME_FAST_SIZE_MIN = 1;
    /**
     * Wall-clock time just after the last decoded frame; nextFrames subtracts it from the present
     * time to see how much of the frame gap has already passed.
     */
    private long sentToDecoderTime = 0;
    private long lastAdjustSleepTime = 0;
    /**
     * While set, a run that has found a queued frame spins before polling; volatile makes a change
     * from another thread visible to that loop.
     */
    public volatile boolean paused = false;
    private List<Long> timeList = new ArrayList<Long>();
    /**
     * Number of defaultTs samples gathered before frameControlMiddTime is recomputed; after
     * sorting, index 5 is taken.
     */
    private int TIME_COUNT_MAX = 9;
    /**
     * Empty-queue retries, each 200 ms apart, allowed before playback is reported as stopped.
     */
    private final int VIDEO_EMPTY_MAX = 3;
    private int videoEmptyCount = 0;
    protected OnScreencapListener screencapListener;
    protected OnMediaFormatChangedListener formatChangedListener;
    protected OnMediaScaleChangedListener onMediaScaleChangedListener;
    protected OnMediaPlayListener playListener;
    protected OnMediaPlayerResetListener resetListener;
    public OnMediaCodecControlCallback onMediaCodecControlCallback;
    /**
     * Set when a control frame arrives with no data and flag 1.
     */
    protected boolean isOverScaleFrame;
    private boolean lastIsKeyFrame;
    /**
     * One run consumes at most one frame and reschedules itself; synchronized (this) locks this
     * Runnable, not the decoder, so it does not exclude the synchronized addVideo or startVideo.
     */
    protected Runnable videoSyncThread = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                // Once stopped or paused, the loop reports a stop and does not repost, so it ends
                // until startVideo posts it again.
                if (!isStart || isVideoPause) {
                    onMediaPlayStop();
                    return;
                }
                if (videoHandler != null) {
                    // Cancels the 3 s stall watchdog armed by the previous run.
                    videoHandler.removeMessages(EVENT_COUNT_TIMER);
                }
                if (isVideoStart && !videoQueue.isEmpty()) {
                    // Holds this run on the video thread until paused is cleared elsewhere.
                    while (paused) {
                    }
                    final AVFrames avFrames = videoQueue.poll();
                    if (onTimestampUpdate != null && avFrames != null) {
                        // The callback is checked again inside the post because it may be cleared
                        // before the main thread runs it.
                        timestampUpdateHandler.post(() -> {
                            if (onTimestampUpdate != null) {
                                onTimestampUpdate.accept(avFrames.getTimestamp());
                            }
                        });
                    }
                    if (onVideoFrameUpdate != null && avFrames != null) {
                        timestampUpdateHandler.post(() -> {
                            if (onVideoFrameUpdate != null) {
                                onVideoFrameUpdate.accept(avFrames);
                            }
                        });
                    }

                    if (avFrames != null) {
                        TGLog.d(getTag(), "[videoSyncThread-run] === " + avFrames.getTimes() + ", " + avFrames.isUpdatedIfNoKeyFrame()+","+avFrames.getMediaCodec());
                        // Codec 0 marks a control frame: it is never decoded, and it only sets the
                        // over-scale flag or reports a cloud play position.
                        if (avFrames.getMediaCodec() == 0) {
                            if (avFrames.getData() == null && avFrames.getFlags() == 1) {
                                TGLog.d(getTag(), "[run] analogZoom Index isOverScaleFrame");
                                isOverScaleFrame = true;
                            } else if (avFrames.getData() != null) {
                                // A control frame takes no display time, so the next run follows
                                // at once.
                                videoTimedifference = 0;
                                TGLog.d(getTag(), "[run] videoTimedifference = 0");
                                if (playListener != null) {
                                    if (avFrames.isCloudPlayUpdateFromCloudData()) {
                                        int playIndex = Packet.byteArrayToInt_Little(avFrames.getData());
                                        playListener.onMediaCloudPlayUpdated(playIndex);
                                    } else {
                                        playListener.onMediaCloudPlayUpdated(avFrames.getTimes());
                                    }
                                }
                            }
                        } else {
                            // Start of processing; the time spent here is later subtracted from
                            // the wait so the frame rate holds despite decode cost.
                            long startTime = System.currentTimeMillis();
                            findKeyFrame(avFrames);
                            if (hasKeyFrame) {
                                if (onUtcTimestampUpdate != null) {
                                    // The UTC start time is reported only when it is positive and
                                    // differs from the one last reported, so repeated frames do
                                    // not call back again.
                                    if (avFrames.starterUtcTimestamp > 0 && lastStarterUtcTimestamp != avFrames.starterUtcTimestamp) {
                                        onUtcTimestampUpdate.accept(avFrames.starterUtcTimestamp);
                                        lastStarterUtcTimestamp = avFrames.starterUtcTimestamp;
                                        TGLog.i(getTag(), "onUtcTimestampUpdate: " + avFrames.starterUtcTimestamp);
                                    }
                                }
                                videoEmptyCount = 0;
                                // nextFrames can change defaultTs from the gap to the next queued
                                // frame before it is copied into the wait below.
                                nextFrames(avFrames);
                                videoTimedifference = defaultTs;
                                TGLog.d(getTag(), "videoTimedifference == defaultTs:" + defaultTs);
                                // Runs after the wait is set from defaultTs, so its median cap
                                // applies to this frame's wait.
                                controlPlaybackStrategy();
                                VideoRenderDelayStatistic.setLastRenderedFrameTimestamp(avFrames.getTimestamp());
                                if (onVideoPlayDelay != null) {
                                    double delay = VideoRenderDelayStatistic.calculate();
                                    onVideoPlayDelay.accept(delay);
                                }
                                videoSync(avFrames);
                                stutterDetector.onFramePresent();
                                // Runs after the cap and the subclass decode, and can replace the
                                // wait with one derived from the audio clock.
                                avSyncTime(avFrames);
                                if (playListener != null) {
                                    playListener.onMediaPlayUpdated(avFrames.getTimes());
                                }
                                if (isStart) {
                                    long endCodecMS = System.currentTimeMillis();
                                    long timeLost = (endCodecMS - startTime);
                                    // Example with FRAME_FAST_SIZE_MAX 3: a 100 ms wait with 7
                                    // frames left becomes 100*2/3 = 66; 16 ms of processing leaves
                                    // 50; at speed 2 the next run is posted after 25 ms.
                                    if (isFastForward) {
                                        videoTimedifference = getFastForwardTime(videoTimedifference);
                                    }
                                    if (isKeyFrameContinuous) {
                                        videoTimedifference += 10;
                                    } else {
                                        videoTimedifference -= timeLost;
                                    }
                                    if (TGLog.isDebug()) {
                                        TGLog.d(getTag(), "videoTimedifference: " + videoTimedifference + " timeLost: " + timeLost + " endCodecMS: " + endCodecMS + " systemMs: " + startTime);
                                    }
                                    // Processing longer than the wait would make it negative; it
                                    // is held at 0 so the next frame runs at once.
                                    if (videoTimedifference < 0) {
                                        videoTimedifference = 0;
                                    }
                                }
                                // Remembered for findKeyFrame, nextFrames and recording to measure
                                // the next frame against this one.
                                lastSortNo = avFrames.getSortNo();
                                lastTimestamp = avFrames.getTimestamp();
                                sentToDecoderTime = System.currentTimeMillis();
                            } else {
                                // Without a key frame the frame is dropped undecoded and the wait
                                // is 0, so the queue is drained quickly toward the next key frame.
                                videoTimedifference = 0;
                                if (avFrames.isUpdatedIfNoKeyFrame()) {
                                    if (playListener != null) {
                                        playListener.onMediaPlayUpdated(avFrames.getTimes());
                                    }
                                }
                            }
                        }
                    } else {
                        TGLog.d(getTag(), "avFrames is null");
                        // poll returns null only if the queue was emptied between the isEmpty
                        // check and the poll; the loop retries in 80 ms.
                        videoTimedifference = 80;
                    }
                    if (videoHandler != null && isStart) {
                        boolean infoPrintIntervalMoment = videoTimedifference > 119 || videoTimedifference < 40;
                        if (infoPrintIntervalMoment) {
                            TGLog.d(getTag(), "videoSyncThread videoTimedifference 大于119或小于40" + " videoTimedifference:" + videoTimedifference);
                        }
                        // Saved before the dynamic-interval floor below, so nextFrames compares
                        // against the wait from the timing rules alone.
                        lastvideoTimedifference = videoTimedifference;
                        // The previous frame interval acts as a floor on the wait; with more than
                        // 15 frames queued the floor drops to four fifths. Example: interval 100
                        // and 20 queued gives a floor of 80, so a 50 ms wait becomes 80 while 90
                        // stays 90.
                        if (avFrames != null && VideoBufferingConfigure.getEnableDynamicFrameInterval()) {
                            if (avFrames.getPreviousFrameInterval() > 0) {
                                long targetInterval = avFrames.getPreviousFrameInterval();
                                if (videoQueue.size() > 15) {
                                    targetInterval = targetInterval * 4 / 5;
                                }
                                videoTimedifference = targetInterval < videoTimedifference ? videoTimedifference : targetInterval;
                            }
                        }
                        if (avFrames != null) {
                            TGLog.d(getTag(), "Resolution videoSyncThread " + videoTimedifference / speed + " size :" + videoQueue.size() + " ts: " + avFrames.getTimestamp() + " sortNo: " + avFrames.getSortNo() + " isFastForward: " + isFastForward + " speed:" + speed + " isVideoStart: " + isVideoStart + " speed:" + speed + " Flag:" + avFrames.getFlags() + " nCodecId:" + avFrames.getMediaCodec()
                                    + " recvSize:" + (avFrames.getData() == null ? 0 : avFrames.getData().length) + " subType:" + avFrames.getSubType() + " " + Thread.currentThread().getName());
                        } else {
                            TGLog.d(getTag(), "Resolution videoSyncThread " + videoTimedifference / speed + " size :" + videoQueue.size() + " " + Thread.currentThread().getName());
                        }
                        // Schedules the next run and re-arms the 3 s stall watchdog that the next
                        // run cancels.
                        videoHandler.postDelayed(videoSyncThread, videoTimedifference / speed);
                        videoHandler.sendEmptyMessageDelayed(EVENT_COUNT_TIMER, 3000);
                        lastIsKeyFrame = avFrames != null && avFrames.isKeyFrame();
                    }
                } else {
                    // Reached when the queue is empty or playback has not begun; videoSyncEmpty
                    // either retries or stops.
                    TGLog.i(getTag(), " videoSyncThread videoQueue size:" + (videoQueue.isEmpty() ? " empty" : videoQueue.size()) + " " + Thread.currentThread().getName());
                    ConsoleEvents.enqueue(ConsoleEvents.Level.DEBUG, "", "video-render-queue-empty", "");
                    videoSyncEmpty();
                }
            }
        }
    };

    /**
     * Lets the audio clock pace video when an AvSyncController is set. A subType 0 frame stores
     * its own timestamp as the controller's video sync time, clears the audio-sync flag and keeps
     * the current wait. Other frames read the controller time: a frame more than 200 ms behind it
     * gets no wait, otherwise the wait is its lead, clamped to 0..300. Example: frame 5400 against
     * 5250 waits 150 ms; against 5700, 5600 < 5700 gives 0. A controller time of 0 leaves the wait
     * unchanged.
     */
    private void avSyncTime(AVFrames avFrames) {
        //音视频同步
        if (avSyncController == null) {
            return;
        }
        long aSyncTimeMs = avSyncController.getVideoSyncTimeUs();
        if (avFrames.getSubType() == 0) {
            avSyncController.setVideoSyncTimeUs(avFrames.getTimestamp());
            avSyncController.setHasAudioSync(false);
            aSyncTimeMs = 0;
        }
        if (aSyncTimeMs != 0) {
            if (avFrames.getTimestamp() + MIN_TIMESTAMP_SAMPLE_INTERVAL_MS < aSyncTimeMs) {
                videoTimedifference = 0;
            } else {
                videoTimedifference = Math.min(300L, Math.max(0, avFrames.getTimestamp() - aSyncTimeMs));
            }
        }
        TGLog.d(getTag() , getTag() + " videoSyncThread" + "  " + videoTimedifference / speed + " size :" + videoQueue.size() + " ts: " + avFrames.getTimestamp() + " getSubType: " + avFrames.getSubType() + " sortNo: " + avFrames.getSortNo() + " aSyncTimeMs: " + aSyncTimeMs + " " + Thread.currentThread().getName());

    }

    /**
     * Returns true when playback may start. Without cache, or with an off-on start threshold, it
     * starts at once. Otherwise the first frame records the start timestamp and returns false, and
     * true comes only once a frame is more than 1000 ms past it. cacheAudioTimestamp is set here
     * and reset to 0 by clear and stop.
     */
    private boolean checkCache(AVFrames avFrames) {
        if (!isUseCache) {
            return true;
        }
        if (VideoBufferingConfigure.getOffOnStartThreshold() > 0) {
            return true;
        }
        if (cacheAudioTimestamp == 0) {
            cacheAudioTimestamp = avFrames.getTimestamp();
        } else {
            // Example: first cached frame at 10000 releases playback at a frame stamped 11001 but
            // not at 11000.
            if (avFrames.getTimestamp() - cacheAudioTimestamp > CACHE_DURATION_TIME) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps hasKeyFrame current: flag 1 sets it, frames without a positive sortNo leave it
     * unchanged, a sortNo one above lastSortNo keeps it and updates defaultTs, and any other
     * sortNo clears it.
     */
    private void findKeyFrame(AVFrames avFrames) {
        if (avFrames.getFlags() == 1) {
            hasKeyFrame = true;
            return;
        }
        if (avFrames.getSortNo() <= 0) {
            return;
        }
        TGLog.i(getTag(), "avFramesSortNo " + avFrames.getSortNo() + " lastSortNo:" + lastSortNo + " hasKeyFrame:" + hasKeyFrame);
        if (avFrames.getSortNo() - lastSortNo == 1) {
            // Gap between consecutive numbered frames, e.g. 40120 - 40000 = 120 ms; zero or
            // negative, or above 1000, raises a warning code but the value is still kept.
            defaultTs = avFrames.getTimestamp() - lastTimestamp;
            if (defaultTs <= 0) {
                TGLog.e(getTag(), "[910007]视频帧时间戳出现异常，请检查视频流时间戳，参考值：80-120ms");
                if (onMessageCode != null) {
                    onMessageCode.accept(MessageCode.WARNING_910007);
                }
            } else if (defaultTs > 1000) {
                TGLog.e(getTag(), "[910001]视频帧间隔较长，" + defaultTs + "s，请检查视频流时间戳，参考值：80-120ms");
                if (onMessageCode != null) {
                    onMessageCode.accept(MessageCode.WARNING_910001);
                }
            }
        } else {
            hasKeyFrame = false;
        }
    }

    public void setAvSyncController(AvSyncController avSyncController) {
        this.avSyncController = avSyncController;
    }

    /**
     * 统计相邻视频帧间隔过大的次数，每隔 3 秒上报一次。
     */
    private void frameIntervalObserver(AVFrames avFrames) {
        // The first frame starts the 3 s reporting window.
        if (lastVideoTimestampMonitorMoment == 0) {
            lastVideoTimestampMonitorMoment = System.currentTimeMillis();
        }
        // 时间戳判断
        if (lastVideoFrameTimestamp != 0) {
            long interval = avFrames.getTimestamp() - lastVideoFrameTimestamp;
            if (interval > 200) {
                if (interval > maxInterval) {
                    maxInterval = interval;
                }
                videoIntervalErrorCount++;
                // A report is sent only when a new over-threshold gap arrives after 3 s; counters
                // and the window restart only then.
                if (System.currentTimeMillis() - lastVideoTimestampMonitorMoment > 3000) {
                    String info = "";
                    final long momentNow = System.currentTimeMillis();
                    final long momentLast = lastVideoTimestampMonitorMoment;
                    if (momentLast > 0) {
                        info += (((momentNow - momentLast) / 1000) + " 秒内");
                    }
                    info += ("出现 " + videoIntervalErrorCount + " 次视频帧相邻间隔太大（阈值=200毫秒），最大差值为 " + maxInterval + " 毫秒。");
                    if (videoIntervalErrorCount > 5) {
                        info += "注意！若频繁发生，会导致播放卡顿。";
                    }
                    Statistics.INSTANCE.create("client_media_monitor", "视频时间异常").deviceId(deviceId).ext(info).enqueue();
                    lastVideoTimestampMonitorMoment = System.currentTimeMillis();
                    videoIntervalErrorCount = 0;
                    maxInterval = 0;
                }
            }
        }
        // Updated for every frame, so the very first frame has no interval to check.
        lastVideoFrameTimestamp = avFrames.getTimestamp();
        lastVideoFrameNo = avFrames.getSortNo();
    }

    /**
     * Peeks at the next queued frame without removing it. A break in numbering or timestamps
     * clears hasKeyFrame, so later frames are skipped until a new key frame. Otherwise defaultTs
     * becomes the gap to the next frame. For consecutive numbered frames it also computes how much
     * of the gap is still left since the last decode.
     */
    private void nextFrames(AVFrames avFrames) {
        if (!videoQueue.isEmpty()) {
            long nextFramesTimestamp = 0;
            AVFrames nextFrames = videoQueue.peek();
            boolean floatDisplay = false;
            if (nextFrames != null) {
                isKeyFrameContinuous = false;
                nextFramesTimestamp = nextFrames.getTimestamp();
                // Frames numbered 0 carry no sequence, so only a timestamp gap outside 0..300 ms
                // counts as a break.
                if (avFrames.getSortNo() == 0) {
                    long diffMs = nextFramesTimestamp - avFrames.getTimestamp();
                    if (isPassTimestampThreshold(diffMs)) {
                        hasKeyFrame = false;
                        if (playListener != null) {
                            if (isDevice()) {
                                playListener.onMediaPlayFirstTimestamp(nextFrames.getTimes());
                            }
                        }
                    }
                } else if (avFrames.getSortNo() != 0x00FFFFFF && nextFrames.getSortNo() != 1) {
                    if (nextFrames.getSortNo() - avFrames.getSortNo() > 1) {
                        hasKeyFrame = false;
                        if (playListener != null) {
                            if (isDevice()) {
                                playListener.onMediaPlayFirstTimestamp(nextFrames.getTimes());
                            }
                        }
                    } else {
                        floatDisplay = true;
                        if (nextFrames.isKeyFrame() && avFrames.isKeyFrame()) {
                            isKeyFrameContinuous = true;
                        }
                    }
                }
            }
            // Cloud playback falls back to 300 ms each frame unless the gap below replaces it.
            if (playType == MEDIA_PLAY_TYPE_CLOUD) {
                defaultTs = TIMESTAMP_MAX;
            }
            long diffMs = nextFramesTimestamp - avFrames.getTimestamp();
            // By Java precedence this reads floatDisplay || (gap within 0..300 && not SD card).
            // Consecutive numbered frames always take the gap; others take it only when in range.
            // Example: live, gap 90 sets 90; gap 400 keeps the old value.
            if (floatDisplay || !isPassTimestampThreshold(diffMs) && playType != MEDIA_PLAY_TYPE_SDCARD) {
                defaultTs = diffMs;
                TGLog.d(getTag(), "[nextFrames][isPassTimestampThreshold] diffMs,defaultTs：" + defaultTs + " ts: " + nextFramesTimestamp + " avTs: " + avFrames.getTimestamp());
            }
            // A frame with syncTimeDetected whose gap exceeds both twice the last wait and 1000 ms
            // gets defaultTs 0. Example: last wait 100, gap 1500 gives 0.
            if (lastvideoTimedifference > 0) {
                if(avFrames.syncTimeDetected) {
                    TGLog.d(getTag(), "[nextFrames] diffMs,defaultTs：" + defaultTs + " lastvideoTimedifference: " + lastvideoTimedifference);
                    if (defaultTs > lastvideoTimedifference * 2 && defaultTs > 1000){
                        defaultTs = 0;
                    }
                }
            }
        }

        // Only at normal speed and for the frame right after the last decoded one.
        if (((avFrames.getSortNo() - lastSortNo) == 1) && speed == 1) {
            if (lastTimestamp != 0) {
                long videoTime = avFrames.getTimestamp() - lastTimestamp;
                long systemTime = System.currentTimeMillis();
                // Part of the frame gap still left after the time since the last decode, e.g. 1500
                // ms apart with 200 ms elapsed leaves 1300.
                long adjustSleepTime = videoTime - (systemTime - sentToDecoderTime);

                // 时间戳补偿
                if(avFrames.syncTimeDetected && videoTime > lastAdjustSleepTime * 2)
                    return;
                else
                    lastAdjustSleepTime = adjustSleepTime;

                // Above 150 ms, 120 is taken off; the 1300 example becomes 1180 and, being over
                // 1000, raises warning 910001.
                if (adjustSleepTime > 150) {
                    adjustSleepTime -= 120;
                    TGLog.d(getTag(), "[nextFrames] adjustVideoTime: " + videoTime + " adjustSleepTime: " + adjustSleepTime);
                    if (adjustSleepTime > 1000) {
                        TGLog.e(getTag(), "[910001]视频帧间隔较长，" + adjustSleepTime + "s，请检查视频流时间戳，参考值：80-120ms");
                        if (onMessageCode != null) {
                            onMessageCode.accept(MessageCode.WARNING_910001);
                        }
                    }
                    TGLog.d(getTag(), "[nextFrames] videoTimedifference: " + defaultTs + " adjustSleepTime: " + adjustSleepTime);
                }
            }
        }
    }

    /**
     * 检测是否达到阈值。
     *
     * @param diffMs 帧间隔时间
     * @return 是否小于 0 或超过 TIMESTAMP_MAX
     */
    public boolean isPassTimestampThreshold(long diffMs) {
        // Example: 300 is within range, 301 and -1 pass the threshold.
        return diffMs < 0 || diffMs > TIMESTAMP_MAX;
    }

    /**
     * Live playback only. With FRAME_FAST_SIZE_MAX 3, six or more queued frames turn fast-forward
     * on, three to five turn it on only if the wait exceeds 20 ms, one or fewer turn it off, and
     * two keep the previous state. Cloud never changes the flag here. A wait above 2.5 times
     * frameControlMiddTime is cut to twice it: a median of 100 turns 260 into 200.
     */
    public void controlPlaybackStrategy() {
        if (videoQueue.size() != 0) {
            if (playType != MEDIA_PLAY_TYPE_CLOUD) {
                int videoSize = videoQueue.size();
                if (playType == MEDIA_PLAY_TYPE_LIVE) {
                    if (videoSize >= FRAME_FAST_SIZE_MAX * 2) {
                        isFastForward = true;
                    } else if (videoSize >= FRAME_FAST_SIZE_MAX) {
                        isFastForward = videoTimedifference > frameControltime * 2;
                    } else if (videoSize <= FRAME_FAST_SIZE_MIN) {
                        isFastForward = false;
                    }
                }
            }
        }

        if (playType == MEDIA_PLAY_TYPE_LIVE) {
            if (defaultTs > 0 && defaultTs < 1000) {
                // Only gaps between 1 and 999 ms are sampled, so breaks and zeroed gaps do not
                // skew the reference.
                timeList.add(defaultTs);
                if (timeList.size() == TIME_COUNT_MAX) {
                    Collections.sort(timeList);
                    // Index 5 of the nine sorted samples, the sixth smallest; the list is emptied
                    // to gather a fresh nine.
                    frameControlMiddTime = timeList.get(5);
                    timeList.clear();
                }
            }
            if (frameControlMiddTime != 0) {
                if (videoTimedifference > frameControlMiddTime * 2.5) {
                    videoTimedifference = frameControlMiddTime * 2;
                    TGLog.d(getTag(), "[controlPlaybackStrategy] 检测到异常播放等待间隔，限制为: " + videoTimedifference + " (基于实际帧间隔中位数: " + frameControlMiddTime + ")");
                }
            }
        }

    }

    /**
     * Shortens the wait by queue depth, with FRAME_FAST_SIZE_MAX 3: nine or more frames halve it,
     * six to eight take two thirds, three to five take four fifths, and fewer leave it. The result
     * never drops below 10 ms, so 12 with ten frames queued gives 10.
     */
    public long getFastForwardTime(long currentTS) {
        int size = videoQueue.size();
        long currentTimedifference = 0;

        if (size >= FRAME_FAST_SIZE_MAX * 3) {
            currentTimedifference = currentTS / 2;
        } else if (size >= FRAME_FAST_SIZE_MAX * 2) {
            currentTimedifference = currentTS * 2 / 3;
        } else if (size >= FRAME_FAST_SIZE_MAX) {
            currentTimedifference = currentTS * 4 / 5;
        } else {
            currentTimedifference = currentTS;
        }

        if (currentTimedifference < 10) {
            currentTimedifference = 10;
        }
        TGLog.d(getTag(), "[getFastForwardTime] queueSize: " + size + ", 原始间隔: " + currentTS + "ms -> 快进间隔: " + currentTimedifference + "ms");
        return currentTimedifference;
    }

    private boolean isDevice() {
        return playType == MEDIA_PLAY_TYPE_LIVE || playType == MEDIA_PLAY_TYPE_SDCARD;
    }

    /**
     * Does nothing by default; subclasses can override this and the size setters and getters
     * below.
     */
    public void setDispWidth(int dispWidth) {
    }

    public void setDispHeight(int dispHeight) {
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setPlayListener(OnMediaPlayListener listener) {
        this.playListener = listener;
    }

    public void setFormatChangedListener(OnMediaFormatChangedListener formatChangedListener) {
        this.formatChangedListener = formatChangedListener;
    }

    public void setOnMediaScaleChangedListener(OnMediaScaleChangedListener listener) {
        this.onMediaScaleChangedListener = listener;
    }

    public void setResetListener(OnMediaPlayerResetListener listener) {
        this.resetListener = listener;
    }

    public void setOnScreencapListener(OnScreencapListener listener) {
        this.screencapListener = listener;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Synchronized on the decoder, so concurrent producers queue frames one at a time. Each frame
     * is queued before checkCache; startVideo returns early unless started, initialised, not
     * paused and not already running. The interval monitor runs for every frame, even while
     * cached.
     */
    public synchronized void addVideo(AVFrames avFrames) {
        TGLog.d(getTag(), "addVideo ==== " + avFrames.getTimes() + "  " + avFrames.getSortNo() + " " + avFrames.getTimestamp()
                + " getFlags: "
                + avFrames.getFlags() + ", size = " + videoQueue.size());
        videoQueue.offer(avFrames);
        if (checkCache(avFrames)) {
            startVideo();
        }
        frameIntervalObserver(avFrames);
    }

    /**
     * Clears the queue and pending runs but keeps the thread alive, unlike stop. The next start
     * and startVideo resume playback, and a key frame is needed first since hasKeyFrame is
     * cleared.
     */
    public void clear() {
        isVideoPause = false;
        videoQueue.clear();
        lastStarterUtcTimestamp = 0;
        TGLog.d(getTag(), " videoSyncThread  clear");
        if (videoHandler != null) {
            videoHandler.removeCallbacksAndMessages(null);
        }
        if (playListener != null & isVideoStart) {
            playListener.onMediaPlayChanged(false);
        }
        lastVideoFrameTimestamp = 0;
        cacheAudioTimestamp = 0L;
        this.isStart = false;
        // -1 rather than 0, so a following frame numbered 0 differs by one in the continuity
        // checks.
        this.lastSortNo = -1L;
        this.isVideoStart = false;
        this.hasKeyFrame = false;
        isFastForward = false;
        sentToDecoderTime = 0;
        TGLog.i(getTag(), " videoSyncThread  clear");
    }


    /**
     * Called on the video thread only for non-control frames while hasKeyFrame is true, after the
     * wait has been seeded from defaultTs.
     */
    public abstract void videoSync(AVFrames avFrames);

    /**
     * Used by recording to start files and merge pieces on I-frames.
     */
    public abstract boolean isIFrame(AVFrames avFrames);

    /**
     * Listeners hear of the stop only if playback was running, so repeated stops report once.
     */
    private void onMediaPlayStop() {
        TGLog.i(getTag(), "onMediaPlayStop" + " isVideoPause = " + isVideoPause);
        if (playListener != null && isVideoStart) {
            playListener.onMediaPlayChanged(false);
        }
        isVideoStart = false;
        isFastForward = false;
        hasKeyFrame = false;
        videoTimeEmptyCount = 0;
        videoEmptyCount = 0;
    }

    // 队列为空时稍后重试，连续多次为空则停止播放
    private void videoSyncEmpty() {
        // Example: three empty runs retry after 200 ms each, and a fourth empty run stops
        // playback; decoding a frame resets the count. Retries are scheduled only while isStart is
        // set.
        if (videoEmptyCount < VIDEO_EMPTY_MAX) {
            if (videoHandler != null && isStart) {
                videoEmptyCount++;
                videoHandler.postDelayed(videoSyncThread, 200);
            }
        } else {
            onMediaPlayStop();
        }
    }


    /**
     * Only sets the flag; the running loop sees it on its next run and stops itself.
     */
    public void pause() {
        this.isVideoPause = true;
    }

    public void resume() {
        this.isVideoPause = false;
        // Restarts the loop right away if frames are queued and the other startVideo conditions
        // hold.
        startVideo();
    }

    public boolean isVideoPause() {
        return isVideoPause;
    }


    /**
     * Creates a fresh looper thread and handler; the name includes the thread CPU time to tell
     * instances apart.
     */
    public void initThread() {
        videoThread = new HandlerThread("media_sync_video_thread" + SystemClock.currentThreadTimeMillis());
        videoThread.start();
        videoHandler = new MediaSyncHandler(videoThread.getLooper());
        TGLog.d(getTag(), " videoSyncThread  initThread videoHandler:" + videoHandler + " videoThread:" + videoThread.getName());
    }

    /**
     * Posts the loop only when started, initialised, not paused and not already running;
     * isVideoStart prevents a second concurrent loop. When the thread has died it is rebuilt but
     * nothing is posted, and isVideoStart stays false, so a later call starts the loop.
     */
    public synchronized void startVideo() {
        if (!isStart || !isInit || isVideoPause || isVideoStart) {
            return;
        }
        TGLog.d(getTag() + " videoSyncThread start " + videoQueue.size());
        if (videoQueue.size() > frameBufferMin) {
            if (playListener != null && videoQueue != null && !videoQueue.isEmpty()) {
                AVFrames avFrames = null;
                try {
                    avFrames = videoQueue.getFirst();
                    if (avFrames.getSortNo() > 0) {
                        // Playback resumes decoding at once when the first queued frame directly
                        // follows the last decoded one.
                        hasKeyFrame = avFrames.getSortNo() - lastSortNo == 1;
                        TGLog.d(getTag(), "[startVideo] " + hasKeyFrame);
                    }
                } catch (Throwable ignore) {

                }
                if (avFrames != null) {
                    playListener.onMediaPlayFirstTimestamp(avFrames.getTimes());
                }
            }

            if (videoHandler != null && videoThread != null && videoThread.isAlive()) {
                TGLog.d(getTag(), " videoSyncThread  startVideo isVideoStart");
                this.isVideoStart = true;
                videoHandler.removeCallbacksAndMessages(null);
                videoHandler.post(videoSyncThread);
            } else {
                initThread();
            }
            if (playListener != null) {
                playListener.onMediaPlayChanged(true);
            }
        }
    }

    /**
     * Runs on the video thread; its only message is the stall watchdog, which marks the loop as
     * not running.
     */
    public class MediaSyncHandler extends Handler {

        public MediaSyncHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_COUNT_TIMER:
                    isVideoStart = false;
                    break;
            }
        }
    }

    /**
     * Allows the loop to run, but frames are only played after the next startVideo, which addVideo
     * triggers.
     */
    public void start() {
        this.isStart = true;
        this.isVideoStart = false;
        this.isFastForward = false;
        stutterDetector.onStart();
        TGLog.i(getTag(), " videoSyncThread  start");
    }

    /**
     * Clears the queue and pending runs and ends the thread; hasKeyFrame and lastSortNo are left
     * as they are, unlike clear.
     */
    public void stop() {
        this.isVideoStart = false;
        this.mRecordStarted = false;
        this.isStart = false;
        this.isFastForward = false;
        videoQueue.clear();
        videoTimeEmptyCount = 0;
        cacheAudioTimestamp = 0L;
        TGLog.d(getTag(), " videoSyncThread  stop");
        if (videoHandler != null) {
            videoHandler.removeCallbacksAndMessages(null);
        }
        stutterDetector.onStop();
        if (videoThread != null) {
            videoThread.quitSafely();
        }
    }

    /**
     * 初始化录像文件
     */
    public void recorderInit() {
        TGLog.i(getTag(), "[recordStart] VideoFileRecorder mRecordStarted:" + mRecordStarted + " isVideoPause:" + isVideoPause);
        // Runs only when not already recording and not paused; recordIFrame is reset so writing
        // waits for the next I-frame.
        if (!mRecordStarted && !isVideoPause) {
            mRecordStarted = VideoFileRecorder.getInstance().init(nCodeId);
            recordDuration = 0L;
            recordIFrame = false;
            if (screencapListener != null) {
                screencapListener.recordStart(mRecordStarted);
            }
        }
    }

    public void recordStart() {
        recorderInit();
    }

    protected volatile boolean isInit = false;

    /**
     * 录制视频大帧处理。
     */
    private AVFrames recordIFrameBuild(AVFrames avFrames) {
        long blockedLength = avFrames.getData().length;
        if (videoIFrames.isEmpty() && isIFrame(avFrames) && blockedLength < 200) {
            videoIFrames.add(avFrames);
            return null;
        } else if (!videoIFrames.isEmpty() && blockedLength < 200) {
            videoIFrames.add(avFrames);
            return null;
        } else if (!videoIFrames.isEmpty() && blockedLength > 200) {
            byte[] tempByteArray = new byte[0];
            videoIFrames.add(avFrames);
            for (AVFrames av : videoIFrames) {
                ByteBuffer tempByteBuffer = ByteBuffer.allocate(tempByteArray.length + av.getData().length);
                if (tempByteArray.length > 0) {
                    tempByteBuffer.put(tempByteArray);
                } else {
                    avFrames.setTimestamp(av.getTimestamp());
                    avFrames.setFlags(av.getFlags());
                }
                tempByteBuffer.put(av.getData());
                tempByteArray = tempByteBuffer.array();
            }
            avFrames.setData(tempByteArray);
            videoIFrames.clear();
        }
        return avFrames;
    }

    /**
     * onRecordFile receives every assembled frame, even when no recording is active. Writing
     * begins at the first I-frame and duration grows by each frame's gap from lastTimestamp, the
     * last decoded frame's timestamp. Example: 4000 against 3900 adds 100 ms.
     */
    public void recordFile(AVFrames frames) {
        AVFrames avFrames = recordIFrameBuild(frames);
        if (avFrames == null) {
            return;
        }
        if (onRecordFile != null) {
            onRecordFile.accept(avFrames);
        }
        if (!mRecordStarted) {
            return;
        }
        if (!recordIFrame && isIFrame(avFrames)) {
            this.recordIFrame = true;
            VideoFileRecorder.getInstance().start();
        }
        if (recordIFrame) {
            VideoFileRecorder.getInstance().writeVideo(avFrames);
            long frameLength = avFrames.getTimestamp() - lastTimestamp;
            recordDuration += frameLength;
            if (screencapListener != null) {
                screencapListener.recordingUpdate(recordDuration);
            }
        }
    }

    /**
     * 结束录像
     */
    public void recordEnd(Context context) {
        // The accumulated duration is handed to the recorder, then state is reset so the next
        // recorderInit starts a new file.
        boolean recordResult = VideoFileRecorder.getInstance().end(recordDuration, true);
        mRecordStarted = false;
        recordDuration = 0L;
        if (screencapListener != null) {
            screencapListener.recordEnd(recordResult);
        }
    }

    /**
     * Frames still queued, which the playback loop and fast-forward logic also use as buffer
     * depth.
     */
    public int getVideoBufferSize() {
        return videoQueue.size();
    }

    public StutterStats getStutterStats() {
        return stutterDetector.getCurrentStats();
    }

    public void setOnStutterSnapshotListener(Consumer<StutterStats> callback) {
        stutterDetector.onSnapshotCallback = callback;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
        TGLog.i(getTag(), "[setPlayType] playType: " + playType);
    }


    public int getAlignWidth() {
        return alignWidth;
    }

    public int getAlignHight() {
        return alignHight;
    }


    public String getTag() {
        return TAG;
    }


    /**
     * Odd values are rounded down: 1081 gives 1080, and -3 gives -4 because -3 % 2 is -1.
     */
    public int toEvenNumber(int number) {
        if (number % 2 != 0) {
            return number - 1;
        }
        return number;
    }

    /**
     * The base version only stores the codec id for recording and turns off scaled recording;
     * surface and size are ignored here.
     */
    public synchronized void initMediaSync(Surface surface, int width, int height, int nCodeId) {
        this.nCodeId = nCodeId;
        VideoFileRecorder.getInstance().setScaleVideo(false);
    }


    public synchronized void initMediaSync(TextureView textureView, int nCodeId) {
        this.nCodeId = nCodeId;
        VideoFileRecorder.getInstance().setScaleVideo(false);
    }

    /**
     * When enabled, playback waits in checkCache for about one second of frames unless the off-on
     * start threshold is positive.
     */
    public void setUseCache(boolean useCache) {
        TGLog.i(getTag(), "[setUseCache] " + useCache);
        this.isUseCache = useCache;

    }

    public void setFrameBufferMin(int frameBufferMin) {
    }
}
