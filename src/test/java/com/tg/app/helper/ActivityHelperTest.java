/*
 * Calls each ActivityHelper navigation method and reads the started Intent back from Robolectric's
 * shadow of the context. Each test checks the target class by name and the extras and flags that
 * the target screen reads. The swap-screen test instead writes a flag with setSwapScreen and reads
 * it back under other device and user keys to show that each pair is stored apart.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The navigation helpers start the screen they name with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityHelperTest {
    /**
     * Application context shared by the tests; activities started from it are recorded by
     * shadowOf(app) rather than launched.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void deviceListPageClearsTheScreensAboveIt() {
        ActivityHelper.gotoDeviceListPage(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.DeviceListActivity", started.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is tested by mask because other flags may be set as well.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void connectScreenGetsTheWifiAndBindExtras() {
        // A start time of 0L counts as none given, so no start-time extra is expected below; the
        // false sound flag arrives as EXT_PLAY_SOUND.
        ActivityHelper.goToConnectActivity(app, "home", "secret", "uuid-1", "token", 0L, "scan", false, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.add.ApConnectActivityEx", started.getComponent().getClassName());
        assertEquals("home", started.getStringExtra("wifi_network"));
        assertEquals("secret", started.getStringExtra("wifi_network_pwd"));
        assertEquals("uuid-1", started.getStringExtra("wifi_uuid"));
        assertEquals("token", started.getStringExtra("bind_token"));
        assertEquals("scan", started.getStringExtra("ext_from_connect"));
        // The default of true makes the check meaningful, since false can only come from the extra
        // itself.
        assertFalse(started.getBooleanExtra("EXT_PLAY_SOUND", true));
        // No start time given: the screen takes its own start.
        assertFalse(started.hasExtra("ext_bind_statr_times"));
    }

    @Test
    public void resetGoesToTheGivenScreenOrTheResetGuide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null target intent the helper falls back to ResetDeviceActivity.
        ActivityHelper.jump2ResetDeviceActivity(activity, "uuid-2", null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.add.ResetDeviceActivity", started.getComponent().getClassName());
        assertEquals("uuid-2", started.getStringExtra("wifi_uuid"));

        // A given intent keeps its own target class, and the helper adds the uuid extra to it.
        Intent given = new Intent().setClassName(activity, "com.tg.app.activity.device.add.ResetErrorDeviceActivity");
        ActivityHelper.jump2ResetDeviceActivity(activity, "uuid-3", given);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.add.ResetErrorDeviceActivity", started.getComponent().getClassName());
        assertEquals("uuid-3", started.getStringExtra("wifi_uuid"));
    }

    @Test
    public void screenSwapIsKeptPerDeviceAndUser() {
        // The flag is stored under both uuid-4 and user 7, so changing either key reads back
        // false.
        ActivityHelper.setSwapScreen(app, "uuid-4", 7, true);
        assertTrue(ActivityHelper.getSwapScreen(app, "uuid-4", 7));
        assertFalse(ActivityHelper.getSwapScreen(app, "uuid-4", 8));
        assertFalse(ActivityHelper.getSwapScreen(app, "uuid-5", 7));
    }
}
