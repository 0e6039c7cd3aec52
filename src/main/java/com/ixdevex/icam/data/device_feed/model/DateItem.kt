package com.ixdevex.icam.data.device_feed.model

/** A weekday as a timed feeding shows it: its name and whether the feeding repeats on it. */
data class DateItem(
    val name: String,
    val isRepeat: Boolean
)
