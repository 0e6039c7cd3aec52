package com.ixdevex.icam.feat.device_feed.timingtask

import com.ixdevex.icam.data.device_feed.model.DeviceFeedTimingTask
import java.util.Locale

/** The tasks as the feeder keeps them: hour and minute of "HH:mm:ss", the days as bits. */
fun List<FeedTimingTaskItem>.toTaskList(): List<DeviceFeedTimingTask> = map {
    val (hour, minute) = it.time.split(":").map(String::toInt)
    DeviceFeedTimingTask(hour, minute, it.repeatFlag, if (it.isSwitched) 1 else 0, it.amount)
}

/** The tasks as the list shows them, none checked; bit i marks the i-th day of the week names. */
fun List<DeviceFeedTimingTask>.toTaskItemList(): List<FeedTimingTaskItem> = map { task ->
    val days = FeedTimingTaskItem().repeatList.mapIndexed { i, day -> day.copy(isRepeat = task.repeat and (1 shl i) != 0) }
    FeedTimingTaskItem(String.format(Locale.US, "%02d:%02d:00", task.hour, task.minute), days, task.amount, task.enabled == 1)
}

fun List<FeedTimingTaskItem>.isCheckedAll(): Boolean = all { it.isChecked }
