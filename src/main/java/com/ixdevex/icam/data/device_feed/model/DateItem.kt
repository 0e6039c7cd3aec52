package com.ixdevex.icam.data.device_feed.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A weekday as a timed feeding shows it: its name and whether the feeding repeats on it. */
@Parcelize
data class DateItem(
    val name: String,
    val isRepeat: Boolean
) : Parcelable
