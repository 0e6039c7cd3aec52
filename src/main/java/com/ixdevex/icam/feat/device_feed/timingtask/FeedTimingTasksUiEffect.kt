/*
 * One-shot events from the timing-tasks screen: finish, show a toast, or open task details with
 * device, feed config, tasks and an optional updatePosition.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.tg.data.bean.DeviceItem

sealed class FeedTimingTasksUiEffect {
    object Finish : FeedTimingTasksUiEffect()

    data class Toast(val msg: String): FeedTimingTasksUiEffect()

    data class NavTaskDetails(
        val deviceItem: DeviceItem,
        val feedConfig: FeedConfig,
        val tasks: List<FeedTimingTaskItem>,
        val updatePosition: Int? = null
    ): FeedTimingTasksUiEffect()
}
