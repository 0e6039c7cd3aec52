package com.ixdevex.icam.feat.device_feed.timingtask

import com.ixdevex.icam.data.device_feed.model.FeedTimingTask

/** The tasks as the repository keeps them. */
fun List<FeedTimingTaskItem>.toTaskList(): List<FeedTimingTask> = map {
    FeedTimingTask(time = it.time, amount = it.amount, repeatList = it.repeatList, isSwitched = it.isSwitched)
}

/** The tasks as the list shows them, none checked. */
fun List<FeedTimingTask>.toTaskItemList(): List<FeedTimingTaskItem> = map {
    FeedTimingTaskItem(time = it.time, repeatList = it.repeatList, amount = it.amount, isSwitched = it.isSwitched)
}
