/*
 * Fetches an event's pictures one index at a time through OssHelper's client and buffers each one
 * fully in memory before handing the bytes and index to the callback. The caller drives the
 * sequence: after each success it asks getNextIndex and calls getFile again, until -1 ends it. The
 * index and done fields are the state shared between those calls and the asynchronous callbacks.
 */
package com.tg.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.appbase.custom.oss.OnGetOssResultCallback;
import com.tg.app.util.OssHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Downloads the pictures of one event, one after the other, from the object store: each name of
 * the list lies in the event's folder (rootPath/yyyy/MM/dd/) and is reported with its index.
 */
public class OssImageMgr {
    private final OssHelper ossHelper;
    private final OnGetOssResultCallback callback;
    private final List<String> names;
    private final String folder;
    /**
     * This is -1 before the first fetch, and again after the last picture or after a rejected
     * index.
     */
    private int index = -1;
    private boolean done;

    /**
     * The folder is formatted in the phone's default time zone; a deviceId that is not a decimal
     * number makes Long.parseLong throw.
     */
    public OssImageMgr(Context context, long eventTime, List<String> names, String deviceId, String ossId, OnGetOssResultCallback callback) {
        this.names = names;
        this.callback = callback;
        this.folder = new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.US).format(new java.util.Date(eventTime));
        ossHelper = new OssHelper(context, Long.parseLong(deviceId), ossId);
        ossHelper.setOssResult(callback::onOssInitSuccess);
    }

    /** Index of the picture being fetched, or -1 once all were fetched. */
    public int getIndex() {
        return index;
    }

    /** The next index to fetch, or -1 when none is left. */
    public int getNextIndex() {
        // With three names and index 1 this gives 2; with index 2, or once done is set, it gives
        // -1.
        return !done && index + 1 < names.size() ? index + 1 : -1;
    }

    public void getFile(long index) {
        getFile((int) index);
    }

    /**
     * An index outside the list clears the current index and returns without any callback.
     */
    public void getFile(int index) {
        if (index < 0 || index >= names.size()) {
            this.index = -1;
            return;
        }
        this.index = index;
        // Clearing done lets a new getFile restart a finished sequence.
        this.done = false;
        // Without a client this only asks for a token: the index stays recorded, but this call
        // downloads nothing.
        if (ossHelper.ossClient == null) {
            ossHelper.fetchOssToken();
            return;
        }
        String key = ossHelper.rootPath + "/" + folder + "/" + names.get(index);
        ossHelper.task = ossHelper.ossClient.asyncGetObject(new GetObjectRequest(ossHelper.bucket, key),
                new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        try (InputStream in = result.getObjectContent()) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                            // The end is marked before the callback runs, so a callback that asks
                            // getNextIndex sees -1 and stops.
                            if (getNextIndex() == -1) {
                                OssImageMgr.this.index = -1;
                                OssImageMgr.this.done = true;
                            }
                            // Passes the index this request was made for, not the field, which a
                            // later getFile may already have changed.
                            callback.onOssSuccess(out.toByteArray(), index);
                        } catch (IOException e) {
                            callback.onOssOtherError(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(GetObjectRequest request, ClientException client, ServiceException service) {
                        // -1000 marks a failure with no service exception, such as a client-side
                        // error.
                        callback.onOssFailed(names.get(index), service != null ? service.getStatusCode() : -1000);
                    }
                });
    }

    /** Saves the picture in the app's cache and returns its path, or null. */
    public String getSaveImageFile(Context context, int index, byte[] data) {
        // There is one file per index, so saving the same index again overwrites the earlier
        // picture.
        File file = new File(context.getCacheDir(), "event_image_" + index + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public void onCancelTask() {
        ossHelper.cancelTask();
    }

    public void onDestroy() {
        ossHelper.destroy();
    }
}
