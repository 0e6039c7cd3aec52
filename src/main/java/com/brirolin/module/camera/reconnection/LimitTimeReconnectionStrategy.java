package com.brirolin.module.camera.reconnection;

import android.os.SystemClock;

/** Tries again until the given time has passed since the first failure of a round. */
public class LimitTimeReconnectionStrategy extends ReconnectionStrategy {
    private final long limitMs;
    private long firstFailureMs;

    public LimitTimeReconnectionStrategy(long limitMs) {
        this.limitMs = limitMs;
    }

    @Override
    public synchronized void onConnected() {
        firstFailureMs = 0;
    }

    @Override
    protected synchronized boolean shouldRetry() {
        long now = SystemClock.elapsedRealtime();
        if (firstFailureMs == 0) {
            firstFailureMs = now;
        }
        return now - firstFailureMs < limitMs;
    }
}
