package com.brirolin.core.media.source.impl.cloud;

import android.content.Context;
import android.util.Base64;

import androidx.core.util.Consumer;

import com.brirolin.core.backend.service.request.Http;
import com.brirolin.core.backend.service.request.HttpResponse;
import com.brirolin.core.data.structure.Ret;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tg.appcommon.android.TGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a cloud recording of a device into a local file, one file per camera channel: the
 * first channel to the path given, channel n beside it with "_n" before the extension.
 */
public class CloudStorageDownloader {

    public static final String LOG_TAG = "CloudStorageDownloader";

    /** Follows a download: its start, each channel's file, the whole result, or its error. */
    public interface DownloaderStatusObserver {
        void onStart();

        void onError(int code, String message);

        void onComplete(List<DownloadResult> results);

        void onComplete(int channel, boolean success, String path);
    }

    /** The outcome of one channel's file. */
    public static class DownloadResult {
        private final int channel;
        private final boolean success;
        private final String path;

        public DownloadResult(int channel, boolean success, String path) {
            this.channel = channel;
            this.success = success;
            this.path = path;
        }

        public boolean getSuccess() {
            return success;
        }

        @Override
        public String toString() {
            return "DownloadResult{channel=" + channel + ", success=" + success + ", path=" + path + "}";
        }
    }

    private final String deviceId;
    private CloudStorageMediaSource.DataSource dataSource;
    private int width;
    private int height;
    private boolean syncResolution;
    private DownloaderStatusObserver observer;

    public CloudStorageDownloader(Context context, String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDataSource(CloudStorageMediaSource.DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setWitdh(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Asks for the files in the resolution set here instead of the recorded one. */
    public void setSyncResolution(boolean syncResolution) {
        this.syncResolution = syncResolution;
    }

    public void setDownloaderStatusObserver(DownloaderStatusObserver observer) {
        this.observer = observer;
    }

    /** Fetches the files of the data source and writes them; the callback gets the outcome. */
    public void download(String path, Consumer<Ret> callback) {
        if (dataSource == null) {
            fail(-1, "no data source", callback);
            return;
        }
        if (observer != null) {
            observer.onStart();
        }
        Http.create().path("app/cloud/record/download").param("uuid", deviceId)
                .param("start_time", dataSource.getStartTime()).param("end_time", dataSource.getEndTime())
                .param("oss_id", dataSource.getOssId()).param("width", width).param("height", height)
                .param("sync_resolution", syncResolution)
                .post((HttpResponse response) -> {
                    JsonObject data = response.asJsonObject();
                    if (!response.isSuccess() || data == null || !data.has("files")) {
                        fail(response.getCode() == null ? -1 : response.getCode(), String.valueOf(response.getMessage()), callback);
                        return;
                    }
                    List<DownloadResult> results = new ArrayList<>();
                    boolean any = false;
                    JsonArray files = data.getAsJsonArray("files");
                    for (JsonElement e : files) {
                        JsonObject file = e.getAsJsonObject();
                        int channel = file.get("channel").getAsInt();
                        String target = channelPath(path, channel);
                        boolean ok = write(target, Base64.decode(file.get("content").getAsString(), Base64.DEFAULT));
                        any |= ok;
                        results.add(new DownloadResult(channel, ok, target));
                        if (observer != null) {
                            observer.onComplete(channel, ok, target);
                        }
                    }
                    if (observer != null) {
                        observer.onComplete(results);
                    }
                    callback.accept(any ? Ret.success() : Ret.error(-1, "no file written"));
                });
    }

    private void fail(int code, String message, Consumer<Ret> callback) {
        TGLog.i(LOG_TAG, "[download] error " + code + " " + message);
        if (observer != null) {
            observer.onError(code, message);
        }
        callback.accept(Ret.error(code, message));
    }

    private static String channelPath(String path, int channel) {
        if (channel == 0) {
            return path;
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 ? path + "_" + channel : path.substring(0, dot) + "_" + channel + path.substring(dot);
    }

    private static boolean write(String path, byte[] bytes) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            TGLog.i(LOG_TAG, "[download] write " + path + " failed: " + e);
            return false;
        }
    }
}
