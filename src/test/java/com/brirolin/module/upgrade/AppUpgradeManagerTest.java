package com.brirolin.module.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.network.socket.http.TGHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;

/** The app asks the cloud for its latest version and offers the upgrade when there is a newer one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpgradeManagerTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        TGHttp.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent nextScreen() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 120 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        CloudServer.state.appVersionNo = 999;
        AppUpgradeManager.getVersionData(activity);
        assertEquals(UpgradeDialogActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        CloudServer.state.appVersionNo = 0;
        AppUpgradeManager.getVersionData(activity);
        assertNull(nextScreen());
        CloudServer.state.appVersionNo = 1;
    }
}
