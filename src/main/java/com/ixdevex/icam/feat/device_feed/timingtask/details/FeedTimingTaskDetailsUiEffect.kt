/*
 * UI effects for the timing-task details screen: either a Toast carrying a message string or a
 * Finish carrying a task list.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTaskItem

sealed class FeedTimingTaskDetailsUiEffect {
    data class Toast(val msg: String) : FeedTimingTaskDetailsUiEffect()

    /**
     * Unlike Toast, Finish carries data: a whole list of FeedTimingTaskItem rather than a single
     * item.
     */
    data class Finish(val result: List<FeedTimingTaskItem>) : FeedTimingTaskDetailsUiEffect()
}
