/*
 * Exercises AppTitleActivity through TitledActivity, whose binding is a bare FrameLayout. One test
 * checks that the title bar is a child of the Android content view. It also checks that the
 * binding root's top margin equals the status bar height plus the title bar height, is not doubled
 * by turning safe-zone mode on again, and drops to 0 when it is turned off. Another test checks
 * that the title bar's first child finishes the activity. A third drives the loading indicator's
 * show delay and minimum display time with the main looper's clock.
 */
package com.ixdevex.icam.core.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.BarUtils;
import com.ixdevex.icam.core.base.ktx.ActivityKtKt;

import java.time.Duration;

import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppTitleActivityTest {

    public static class TitledActivity extends AppTitleActivity<ViewBinding> {
        @Override
        public Function1<LayoutInflater, ViewBinding> getBindingInflater() {
            // The lambda returned here is itself the ViewBinding: it implements getRoot, which
            // yields the frame made from the inflater's context.
            return inflater -> {
                FrameLayout frame = new FrameLayout(inflater.getContext());
                return () -> frame;
            };
        }
    }

    private static int topMargin(TitledActivity activity) {
        return ((ViewGroup.MarginLayoutParams) activity.getViewBindingRoot().getLayoutParams()).topMargin;
    }

    private static TitledActivity start() {
        return Robolectric.buildActivity(TitledActivity.class).setup().get();
    }

    @Test
    public void titleBarSitsAboveContentAndSafeZoneMarginIsAppliedOnce() {
        TitledActivity activity = start();
        assertTrue(ActivityKtKt.getAndroidContentView(activity).indexOfChild(activity.getTitleBar()) >= 0);
        // The margin already covers both bars before setSafeZoneMode is called.
        int expected = BarUtils.getStatusBarHeight() + activity.getTitleBar().getLayoutParams().height;
        assertEquals(expected, topMargin(activity));
        // Turning the mode on a second time must leave the margin at the same value instead of
        // adding it again.
        activity.setSafeZoneMode(true);
        assertEquals(expected, topMargin(activity));
        activity.setSafeZoneMode(false);
        assertEquals(0, topMargin(activity));
    }

    @Test
    public void titleBarBackClickFinishes() {
        TitledActivity activity = start();
        // Child 0 of the title bar is taken as its back control.
        View back = activity.getTitleBar().getChildAt(0);
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingAppearsAfterItsDelayAndStaysItsMinimumTime() {
        TitledActivity activity = start();
        activity.showLoading("wait", 500);
        assertFalse(activity.isLoadingShowing());
        // With a 500 ms delay nothing shows at once; it shows only after the looper's clock moves
        // 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isLoadingShowing());
        // hideLoading(500) keeps the indicator up at first. 600 ms later it is gone.
        activity.hideLoading(500);
        assertTrue(activity.isLoadingShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(activity.isLoadingShowing());
    }
}
