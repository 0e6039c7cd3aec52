/*
 * Drives the live view's tab row and focus bar through clicks and touch events and records every
 * callback as a string, so that order is checked as well as content. It borrows the layout and
 * touch helpers of sibling test classes, and advances the main looper's clock when a press has to
 * last.
 */
package com.zaldefen.view;

import static com.zaldefen.view.PtzControlViewTest.touch;
import static com.zaldefen.view.TimeRuleViewTest.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The live view's tab row and focus bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlViewsTest {

    /**
     * Clicking the third tab turns the pager to page 2. The listener hears the selection before
     * the click.
     */
    @Test
    public void tabClickTurnsThePagerAndTellsTheListener() {
        Context context = ApplicationProvider.getApplicationContext();
        ViewPager pager = new ViewPager(context);
        // A bare adapter with three pages. Each page is a plain View that is added to the
        // container and also used as its own key, so isViewFromObject compares by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        TGTabSwitchView tabs = new TGTabSwitchView(context);
        List<String> heard = new ArrayList<>();
        // The pager is attached before the labels are set. After setText, the row holds one child
        // per label.
        tabs.setViewPager(pager);
        tabs.setTabEventListener(new TGTabSwitchView.TabEventListener() {
            @Override
            public void onPageClick(int position) {
                heard.add("click " + position);
            }

            @Override
            public void onPageSelected(int position) {
                heard.add("selected " + position);
            }
        });
        // The labels are split at commas, one tab each, and the list gives each tab its mark
        // ("new" on the middle one). The two numbers are passed as they stand.
        tabs.setText("Live,Cloud,SD", Arrays.asList("", "new", ""), context, 100, 0);
        assertEquals(3, tabs.getChildCount());

        tabs.getChildAt(2).performClick();

        assertEquals(2, pager.getCurrentItem());
        // Selected comes before click, so the pager has turned before the click is reported.
        assertEquals(Arrays.asList("selected 2", "click 2"), heard);
    }

    /**
     * On a 40 by 200 bar, a quick tap near the top (y 20) counts as zoom in and sends short
     * command 13. A press near the bottom (y 180) that is held one second counts as zoom out and
     * sends long command 14, then stop on release.
     */
    @Test
    public void focusBarSendsShortThenLongCommands() {
        TGFocusingView focus = new TGFocusingView(ApplicationProvider.getApplicationContext());
        layout(focus, 40, 200);
        List<String> heard = new ArrayList<>();
        focus.setFocusTouchListener(new TGFocusingView.OnFocusTouchListener() {
            @Override
            public void onTouch(boolean isTouchDown, boolean isZoomIn) {
                heard.add("touch " + isTouchDown + " " + isZoomIn);
            }

            @Override
            public void onShortCmd(int cmd) {
                heard.add("short " + cmd);
            }

            @Override
            public void onLongCmd(int cmd) {
                heard.add("long " + cmd);
                // Flags the command as sent from inside the long-command callback, as a caller
                // would. The expected list has stop right after this long command.
                focus.setSendFocusCmd(true);
            }

            @Override
            public void onStopCmd() {
                heard.add("stop");
            }
        });

        touch(focus, MotionEvent.ACTION_DOWN, 20, 20);
        touch(focus, MotionEvent.ACTION_UP, 20, 20);
        touch(focus, MotionEvent.ACTION_DOWN, 20, 180);
        // Moves the main looper's clock on by one second while the finger is still down, so this
        // press is reported as long instead of short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(focus, MotionEvent.ACTION_UP, 20, 180);

        // Each press is framed by its touch-down and touch-up reports. The short command arrives
        // before the release, and stop arrives before the final release report.
        assertEquals(Arrays.asList("touch true true", "short 13", "touch false true",
                "touch true false", "long 14", "stop", "touch false false"), heard);
    }
}
