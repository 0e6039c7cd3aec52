package com.ixdevex.icam.data.device_yardlamp.model

import com.ixdevex.icam.data.common.model.device.TimeRange

/**
 * One timed switching of the yard lamp: when, on which days (bit 0 Monday), and whether it is on;
 * isChecked marks it in the list's delete mode.
 */
data class LampTimingTask(
    val timeRange: TimeRange = TimeRange.ZERO,
    val repeat: Int = 0,
    val enabled: Boolean = true,
    val isChecked: Boolean = false
)
