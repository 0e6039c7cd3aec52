package com.tg.data.media;

import android.os.SystemClock;

import androidx.core.util.Consumer;

/** Counts the gaps between shown frames that are long enough to be seen as a stutter. */
public class StutterDetector {
    static final long STUTTER_GAP_MS = 500;
    public Consumer<StutterStats> onSnapshotCallback;
    private long frames;
    private long stutters;
    private long longestGapMs;
    private long lastFrameMs;

    public synchronized void onStart() {
        frames = 0;
        stutters = 0;
        longestGapMs = 0;
        lastFrameMs = 0;
    }

    public synchronized void onFramePresent() {
        long now = SystemClock.uptimeMillis();
        if (lastFrameMs > 0) {
            long gap = now - lastFrameMs;
            longestGapMs = Math.max(longestGapMs, gap);
            if (gap > STUTTER_GAP_MS) {
                stutters++;
            }
        }
        lastFrameMs = now;
        frames++;
    }

    /** Ends the session and hands its numbers to the snapshot callback. */
    public void onStop() {
        Consumer<StutterStats> callback = onSnapshotCallback;
        if (callback != null) {
            callback.accept(getCurrentStats());
        }
    }

    public synchronized StutterStats getCurrentStats() {
        return new StutterStats(frames, stutters, longestGapMs);
    }
}
