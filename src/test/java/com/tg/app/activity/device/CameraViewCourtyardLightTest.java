package com.tg.app.activity.device;

import static com.ixdevex.icam.data.deviceconfig.courtyardlight.source.DefaultCourtyardLightDataSource.TCI_CMD_SET_LIGHTING_OPEN;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Switch;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.LightingOpenControl;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightActivity;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.CloudState;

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
        CloudServer.start();
        CloudState.Device cam = CloudServer.state.devices.get("CAM000000001");
        DeviceItem device = new DeviceItem(cam.uuid);
        device.id = cam.id;
        device.name = cam.name;
        device.device_type = cam.device_type;
        device.is_online = 1;
        device.abilities = "{\"CourtyardLight\":1}";
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        TGModuleRouter.getInstance().register(Proxy.newProxyInstance(IAppModule.class.getClassLoader(), new Class<?>[]{IAppModule.class},
                (proxy, method, args) -> method.getName().equals("equals") ? Boolean.FALSE : method.invoke(TGSdk.getInstance(), args)));
        TGSdk.getInstance().openCameraDevice(app, 1, device);
        ActivityController<CameraViewActivity> screen = Robolectric.buildActivity(CameraViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CameraViewActivity activity = screen.get();
        CameraViewActivityTest.await(() -> activity.findViewById(R.id.switchLight) != null
                && ((Switch) activity.findViewById(R.id.switchLight)).isChecked());

        activity.findViewById(R.id.switchLight).performClick();
        CameraViewActivityTest.await(() -> camera.settings.get(TCI_CMD_SET_LIGHTING_OPEN)[0] == 0);
        assertEquals(0, LightingOpenControl.Companion.fromByteArray(camera.settings.get(TCI_CMD_SET_LIGHTING_OPEN)).getStatus());

        while (shadowOf(app).getNextStartedActivity() != null) ;
        activity.findViewById(R.id.btnMoreSettings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(CourtyardLightActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(cam.uuid, ((DeviceItem) settings.getParcelableExtra(CourtyardLightActivity.ARG_DEVICE)).uuid);
        screen.pause().stop().destroy();
    }
}
