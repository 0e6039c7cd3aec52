/*
 * Checks the calendar dialog in a Robolectric activity: when shown for today's date, its title
 * must contain the current year. It also checks that the day-step helpers roll over month and year
 * ends.
 */
package com.ixdevex.icam.core.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdevex.icam.core.widget.R;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarDialogTest {

    @Test
    public void dialogOpensOnTheCurrentMonth() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CalendarDialog dialog = new CalendarDialog();
        dialog.setSelectedDate(LocalDate.now());
        dialog.show(activity, null);
        // Runs the work queued on the main looper, so whatever show posted has happened before the
        // dialog and its binding are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        YearMonth now = YearMonth.now();
        TextView title = dialog.getViewBinding().getRoot().findViewById(R.id.yearMonthTitle);
        // Only the year is checked, so the assertion does not depend on how the title writes the
        // month.
        assertTrue(title.getText().toString().contains(String.valueOf(now.getYear())));
    }

    @Test
    public void neighbouringDaysCrossMonthEnds() {
        // 2024 is a leap year, so the day after 29 February must be 1 March. The next line steps
        // back across a year end.
        assertEquals(LocalDate.of(2024, 3, 1), CalendarExtKt.getNextDay(LocalDate.of(2024, 2, 29)));
        assertEquals(LocalDate.of(2023, 12, 31), CalendarExtKt.getPreviousDay(LocalDate.of(2024, 1, 1)));
    }
}
