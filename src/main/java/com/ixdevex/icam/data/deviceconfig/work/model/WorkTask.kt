/*
 * Parcelable scheduled task with a time range, its repeat days as DayOfWeek values, and a boolean
 * enabled flag.
 */
package com.ixdevex.icam.data.deviceconfig.work.model

import android.os.Parcelable
import com.ixdevex.icam.data.common.model.device.TimeRange
import java.time.DayOfWeek
import kotlinx.parcelize.Parcelize

@Parcelize
data class WorkTask(
    val timeRange: TimeRange,
    val repeat: List<DayOfWeek>,
    val enabled: Boolean
) : Parcelable
