package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.activity.device.DeviceListActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * A 4G solar camera's video row, opened from the device list's menu before any live view (nothing
 * the camera told of itself stored): the quality set on the camera is checked when the row is
 * opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarVideoSettingsActivityTest {
    private static final String UUID = "CAM-SOLAR";

    @After
    public void forgetDevice() {
        StandInApp.leaveAll();
        // The cloud state is static and outlives this test, so the device added here must be taken
        // out again.
        CloudServer.state.devices.remove(UUID);
    }

    @Test
    public void qualitySetOnTheCameraIsCheckedAgain() throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice(UUID, "Solar field", "sim").attrs = "{\"power\":\"solar\"}";
        DeviceSettingsActivity settings = DeviceSettingsActivityTest.settingsOf(DeviceListActivityTest.openList(), "Solar field");
        ListView qualities = DeviceSettingsActivityTest.<SolarVideoSettingsActivity>openRow(settings, R.string.settings_video)
                .findViewById(R.id.settings_list_limpid);
        assertEquals(0, ((SettingAdapter) qualities.getAdapter()).getSelectPosition());
        // The quality is to be set on the camera, so the click waits until the hub's camera for
        // this UUID reports a live connection.
        assertTrue(StandInApp.waitFor(() -> CameraHub.getInstance().getCamera(UUID).isConnected()));

        // Position and id 1 pick the second row, which the reopened adapter must then report as
        // selected position 1.
        qualities.performItemClick(null, 1, 1);
        // The row is opened from the settings screen's settingsInfo, so waiting until its
        // recordStream is 1 makes sure the second opening reads the new quality.
        assertTrue(StandInApp.waitFor(() -> settings.settingsInfo.recordStream == 1));
        ListView again = DeviceSettingsActivityTest.<SolarVideoSettingsActivity>openRow(settings, R.string.settings_video)
                .findViewById(R.id.settings_list_limpid);
        assertEquals(1, ((SettingAdapter) again.getAdapter()).getSelectPosition());
    }
}
