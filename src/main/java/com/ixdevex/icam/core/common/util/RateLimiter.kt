package com.ixdevex.icam.core.common.util

import android.os.SystemClock

/**
 * Runs an action at most once per threshold (milliseconds) for each tag; calls that come sooner
 * after the last run of the same tag are dropped.
 */
class RateLimiter {

    private val lastRunMs = HashMap<String, Long>()

    fun limit(tag: String, threshold: Int, execute: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        val last = lastRunMs[tag]
        if (last != null && now - last < threshold) return
        lastRunMs[tag] = now
        execute()
    }
}
