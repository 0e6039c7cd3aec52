package com.tg.app.activity.device;

import static com.ixdevex.icam.data.deviceconfig.courtyardlight.source.DefaultCourtyardLightDataSource.TCI_CMD_SET_LIGHTING_OPEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingOpenControl;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest;
import com.tg.app.R;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightActivity;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.StandInApp;

/** A courtyard light's live view: its switch under the player turns the light off on the camera, its more settings open the light's settings. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewCourtyardLightTest {
    /**
     * Added in a field initializer, so the light is on the account before the list is opened.
     */
    private final CloudState.Device light = CloudServer.state.addDevice("LITE00000001", "Yard light", "wifi");
    private final StandInCamera camera = StandInCamera.get(light.uuid);

    @After
    public void forgetTheLight() {
        StandInApp.leaveAll();
        CameraViewActivityTest.close();
        // Removing it keeps the light off the device lists of later tests in the run.
        CloudServer.state.devices.remove(light.uuid);
    }

    /** The light tapped on the device list: its switch, then its More under the PTZ pad its features bring, tapped on the screen. */
    @Test(timeout = 120000)
    public void theLiveViewsSwitchTurnsTheLightOffAndOpensItsSettings() throws Exception {
        light.abilities = "{\"CourtyardLight\":1}";
        // The light starts on (status 1), so the switch should read checked once the screen takes
        // the camera's state.
        camera.settings.put(TCI_CMD_SET_LIGHTING_OPEN, new LightingOpenControl(1).toByteArray());
        CameraViewActivity activity = CameraViewActivityTest.openFromTheList(light.name);
        CameraViewActivityTest.await(() -> activity.findViewById(R.id.ptz_control_view).isShown());
        assertTrue(activity.findViewById(R.id.ptz_control_view).isShown());
        CameraViewActivityTest.await(() -> activity.findViewById(R.id.switchLight) != null
                && ((Switch) activity.findViewById(R.id.switchLight)).isChecked());

        DeviceSettingActivityTest.tapOnScreen(activity.findViewById(R.id.switchLight));
        // Waits on the first byte of the stored setting; the next line decodes the whole value to
        // check its status.
        CameraViewActivityTest.await(() -> camera.settings.get(TCI_CMD_SET_LIGHTING_OPEN)[0] == 0);
        assertEquals(0, LightingOpenControl.Companion.fromByteArray(camera.settings.get(TCI_CMD_SET_LIGHTING_OPEN)).getStatus());

        DeviceSettingActivityTest.tapOnScreen(activity.findViewById(R.id.btnMoreSettings));
        // Robolectric records the started activity instead of running it, so the intent is read
        // back to check its target and device.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourtyardLightActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(light.uuid, ((DeviceItem) settings.getParcelableExtra(CourtyardLightActivity.ARG_DEVICE)).uuid);
    }
}
