package com.brirolin.module.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.network.socket.http.TGHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The app asks the cloud for its latest version and offers the upgrade when there is a newer one. */
@RunWith(RobolectricTestRunner.class)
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
        // three seconds at the most: a version not newer starts nothing
        long end = System.currentTimeMillis() + 3000;
        Intent[] next = new Intent[1];
        StandInApp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || System.currentTimeMillis() > end);
        return next[0];
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        CloudServer.state.appVersionNo = 999;
        CloudServer.state.appVersionCode = "9.9.9";
        AppUpgradeManager.getVersionData(activity);
        Intent offer = nextScreen();
        assertEquals(UpgradeDialogActivity.class.getName(), offer.getComponent().getClassName());

        // The offer shows the new version; taking it asks for the install permission, then downloads.
        UpgradeDialogActivity dialog = Robolectric.buildActivity(UpgradeDialogActivity.class, offer).setup().get();
        assertEquals("9.9.9", ((TextView) dialog.findViewById(R.id.version_text)).getText().toString());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent permission = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(dialog).receiveResult(permission, Activity.RESULT_OK, null);
        assertEquals(DownloadService.class.getName(), shadowOf(dialog).getNextStartedService().getComponent().getClassName());
        CloudServer.state.appVersionCode = "1.0.0";
        CloudServer.state.appVersionNo = 1;
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        CloudServer.state.appVersionNo = 0;
        AppUpgradeManager.getVersionData(activity);
        assertNull(nextScreen());
        CloudServer.state.appVersionNo = 1;
    }
}
