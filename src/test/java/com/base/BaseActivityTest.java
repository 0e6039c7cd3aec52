/*
 * Runs a minimal BaseActivity subclass under Robolectric to check the shared toolbar. The title
 * set in initView must appear in device_name, and a click on back_toolbar must finish the screen.
 * A later modifyToolBar(null, false) must leave the title unchanged, and shouldSetStatusBarColor
 * must be false.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.module.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {
    public static class ToolbarActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that the views inflated by setContentView
            // resolve their attributes against it.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.toolbar);
            // initView runs only after setContentView, because modifyToolBar writes into toolbar
            // views that must already be in the view tree.
            initView();
        }

        @Override
        public void initView() {
            modifyToolBar("Settings");
        }
    }

    @Test
    public void toolbarShowsTheTitleAndBackClosesTheScreen() {
        // setup() drives create, start and resume, so onCreate has built the toolbar before the
        // first assertion.
        ToolbarActivity activity = Robolectric.buildActivity(ToolbarActivity.class).setup().get();
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.device_name)).getText().toString());
        activity.showLoading();
        activity.findViewById(R.id.back_toolbar).performClick();
        assertTrue(activity.isFinishing());
        activity.hideLoading();
        // A null title leaves "Settings" in place, as the next assertion checks.
        activity.modifyToolBar(null, false);
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.device_name)).getText().toString());
        assertFalse(activity.shouldSetStatusBarColor());
    }
}
