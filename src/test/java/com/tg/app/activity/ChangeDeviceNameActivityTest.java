/*
 * Renames a device through the rename screen against the local cloud server. Setup brings up the
 * app base, the server and the environment proxy, and it remembers a known device's name. Each
 * test saves through the toolbar and then checks the screen's result and the server's record.
 * Teardown restores the name, since the server's state lives on across tests.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.CloudState.Device;
import stub.cloud.StandInApp;

/** Renaming a device on the cloud: the new name comes back to the caller and stands on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangeDeviceNameActivityTest {
    /**
     * A record in CloudServer.state, so the server's rename changes it in place and the asserts
     * read it directly.
     */
    private Device device;
    private String name;
    private ChangeDeviceNameActivity activity;

    @Before
    public void openScreen() throws Exception {
        // The app's module is the start part's; the screen only tells it that it came to the front.
        StandInApp.registerSilentAppModule();
        TGApplicationBase.init(ApplicationProvider.getApplicationContext());
        CloudServer.start();
        EnvironmentProxy.initStatic();
        device = CloudServer.state.devices.get("CAM000000001");
        name = device.name;
    }

    /**
     * The server's state is shared by every test, so the name changed here must not leak into the
     * next one.
     */
    @After
    public void restoreName() {
        device.name = name;
    }

    /**
     * Opens the screen with the device's current name and the given id, types the new name and
     * taps save. It then waits up to waits × 25 ms for the screen to finish or a toast to show.
     */
    private void save(long deviceId, String name, int waits) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChangeDeviceNameActivity.class)
                .putExtra("ext_device_name", device.name)
                .putExtra("ext_device_id", deviceId);
        activity = Robolectric.buildActivity(ChangeDeviceNameActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.change_nick_name_edit_text)).setText(name);
        // Clears earlier toasts, or an old one would end the wait before this save has answered.
        ShadowToast.reset();
        activity.findViewById(R.id.toolbar_select).performClick();
        for (int i = 0; i < waits && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            // The sleep gives the network thread time, and idle then runs what it posted to the
            // main thread.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void renamedDeviceComesBackRenamed() throws Exception {
        // The spaces around the name are trimmed: "  Garden  " comes back, and is stored, as
        // "Garden".
        save(device.id, "  Garden  ", 200);
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Garden", shadow.getResultIntent().getStringExtra("ext_device_name"));
        assertEquals("Garden", device.name);
    }

    @Test
    public void blankNameIsNotSent() throws Exception {
        String before = device.name;
        // A blank name sends nothing and shows no toast, so the wait is cut to 4 × 25 ms = 100 ms.
        save(device.id, "   ", 4);
        assertFalse(activity.isFinishing());
        assertEquals(before, device.name);
    }

    @Test
    public void refusedRenameKeepsTheScreenOpen() throws Exception {
        // An id of -1 makes the rename fail: the failure toast shows and the screen stays open.
        save(-1, "Garden", 200);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(com.appbase.custom.R.string.device_name_changed_failure), ShadowToast.getTextOfLatestToast());
    }
}
