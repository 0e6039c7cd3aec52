/*
 * Exercises the playback ruler. A drag or a call from code moves the current time, and the
 * listener gets scrolled and changed reports. A user drag clears the flag that marks the time as
 * set automatically. Values past the end of the day clamp to MAX_TIME. isCarEvent looks up
 * positions among the time parts. Gestures are sent with PtzControlViewTest.touch.
 */
package com.zaldefen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.tg.app.widget.WidgetsTest;

/** The playback ruler: a drag moves the time under the cursor, and the listener hears of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeRuleViewTest {

    /**
     * Adds the view to a new FrameLayout and then sizes it through WidgetsTest.layout. The
     * FrameLayout itself is not attached to a window.
     */
    static void layout(View view, int width, int height) {
        FrameLayout parent = new FrameLayout(view.getContext());
        parent.addView(view);
        WidgetsTest.layout(view, width, height);
    }

    @Test
    public void dragReportsTheTimeUnderTheCursor() {
        TimeRuleView view = new TimeRuleView(ApplicationProvider.getApplicationContext());
        // The 1000 px width sets the pixel-to-seconds scale used for the drag below.
        layout(view, 1000, 100);
        List<String> heard = new ArrayList<>();
        view.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public boolean canScrolled() {
                return true;
            }

            @Override
            public void onScrolled(int time) {
                heard.add("scrolled " + time);
            }

            @Override
            public void onTimeChanged(int time) {
                heard.add("changed " + time);
            }
        });
        // 3600 s is 01:00. Passing false here reports nothing: after the drag, heard holds only
        // the drag's two entries, while the later call with true adds a changed entry.
        view.setCurrentTime(3600, false);
        view.setCurTimeFrom("time_set_from_auto");
        assertTrue(view.isFromAuto());

        // Portrait shows 4 hours across 1000 px: 14.4 s a pixel, so 100 px left is 1440 s later.
        PtzControlViewTest.touch(view, MotionEvent.ACTION_DOWN, 600, 50);
        // A 100 px move to the left gives 3600 + 1440 = 5040 s.
        PtzControlViewTest.touch(view, MotionEvent.ACTION_MOVE, 500, 50);
        PtzControlViewTest.touch(view, MotionEvent.ACTION_UP, 500, 50);

        assertEquals(5040, view.getCurrentTime());
        // The drag gives exactly one scrolled report and then one changed report, both with the
        // new time.
        assertEquals(Arrays.asList("scrolled 5040", "changed 5040"), heard);
        // A user drag clears the automatic flag that was set above.
        assertFalse(view.isFromAuto());

        // The day ends at 23:59:59.
        view.setCurrentTime(90000, true);
        // 90000 s is past the 86400 s in a day, so the value clamps to MAX_TIME, which is 86399.
        assertEquals(TimeRuleView.MAX_TIME, view.getCurrentTime());
        // Index 2 follows the drag's two entries. The change is reported with the clamped value,
        // not with 90000.
        assertEquals("changed 86399", heard.get(2));
    }

    @Test
    public void carEventsAreTheTripEndParts() {
        TimeRuleView view = new TimeRuleView(ApplicationProvider.getApplicationContext());
        TimeRuleView.TimePart trip = new TimeRuleView.TimePart();
        trip.startTime = 100;
        trip.endTime = 200;
        trip.eventType = "trip_end";
        TimeRuleView.TimePart motion = new TimeRuleView.TimePart();
        motion.startTime = 300;
        motion.endTime = 400;
        motion.eventType = "motion";
        // Only trip runs from 100 to 200 and is tagged trip_end. motion runs from 300 to 400.
        view.setTimePartList(Arrays.asList(trip, motion));

        // The end time counts as inside the part.
        assertTrue(view.isCarEvent(200));
        assertFalse(view.isCarEvent(201));
        // 350 lies inside a part, but that part's type is motion, so only trip_end parts count as
        // car events.
        assertFalse(view.isCarEvent(350));
    }
}
