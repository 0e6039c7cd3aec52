package com.brirolin.core.buffering

/**
 * The buffering of the video being played, in milliseconds: the buffer threshold, the most an
 * adaptive buffer may grow to, the threshold at which playback starts without waiting for the
 * cache, and whether each frame is held for at least its own interval.
 */
object VideoBufferingConfigure {
    @JvmStatic
    var threshold: Long = 0L

    @JvmStatic
    var maxAdaptiveThreshold: Long = 0L

    @JvmStatic
    var offOnStartThreshold: Long = 0L

    @JvmStatic
    var enableDynamicFrameInterval: Boolean = false
}
