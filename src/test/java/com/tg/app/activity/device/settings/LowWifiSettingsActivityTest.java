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
 * A low-power Wi-Fi camera's video row, opened from the device list's menu before any live view
 * (nothing the camera told of itself stored): its awake time and quality set on the camera are
 * checked when the row is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class LowWifiSettingsActivityTest {
    /**
     * Used both to add the device and to remove it afterwards.
     */
    private static final String UUID = "CAM-LOW-WIFI";

    /**
     * The cloud state is static, so a device left behind would show up in later tests run in the
     * same process.
     */
    @After
    public void forgetDevice() {
        StandInApp.leaveAll();
        CloudServer.state.devices.remove(UUID);
    }

    @Test
    public void awakeTimeAndQualitySetOnTheCameraAreCheckedAgain() throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice(UUID, "Awake porch", "battery_wifi");
        DeviceSettingsActivity settings = DeviceSettingsActivityTest.settingsOf(DeviceListActivityTest.openList(), "Awake porch");
        LowWifiSettingsActivity screen = DeviceSettingsActivityTest.openRow(settings, R.string.settings_video);
        ListView times = screen.findViewById(R.id.settings_list_times);
        ListView qualities = screen.findViewById(R.id.settings_list_limpid);
        // This camera offers two quality rows.
        assertEquals(2, qualities.getCount());
        assertTrue(StandInApp.waitFor(() -> CameraHub.getInstance().getCamera(UUID).isConnected()));

        // Row 1 of the awake times stands for 40 in max_awake_time.
        times.performItemClick(null, 1, 1);
        assertTrue(StandInApp.waitFor(() -> settings.settingsInfo.max_awake_time == 40));
        // Row 1 of the qualities stands for recordStream 1.
        qualities.performItemClick(null, 1, 1);
        assertTrue(StandInApp.waitFor(() -> settings.settingsInfo.recordStream == 1));
        // Opened again from the same settings screen, whose info now carries both new values.
        LowWifiSettingsActivity again = DeviceSettingsActivityTest.openRow(settings, R.string.settings_video);
        assertEquals(1, ((SettingAdapter) ((ListView) again.findViewById(R.id.settings_list_times)).getAdapter()).getSelectPosition());
        assertEquals(1, ((SettingAdapter) ((ListView) again.findViewById(R.id.settings_list_limpid)).getAdapter()).getSelectPosition());
    }
}
