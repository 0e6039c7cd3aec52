package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import p2p.standin.StandInCamera;
import stub.cloud.StandInApp;

/** The white light's mode: shown, changed on the camera and shown again; refused while offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoubleLightActivityTest {

    /**
     * Reuses the shared opener, which initialises the app and puts the info under
     * "settings_ext_device_info".
     */
    private static DoubleLightActivity open(DeviceSettingsInfo info) {
        return LightTimesActivityTest.open(DoubleLightActivity.class, info);
    }

    /**
     * The adapter's select position is the checked row.
     */
    private static int checkedRow(DoubleLightActivity activity) {
        return activity.getAdapter().getSelectPosition();
    }

    @Test
    public void theModeSetOnTheCameraIsShownAgain() throws Exception {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-DOUBLE-LIGHT";
        info.doubleLight = 1;
        DoubleLightActivity activity = open(info);
        // doubleLight 1 opens with row 0 checked.
        assertEquals(0, checkedRow(activity));
        // The click below is sent to the camera, so the connection must be up first or the change
        // is not expected to arrive.
        assertTrue(StandInApp.waitFor(() -> CameraHub.getInstance().getCamera(info.uuid).isConnected()));

        // Taps position 2 with id 2; no row view is needed for the listener.
        activity.getListView().performItemClick(null, 2, 2);
        // The result is awaited rather than read at once, because it is set only after the change
        // has gone through.
        assertTrue(StandInApp.waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK));
        DeviceSettingsInfo changed = shadowOf(activity).getResultIntent().getParcelableExtra("settings_ext_device_info");
        assertEquals(2, changed.doubleLight);
        // Row 2 must be checked again on a fresh screen that knows only the returned info.
        assertEquals(2, checkedRow(open(changed)));
    }

    @Test
    public void anOfflineCameraKeepsTheMode() {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-DOUBLE-LIGHT-OFF";
        info.doubleLight = 0;
        // Marked offline before the screen opens, so it never gets a connection.
        StandInCamera.get(info.uuid).online = false;
        DoubleLightActivity activity = open(info);
        activity.getListView().performItemClick(null, 2, 2);
        // doubleLight 0 shows row 1, and the tap on row 2 must not move the check.
        assertEquals(1, checkedRow(activity));
        // No value reached the camera for this setting.
        assertNull(StandInCamera.get(info.uuid).settings.get(32792));
    }
}
