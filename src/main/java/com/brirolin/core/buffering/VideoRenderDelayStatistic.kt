package com.brirolin.core.buffering

import android.os.SystemClock

/**
 * How far rendering lags behind the stream: each rendered frame's timestamp is set against the
 * clock, and the delay is how much later than at the best moment seen so far it was shown.
 */
object VideoRenderDelayStatistic {
    private var lastRenderedFrameTimestamp = 0L
    private var lastRenderedMoment = 0L
    private var minOffset = Long.MAX_VALUE

    @JvmStatic
    @Synchronized
    fun setLastRenderedFrameTimestamp(timestamp: Long) {
        if (timestamp < lastRenderedFrameTimestamp) {
            minOffset = Long.MAX_VALUE
        }
        lastRenderedFrameTimestamp = timestamp
        lastRenderedMoment = SystemClock.elapsedRealtime()
        minOffset = minOf(minOffset, lastRenderedMoment - timestamp)
    }

    /** The delay in milliseconds of the last rendered frame. */
    @JvmStatic
    @Synchronized
    fun calculate(): Double {
        if (minOffset == Long.MAX_VALUE) {
            return 0.0
        }
        return (lastRenderedMoment - lastRenderedFrameTimestamp - minOffset).toDouble()
    }
}
