package com.brirolin.feature.media.play.decoration;

import android.content.Context;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The frames of a video, kept so that it can be saved as a file: the video frames from the first
 * key frame on, written one after the other (the codec's own stream: H.264/H.265 or JPEG
 * pictures), at the size the player reports.
 */
public class MediaScreenRecord {
    private static final String TAG = "MediaScreenRecord";
    private final Context context;
    private final List<AVFrames> videoFrames = new ArrayList<>();
    private final List<AVFrames> audioFrames = new ArrayList<>();
    private volatile boolean started;
    private volatile boolean cacheReady;
    private int codecId;
    private int width;
    private int height;

    public MediaScreenRecord(Context context) {
        this.context = context;
    }

    public boolean isStarted() {
        return started;
    }

    /** Whether a whole video is held and can be exported. */
    public boolean isCacheReady() {
        return cacheReady && !videoFrames.isEmpty();
    }

    void setCacheReady(boolean ready) {
        cacheReady = ready;
    }

    /** Drops the frames held, for a new video. */
    synchronized void clear() {
        videoFrames.clear();
        audioFrames.clear();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Takes the stream's codec from a frame that names one. */
    public void parserInfo(AVFrames avFrames) {
        if (avFrames != null && avFrames.getMediaCodec() != 0) {
            codecId = avFrames.getMediaCodec();
        }
    }

    public synchronized void appendVideo(AVFrames avFrames) {
        if (avFrames != null && (!videoFrames.isEmpty() || avFrames.isKeyFrame())) {
            videoFrames.add(avFrames);
        }
    }

    public synchronized void appendAudio(AVFrames avFrames) {
        if (avFrames != null) {
            audioFrames.add(avFrames);
        }
    }

    /** Writes the video to the file; false when there is nothing to write or it fails. */
    public synchronized boolean export(String saveFilePath) {
        if (videoFrames.isEmpty()) {
            return false;
        }
        TGLog.i(TAG, "[export] codec " + codecId + " " + width + "x" + height + " frames " + videoFrames.size() + " to " + saveFilePath);
        try (FileOutputStream out = new FileOutputStream(saveFilePath)) {
            for (AVFrames frame : videoFrames) {
                out.write(frame.getData());
            }
            return true;
        } catch (Exception e) {
            TGLog.e(TAG, e);
            return false;
        }
    }
}
