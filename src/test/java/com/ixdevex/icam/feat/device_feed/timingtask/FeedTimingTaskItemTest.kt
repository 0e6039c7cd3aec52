package com.ixdevex.icam.feat.device_feed.timingtask

import com.ixdevex.icam.data.device_feed.model.DateItem
import org.junit.Assert.assertEquals
import org.junit.Test

/** The feeding schedule: which days a feeding repeats on, and the tasks as the repository keeps them. */
class FeedTimingTaskItemTest {

    private val days = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

    private fun task(vararg repeatDays: Int, switched: Boolean = true) = FeedTimingTaskItem(
        time = "08:30:00",
        repeatList = days.mapIndexed { i, name -> DateItem(name, i in repeatDays) },
        amount = 3,
        isSwitched = switched,
    )

    @Test
    fun eachRepeatDayIsOneBit() {
        assertEquals(0b101, task(0, 2).repeatFlag)
        assertEquals(0b1111111, task(0, 1, 2, 3, 4, 5, 6).repeatFlag)
        assertEquals(0, task().repeatFlag)
    }

    @Test
    fun switchedOffTaskSurvivesTheRepositoryRoundTrip() {
        val tasks = listOf(task(1, 3), task(6, switched = false))
        val back = tasks.toTaskList().toTaskItemList()
        assertEquals(tasks, back)
        assertEquals(false, back[1].isSwitched)
    }
}
