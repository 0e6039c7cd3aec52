/*
 * Collects, between start and finish, the byte arrays of the video frames a render appends,
 * beginning at the first key frame. On finish, a background thread writes them back to back to one
 * file. A tick on the main thread reports the elapsed whole seconds and the bytes buffered every
 * second. start posts onStart; finish posts onComplete, onFinish and the callback with whether
 * anything was written. The frame list and size are guarded by the object's lock, while started is
 * volatile so the render can check it without locking.
 */
package com.brirolin.core.media.render;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Records what a device render shows: from start, the video frames it is handed (from the first
 * key frame on), written one after the other to a file on finish, with the time recorded told
 * every second.
 */
public class DeviceScreenRecord {
    private static final String TAG = "DeviceScreenRecord";

    /** onStart is the one callback every observer takes; the others are told as they happen. */
    public interface RecordStatusObserver {
        void onStart();

        default void onDurationUpdate(long duration) {
        }

        default void onRecording(long duration, long size) {
        }

        default void onComplete(boolean success, String path) {
        }

        default void onFinish(File file, boolean success) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<byte[]> frames = new ArrayList<>();
    private volatile boolean started;
    private long startMoment;
    private long size;
    private RecordStatusObserver observer;

    /**
     * Stops rescheduling itself once started is false, and finish also removes any pending tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            RecordStatusObserver target = observer;
            if (!started) {
                return;
            }
            // Whole seconds rounded down: 2500 ms elapsed reports 2.
            long seconds = (System.currentTimeMillis() - startMoment) / 1000;
            if (target != null) {
                target.onDurationUpdate(seconds);
                target.onRecording(seconds, size);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public boolean isStarted() {
        return started;
    }

    public void setRecordStatusObserver(RecordStatusObserver observer) {
        this.observer = observer;
    }

    /**
     * A second start discards the frames buffered so far and restarts the clock.
     */
    public synchronized void start() {
        frames.clear();
        size = 0;
        startMoment = System.currentTimeMillis();
        started = true;
        handler.post(() -> {
            RecordStatusObserver target = observer;
            if (target != null) {
                target.onStart();
            }
        });
        handler.postDelayed(tick, 1000);
    }

    public synchronized void appendVideo(AVFrames avFrames) {
        // Frames before the first key frame are skipped, so the file begins at a key frame; after
        // that every frame is kept.
        if (!started || avFrames == null || avFrames.getData() == null || (frames.isEmpty() && !avFrames.isKeyFrame())) {
            return;
        }
        frames.add(avFrames.getData());
        size += avFrames.getData().length;
    }

    /** Stops recording and writes the file; the callback says whether it was saved. */
    public void finish(String path, Consumer<Boolean> callback) {
        final List<byte[]> recorded;
        // The frames are moved out under the lock, and with started now false further appends are
        // rejected, so the writer owns its own copy.
        synchronized (this) {
            started = false;
            recorded = new ArrayList<>(frames);
            frames.clear();
        }
        handler.removeCallbacks(tick);
        Thread writer = new Thread(() -> {
            // An empty recording counts as a failure and writes no file; a write error also
            // reports false.
            boolean success = !recorded.isEmpty();
            if (success) {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    for (byte[] frame : recorded) {
                        out.write(frame);
                    }
                } catch (Exception e) {
                    TGLog.e(TAG, e);
                    success = false;
                }
            }
            final boolean saved = success;
            handler.post(() -> {
                RecordStatusObserver target = observer;
                if (target != null) {
                    target.onComplete(saved, path);
                    target.onFinish(new File(path), saved);
                }
                if (callback != null) {
                    callback.accept(saved);
                }
            });
        }, "device-screen-record");
        writer.start();
    }
}
