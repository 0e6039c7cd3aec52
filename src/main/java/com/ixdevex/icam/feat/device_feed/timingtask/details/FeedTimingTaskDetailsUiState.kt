/*
 * Immutable state for the timing-task details screen, with every field a val, holding the time,
 * feed amount, repeatList, a loading flag and the visibility flags for both pickers.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

import com.ixdevex.icam.data.device_feed.model.DateItem

data class FeedTimingTaskDetailsUiState(
    val time: String = "00:00:00",
    val isTimePickerShowing: Boolean = false,

    val amount: Int = 1,
    val isFeedAmountPickerShowing: Boolean = false,
    val maxFeedAmount: Int = 1,

    val repeatList: List<DateItem> = emptyList(),
    val isLoading: Boolean = false
)
