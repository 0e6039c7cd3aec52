/*
 * Checks the pan-tilt pad and a bottom dialog under Robolectric. pad() builds a PtzControlView
 * laid out as a 200 by 200 px square, and its listener from recorder appends every callback to
 * commands as a string such as "long" plus the command number. touch feeds one synthetic
 * MotionEvent straight into dispatchTouchEvent. Each pad test compares the whole recorded
 * sequence, so both the order and the count of callbacks matter. TimeRuleViewTest reuses touch.
 */
package com.zaldefen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PtzControlViewTest {

    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty
     * list.
     */
    private final List<String> commands = new ArrayList<>();

    private PtzControlView pad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PtzControlView pad = new PtzControlView(activity);
        pad.setClickable(true);
        // The tests read their coordinates against this square: (100,10) is the top middle and
        // gives UP, (190,100) is the right edge and gives RIGHT, and (10,100) is the left middle
        // and gives LEFT.
        pad.layout(0, 0, 200, 200);
        pad.setOnPtzControlTouchListener(recorder(commands));
        return pad;
    }

    /** A pad listener that writes each command it is given into commands. */
    public static PtzView.OnPtzControlTouchListener recorder(List<String> commands) {
        // Each callback is recorded as text, so a test can compare one list against the exact
        // order of long, short and stop calls.
        return new PtzView.OnPtzControlTouchListener() {
            @Override
            public void onLongCmd(int ptzCmd) {
                commands.add("long" + ptzCmd);
            }

            @Override
            public void onShortCmd(int ptzCmd) {
                commands.add("short" + ptzCmd);
            }

            @Override
            public void onStopCmd() {
                commands.add("stop");
            }
        };
    }

    public static void touch(View view, int action, float x, float y) {
        // Each call stamps its event with its own current uptime as both the down time and the
        // event time, so the events of one gesture do not share the DOWN's down time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void pressSlideAndReleaseSendsLongStopAndStop() {
        PtzControlView pad = pad();
        touch(pad, MotionEvent.ACTION_DOWN, 100, 10);
        // Sliding into the right region ends UP with a stop and starts RIGHT, which gives the
        // first "stop" and the second "long" in the expected list.
        touch(pad, MotionEvent.ACTION_MOVE, 190, 100);
        // The flag is set before the release, and the release then sends stop. The next test shows
        // that without the flag a release sends a short command.
        pad.setSendPTZCmd(true);
        touch(pad, MotionEvent.ACTION_UP, 190, 100);
        assertEquals(List.of("long" + PtzView.AVIOCTRL_PTZ_UP, "stop", "long" + PtzView.AVIOCTRL_PTZ_RIGHT, "stop"), commands);
    }

    @Test
    public void tapWhoseLongCommandWasNotTakenSendsShortCommand() {
        PtzControlView pad = pad();
        touch(pad, MotionEvent.ACTION_DOWN, 10, 100);
        // The release happens at the same point without setSendPTZCmd(true), so a short LEFT
        // follows the long LEFT and no stop is recorded.
        touch(pad, MotionEvent.ACTION_UP, 10, 100);
        assertEquals(List.of("long" + PtzView.AVIOCTRL_PTZ_LEFT, "short" + PtzView.AVIOCTRL_PTZ_LEFT), commands);
    }

    @Test
    public void bottomFullDialogClosesOnBackgroundTapUnlessTurnedOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomFullDialog dialog = new BottomFullDialog(activity, new TextView(activity));
        // Dismiss-on-touch is turned off before show.
        dialog.setOnTouchDismiss(false);
        dialog.show();
        // The first child of the window's content frame is taken as the background that is tapped.
        View background = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        ((android.view.ViewGroup) background).getChildAt(0).performClick();
        // With dismiss-on-touch off, the tap leaves the dialog open.
        assertTrue(dialog.isShowing());
        // Turning the flag on after show takes effect on the dialog that is already shown.
        dialog.setOnTouchDismiss(true);
        ((android.view.ViewGroup) background).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }
}
