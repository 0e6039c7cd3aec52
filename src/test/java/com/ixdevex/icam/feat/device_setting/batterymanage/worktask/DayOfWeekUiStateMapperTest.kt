package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import java.time.DayOfWeek
import org.junit.Assert.assertEquals
import org.junit.Test

/** A work task's repeat days as the day list shows them, and back. */
class DayOfWeekUiStateMapperTest {

    @Test
    fun allSevenDaysShownAndTheRepeatDaysChecked() {
        val states = listOf(DayOfWeek.MONDAY, DayOfWeek.SUNDAY).toDayOfWeekUiStateList()
        assertEquals(7, states.size)
        assertEquals(DayOfWeek.MONDAY, states.first().dayOfWeek)
        assertEquals(listOf(DayOfWeek.MONDAY, DayOfWeek.SUNDAY), states.filter { it.isChecked }.map { it.dayOfWeek })
    }

    @Test
    fun checkingADayAddsItToTheRepeat() {
        val states = listOf(DayOfWeek.FRIDAY).toDayOfWeekUiStateList()
            .map { if (it.dayOfWeek == DayOfWeek.TUESDAY) it.copy(isChecked = true) else it }
        assertEquals(listOf(DayOfWeek.TUESDAY, DayOfWeek.FRIDAY), states.toDayOfWeekList())
    }
}
