package com.tg.app.activity.device;

import static com.ixdevex.icam.data.deviceconfig.courtyardlight.source.DefaultCourtyardLightDataSource.TCI_CMD_SET_LIGHTING_OPEN;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Switch;

import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingOpenControl;
import com.tg.app.R;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightActivity;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;

/** A courtyard light's live view: its switch under the player turns the light off on the camera, its more settings open the light's settings. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewCourtyardLightTest {
    private final StandInCamera camera = StandInCamera.get("CAM000000001");

    @After
    public void forgetTheLight() {
        camera.settings.remove(TCI_CMD_SET_LIGHTING_OPEN);
        camera.settings.remove(TCI_CMD_SET_LIGHTING_OPEN + 2);
    }

    @Test(timeout = 120000)
    public void theLiveViewsSwitchTurnsTheLightOffAndOpensItsSettings() throws Exception {
        camera.settings.put(TCI_CMD_SET_LIGHTING_OPEN, new LightingOpenControl(1).toByteArray());
        CameraViewActivity activity = CameraViewActivityTest.open(device -> device.abilities = "{\"CourtyardLight\":1}");
        CameraViewActivityTest.await(() -> activity.findViewById(R.id.switchLight) != null
                && ((Switch) activity.findViewById(R.id.switchLight)).isChecked());

        activity.findViewById(R.id.switchLight).performClick();
        CameraViewActivityTest.await(() -> camera.settings.get(TCI_CMD_SET_LIGHTING_OPEN)[0] == 0);
        assertEquals(0, LightingOpenControl.Companion.fromByteArray(camera.settings.get(TCI_CMD_SET_LIGHTING_OPEN)).getStatus());

        Application app = ApplicationProvider.getApplicationContext();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        activity.findViewById(R.id.btnMoreSettings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(CourtyardLightActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(CloudServer.state.devices.get("CAM000000001").uuid, ((DeviceItem) settings.getParcelableExtra(CourtyardLightActivity.ARG_DEVICE)).uuid);
        CameraViewActivityTest.close();
    }
}
