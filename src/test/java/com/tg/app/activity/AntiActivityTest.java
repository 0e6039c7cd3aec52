/*
 * Checks the anti-flicker screen against the camera of StandInCamera. The app's base is set up
 * with a silent app module, a camera is connected through the hub and the screen opens for it. A
 * tap on the first frequency must change the camera's setting and send the app back to the device
 * list.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import p2p.standin.StandInCamera;
import stub.cloud.StandInApp;

/** Anti-flicker (nothing in the app opens it): the other frequency is sent to the camera, which confirms it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiActivityTest {

    @Test
    public void chosenFrequencyReachesTheCameraAndTheAppRestartsAtTheDeviceList() throws Exception {
        // The test runs under a plain Application, so the base is set up by hand.
        Application app = ApplicationProvider.getApplicationContext();
        StandInApp.registerSilentAppModule();
        TGApplicationBase.init(app);
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-ANTI";
        Camera camera = CameraHub.getInstance().getCamera(info.uuid);
        camera.connect();
        AntiActivity anti = Robolectric.buildActivity(AntiActivity.class,
                new Intent(app, AntiActivity.class).putExtra("settings_ext_device_info", info)).setup().get();
        // The camera connects while the screen opens; this waits at most 200 × 25 ms = 5 s before
        // the flags are read.
        for (int i = 0; i < 200 && !camera.isConnected(); i++) {
            Thread.sleep(25);
        }
        // Before the tap the second entry carries flag 1, so tapping entry 0 picks the other
        // frequency.
        assertEquals(1, anti.settingList.get(1).getFlag());

        ListView list = anti.findViewById(R.id.record_check_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(StandInApp.waitFor(() -> anti.isFinishing()));
        // The value the app sent is the fifth element of what StandInCamera holds under key 864
        // for this camera.
        assertEquals(1, StandInCamera.get(info.uuid).settings.get(864)[4]);
        assertEquals(1, anti.settingList.get(0).getFlag());
        assertEquals(DeviceListActivity.class.getName(), shadowOf(anti).getNextStartedActivity().getComponent().getClassName());
        // Disconnects so the camera's link does not outlast the test.
        camera.disconnect();
    }
}
