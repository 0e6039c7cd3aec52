/*
 * Plays cloud recordings. Event times queued by submit are taken by a download thread and fetched
 * through OssMgr, and the returned bytes are handed to a CloudDecodeThread whose decoded frames
 * reach the base class's data listener. The decode thread starts in create, while the download
 * thread starts only when OssMgr reports successful initialisation through ossCallback. Download
 * results and errors are reported to the state listener as numeric status codes. An "other" OSS
 * error sets needResubmit, so the next resume submits currentDownloadTime again. With
 * cacheEnabled, each downloaded file is also kept in cacheList so decodeCache can replay it
 * without downloading. destroy stops both threads, cancels the download and empties the queue.
 */
package com.brirolin.feature.media.source.impl;

import android.content.Context;

import com.appbase.custom.oss.OnGetOssResultCallback;
import com.brirolin.feature.media.source.api.MediaSource;
import com.tg.appcommon.android.TGLog;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.CloudDecodeThread;
import com.tg.data.media.OnCloudDecodeEmptyListener;
import com.tg.data.media.OnCloudDecodeListener;
import com.tg.oss.OssMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@Deprecated
/**
 * Cloud 消息源管理
 *
 */
public class CloudMediaSource extends MediaSource {

    public final static String LOG_TAG = "MediaSource#Cloud";
    public static final int HTTP_NOT_FOUND = 404;

    /************************ inner classes ****************************/

    public class GetCloudFileRunnable implements Runnable {

        public boolean running = false;

        @Override
        public void run() {
            TGLog.i(LOG_TAG, "[GetCloudFileRunnable] start running ...");
            while (running) {
                try {
                    currentDownloadTime = taskQueue.take();
                    // currentDownloadTime is set before the request, so onOssOtherError and resume
                    // refer to the time that was being fetched.
                    ossMgr.getFile(currentDownloadTime);
                    TGLog.i(LOG_TAG, "[GetCloudFileRunnable] task submit, currentDownloadTime = " + currentDownloadTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    TGLog.i(LOG_TAG, "[GetCloudFileRunnable] InterruptedException " + e);
                }
            }
            TGLog.i(LOG_TAG, "[GetCloudFileRunnable] stop.");
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }

    /************************ inner classes end ****************************/

    /************************ attrs ****************************/

    public String decryptKey;
    public String ossId;

    public CloudDecodeThread cloudDecodeThread;

    public GetCloudFileRunnable downloadRunnable;

    // 任务队列, value 为 事件时间
    public final LinkedBlockingQueue<Long> taskQueue = new LinkedBlockingQueue<>();

    /**
     * 当前下载的时间
     */
    public long currentDownloadTime = 0;

    /**
     * Set by onOssOtherError, cleared by submit; resume checks it to retry the last download.
     */
    public boolean needResubmit = false;

    public final long cloudId;

    /**
     * Each entry is one whole downloaded file, appended in download order; only clearCache empties
     * it, not clear or destroy.
     */
    public final List<byte[]> cacheList = new ArrayList<>();

    public boolean cacheEnabled = false;

    public OssMgr ossMgr;

    public final Context context;

    /**
     * Thread running cloudDecodeThread, started in create and interrupted in stopDecodeThread.
     */
    public Thread decodeThread;
    public Thread downloadThread;

    /**
     * 云解码回调
     */
    public OnCloudDecodeListener decodeListener;

    /**
     * 无数据回调
     */
    public OnCloudDecodeEmptyListener emptyListener;

    /**
     * oss 回调
     */
    public OnGetOssResultCallback ossCallback;

    /**
     * 首帧回调, on the main thread when the first frame since resume is decoded
     */
    public Runnable firstFrameListener;

    /************************ attrs end ****************************/

    /******************** init ***************************/

    @Deprecated
    public CloudMediaSource(Context context, String desKey, long cloudId, String ossId) {
        this.context = context;
        this.decryptKey = desKey;
        this.cloudId = cloudId;
        this.ossId = ossId;

        TGLog.i(LOG_TAG, "[CloudRecordMediaSource][new-instance]");

        // Callbacks must be built first because the decode thread and OssMgr receive the listener
        // fields as they are at construction.
        initCallbacks();

        cloudDecodeThread = new CloudDecodeThread();
        cloudDecodeThread.setListener(decodeListener);
        cloudDecodeThread.setEmptyListener(emptyListener);
        cloudDecodeThread.setDesKey(desKey);

        // OssMgr gets cloudId as a decimal string, e.g. 42 becomes "42".
        ossMgr = new OssMgr(context, String.valueOf(cloudId), ossId, ossCallback);
    }

    @Override
    public void create() {
        super.create();

        decodeThread = new Thread(cloudDecodeThread);
        decodeThread.start();
    }

    @Override
    public void destroy() {
        super.destroy();

        // Order of shutdown: decoding stops, the download loop is told to stop, the current OSS
        // task is cancelled and pending times are dropped, then OssMgr is destroyed.
        stopDecodeThread();
        stopDownloadThread();

        clear();

        if (ossMgr != null) {
            ossMgr.onDestroy();
        }

        taskQueue.clear();
    }

    @Override
    public void pause() {
        super.pause();

        // Data queued for decoding is dropped on pause. Downloads continue, and onOssSuccess then
        // skips decoding while inactive.
        if (cloudDecodeThread != null) {
            cloudDecodeThread.clearData();
            cloudDecodeThread.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();

        // 走到这里，如果发生了 oss 的其他错误，需要重新发起请求
        if (needResubmit) {
            // Resubmitting clears needResubmit, cancels any task and queues the same time again.
            submit(currentDownloadTime);
        }

        if (cloudDecodeThread != null) {
            cloudDecodeThread.resume();
        }
    }

    /******************** init end ***************************/

    /******************** interfaces *************************************/

    /**
     * 设置 oss Id
     * @param ossId ossId
     */
    @Deprecated
    public void setOssId(String ossId) {
        TGLog.i(LOG_TAG, "[setOssId] ossId = " + ossId);
        this.ossId = ossId;
    }

    /**
     * 设置解密 key
     * @param decryptKey 解密 key
     */
    @Deprecated
    public void setDecryptKey(String decryptKey) {
        TGLog.i(LOG_TAG, "[setDecryptKey] decryptKey updated");
        this.decryptKey = decryptKey;
    }

    /**
     * 提交云消息任务
     * @param eventTime 事件时间
     */
    @Deprecated
    public void submit(long eventTime) {
        TGLog.i(LOG_TAG, "[submit] eventTime = " + eventTime);
        // Cancels the running download and empties the queue before offering, so only the newest
        // time waits. For example, submit(100) then submit(200) before the loop takes 100 leaves
        // only 200.
        needResubmit = false;
        clear();
        taskQueue.offer(eventTime);
    }

    /**
     * 停止当前任务，取消 OSS 下载。
     */
    public void clear() {
        // Leaves the decode thread and cacheList untouched; only the OSS task and queued times are
        // dropped.
        TGLog.i(LOG_TAG, "[clear] ");
        if (ossMgr != null) {
            ossMgr.onCancelTask();
        }

        taskQueue.clear();
    }

    public void setFirstFrameListener(Runnable listener) {
        firstFrameListener = listener;
    }

    /**
     * 启用数据缓存
     * @param enabled 启用状态
     */
    @Deprecated
    public void enableCache(boolean enabled) {
        cacheEnabled = enabled;
    }

    /**
     * 从缓存解码
     */
    public void decodeCache() {
        // Clears the decoder's pending data and resumes it, then queues every cached file in
        // download order; an empty cache only logs.
        if (cacheList.size() > 0) {
            cloudDecodeThread.clearData();
            cloudDecodeThread.resume();
            for (byte[] data : cacheList) {
                TGLog.i(LOG_TAG, "decodeCache: start add data ... " + data.length);
                cloudDecodeThread.addData(data);
            }
        } else {
            TGLog.i(LOG_TAG, "decodeCache: no data !");
        }
    }

    /**
     * Returns the list itself, so changes made by the caller change the cache.
     */
    public List<byte[]> cache() {
        return cacheList;
    }

    public boolean hasCache() {
        return cacheList.size() > 0;
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        cacheList.clear();
    }

    /******************** interfaces end *************************************/

    /******************** Functions *************************************/

    public final void initCallbacks() {
        decodeListener = new OnCloudDecodeListener() {
            @Override
            public void onCloudDecodeVideoData(AVFrames data) {
                if (isDestroyed()) {
                    return;
                }
                // The check runs before notifyFirstFrameReceived sets the flag, so the listener is
                // posted to the UI thread only for the first decoded video frame.
                if (!isFirstFrameReceived() && firstFrameListener != null) {
                    TGThreadPool.executeOnUiThread(firstFrameListener);
                }
                notifyFirstFrameReceived();

                if (mediaSourceDataListener != null) {
                    mediaSourceDataListener.onReceiveVideoFrames(data);
                }
            }

            @Override
            public void onCloudDecodeAudioData(AVFrames data) {
                if (isDestroyed()) {
                    return;
                }
                if (mediaSourceDataListener != null) {
                    mediaSourceDataListener.onReceiveAudioFrames(data);
                }
            }

            @Override
            public void onCloudDecodeFileStart() {
                TGLog.i(LOG_TAG, "[onCloudDecodeFileStart] ");
                if (mediaSourceStateListener != null) {
                    // Status 2007 is reported when the decoder starts a file and 2005 when it
                    // fails one.
                    mediaSourceStateListener.onStatus(2007);
                }
            }

            @Override
            public void onCloudDecodeFileError() {
                TGLog.i(LOG_TAG, "[onCloudDecodeFileError] ");
                if (mediaSourceStateListener != null) {
                    mediaSourceStateListener.onStatus(2005);
                }
            }
        };
        emptyListener = () -> onCloudDecodeEmpty();
        ossCallback = new OnGetOssResultCallback() {
            @Override
            public void onOssInitSuccess() {
                TGLog.i(LOG_TAG, "[onOssInitSuccess] ");
                if (isDestroyed()) {
                    return;
                }

                // A successful init resets the error count. Each call then creates a new runnable
                // and thread.
                if (ossMgr != null) {
                    ossMgr.initErrorCount();
                }

                startDownloadThread();
            }

            @Override
            public void onOssSuccess(byte[] data, long time) {
                TGLog.i(LOG_TAG, "[onOssSuccess] get data size = " + data.length);

                if (isDestroyed()) {
                    TGLog.i(LOG_TAG, "[onOssSuccess] destroyed , ignore.");
                    return;
                }

                // A successful download resets OssMgr's error count.
                ossMgr.initErrorCount();

                // Bytes are decoded only while active. Caching and the 2002 status still happen
                // when inactive.
                if (isActivated()) {
                    TGLog.i(LOG_TAG, "[onOssSuccess] component activated, start decrypt ...");
                    cloudDecodeThread.resume();
                    cloudDecodeThread.addData(data);
                } else {
                    TGLog.i(LOG_TAG, "[onOssSuccess] component not activated, should not decrypt ...");
                }

                if (cacheEnabled) {
                    TGLog.i(LOG_TAG, "[onOssSuccess] add to cache , size = " + data.length);
                    cacheList.add(data);
                }

                if (mediaSourceStateListener != null) {
                    mediaSourceStateListener.onStatus(2002);
                }
            }

            @Override
            public void onOssFailed(String msg, int code) {
                TGLog.i(LOG_TAG, "[onOssFailed] error = " + msg + " , code = " + code);

                if (isDestroyed()) {
                    return;
                }
                if (mediaSourceStateListener != null) {
                    // HTTP 404 reports 2004, any other code 2003. Unlike onOssOtherError, no retry
                    // is flagged.
                    if (HTTP_NOT_FOUND == code) {
                        mediaSourceStateListener.onStatus(2004);
                    } else {
                        mediaSourceStateListener.onStatus(2003);
                    }
                }
            }

            @Override
            public void onOssOtherError(String msg) {
                TGLog.i(LOG_TAG, "[onOssOtherError] error = " + msg);
                TGLog.i(LOG_TAG, "[onOssOtherError] currentDownloadTime = " + currentDownloadTime);

                if (isDestroyed()) {
                    TGLog.i(LOG_TAG, "[onOssOtherError] destroyed , ignore.");
                    return;
                }

                // Marks the current time for retry on the next resume and reports the same 2003
                // status as a non-404 failure.
                needResubmit = true;
                if (mediaSourceStateListener != null) {
                    mediaSourceStateListener.onStatus(2003);
                }
            }
        };
    }

    public final void startDownloadThread() {
        TGLog.i(LOG_TAG, "[startDownloadThread] ");
        downloadRunnable = new GetCloudFileRunnable();
        downloadRunnable.setRunning(true);
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    public final void stopDecodeThread() {
        TGLog.i(LOG_TAG, "[stopDecodeThread] ");
        if (cloudDecodeThread != null) {
            cloudDecodeThread.clearData();
            cloudDecodeThread.stop();
        }

        // Interrupting wakes the decode thread if it is blocked, after cloudDecodeThread has been
        // told to stop.
        if (decodeThread != null && !decodeThread.isInterrupted()) {
            decodeThread.interrupt();
        }
    }

    public final void stopDownloadThread() {
        if (downloadRunnable != null) {
            downloadRunnable.setRunning(false);
        }

        if (downloadThread != null) {
            try {
                // The interrupt unblocks taskQueue.take, and since running is already false the
                // loop ends; the thread reference is then dropped while downloadRunnable is kept.
                if (!downloadThread.isInterrupted()) {
                    downloadThread.interrupt();
                }
            } catch (Throwable e) {

            }
            downloadThread = null;
        }
    }

    /**
     * 解码耗尽
     */
    public final void onCloudDecodeEmpty() {
        TGLog.i(LOG_TAG, "[onCloudDecodeEmpty] ");
        if (mediaSourceStateListener != null) {
            mediaSourceStateListener.onStatus(2006);
        }
    }
    /******************** Functions end *************************************/

    /***************** Others *****************/

    @Override
    public int playType() {
        // Cloud playback always reports play type 1, unlike the camera source's 2 and 3.
        return 1;
    }
    /***************** Others end *****************/
}
