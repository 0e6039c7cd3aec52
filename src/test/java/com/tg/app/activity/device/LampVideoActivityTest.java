package com.tg.app.activity.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.app.R;
import com.tg.app.activity.device.list.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.cloud.CloudServer;

/** Nothing in the app starts this page; opened directly, it hosts the home tabs and Back only sends the app to the background. */
@RunWith(RobolectricTestRunner.class)
public class LampVideoActivityTest {

    @Test
    public void hostsTheHomeTabsAndBackKeepsItOpen() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        // left at the end (paused, stopped, destroyed), so that its home tabs' list reaches no later test
        try (ActivityController<LampVideoActivity> page = Robolectric.buildActivity(LampVideoActivity.class).setup()) {
            LampVideoActivity activity = page.get();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.child_container) instanceof HomeFragment);
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
        }
    }
}
