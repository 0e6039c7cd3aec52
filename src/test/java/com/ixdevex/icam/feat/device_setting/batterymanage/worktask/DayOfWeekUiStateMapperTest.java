/*
 * Checks the two mapper functions that convert between days of the week and the day list's
 * DayOfWeekUiState entries.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask;

import static org.junit.Assert.assertEquals;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A work task's repeat days as the day list shows them, and back. */
public class DayOfWeekUiStateMapperTest {

    @Test
    public void allSevenDaysShownAndTheRepeatDaysChecked() {
        List<DayOfWeekUiState> states = DayOfWeekUiStateMapperKt.toDayOfWeekUiStateList(
                Arrays.asList(DayOfWeek.MONDAY, DayOfWeek.SUNDAY));
        // Two days in give seven states, with Monday first, and mapping back returns the same two
        // days.
        assertEquals(7, states.size());
        assertEquals(DayOfWeek.MONDAY, states.get(0).getDayOfWeek());
        assertEquals(Arrays.asList(DayOfWeek.MONDAY, DayOfWeek.SUNDAY), DayOfWeekUiStateMapperKt.toDayOfWeekList(states));
    }

    @Test
    public void checkingADayAddsItToTheRepeat() {
        List<DayOfWeekUiState> states = new ArrayList<>();
        for (DayOfWeekUiState state : DayOfWeekUiStateMapperKt.toDayOfWeekUiStateList(Arrays.asList(DayOfWeek.FRIDAY))) {
            // Tuesday is copied with true as its last argument. The list mapped back is in week
            // order, Tuesday before Friday, not in the order the days were checked.
            states.add(state.getDayOfWeek() == DayOfWeek.TUESDAY ? state.copy(state.getName(), state.getDayOfWeek(), true) : state);
        }
        assertEquals(Arrays.asList(DayOfWeek.TUESDAY, DayOfWeek.FRIDAY), DayOfWeekUiStateMapperKt.toDayOfWeekList(states));
    }
}
