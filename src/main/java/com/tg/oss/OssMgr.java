package com.tg.oss;

import android.content.Context;

import com.appbase.custom.oss.OnGetOssResultCallback;
import com.tg.app.util.OssHelper;

/**
 * Downloads the 5-second segments of a cloud recording from the object store and counts the
 * failed downloads in a row, so that playback can give up after MAX_ERROR_COUNT of them.
 */
public class OssMgr {
    public static final int MAX_ERROR_COUNT = 3;

    private final OssHelper ossHelper;
    private int errorCount;

    public OssMgr(Context context, String deviceId, String ossId, OnGetOssResultCallback callback) {
        ossHelper = new OssHelper(context, Long.parseLong(deviceId), ossId);
        ossHelper.setOssResult(callback::onOssInitSuccess);
        ossHelper.setOnGetResult(new OssHelper.OnGetResult() {
            @Override
            public void onGetSuccess(byte[] data, long downloadTime) {
                callback.onOssSuccess(data, downloadTime);
            }

            @Override
            public void onGetFailed(String msg, int code) {
                callback.onOssFailed(msg, code);
            }
        });
    }

    /** Starts the download of the segment that holds the time (ms). */
    public void getFile(long time) {
        ossHelper.getFile(time);
    }

    public long getDownloadTime() {
        return ossHelper.getDownloadTime();
    }

    public void addErrorCount() {
        errorCount++;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void initErrorCount() {
        errorCount = 0;
    }

    public boolean isMaxErrorCount() {
        return errorCount >= MAX_ERROR_COUNT;
    }

    public void onCancelTask() {
        ossHelper.cancelTask();
    }

    public void onDestroy() {
        ossHelper.destroy();
    }
}
