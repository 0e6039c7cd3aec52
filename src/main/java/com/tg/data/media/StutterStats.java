package com.tg.data.media;

/** Smoothness of one play session: frames shown, stutters (gaps over the threshold), longest gap. */
public class StutterStats {
    public final long frames;
    public final long stutters;
    public final long longestGapMs;

    public StutterStats(long frames, long stutters, long longestGapMs) {
        this.frames = frames;
        this.stutters = stutters;
        this.longestGapMs = longestGapMs;
    }
}
