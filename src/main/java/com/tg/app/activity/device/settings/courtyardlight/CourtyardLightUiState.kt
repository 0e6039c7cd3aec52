/*
 * Holds one immutable snapshot of the courtyard light settings screen: light and auto-open flags,
 * brightness, the schedule list and loading progress.
 */
package com.tg.app.activity.device.settings.courtyardlight

import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightSchedule

data class CourtyardLightUiState(
    val isOpen: Boolean = false,
    val isClose: Boolean = false,
    val isAutoOpen: Boolean = false,
    val brightness: Int = 0,
    val timeRanges: List<CourtyardLightSchedule> = emptyList(),
    val isLoading: Boolean = false,
    val loadingCount: Int = 0,
)
