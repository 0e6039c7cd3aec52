package com.tg.app.activity.device.settings.sim;

import static com.ixdevex.icam.data.deviceconfig.sim.source.DefaultDeviceSimDataSource.TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Switch;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimConfig;
import com.tg.app.R;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;

/** The SIM card page as the low-power home page's device dialog opens it: the other card, confirmed, is the camera's. */
@RunWith(RobolectricTestRunner.class)
public class SimSettingsActivityTest {

    private final List<ActivityController<SimSettingsActivity>> pages = new ArrayList<>();

    private SimSettingsActivity open(String uuid) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TGBusiness.getAppModule().goToSimSettingActivity(home, new DeviceItem(uuid));
        pages.add(Robolectric.buildActivity(SimSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup());
        return pages.get(pages.size() - 1).get();
    }

    /** A switch keeps polling the cloud for two minutes: closing the pages ends it with this test. */
    @After
    public void closePages() {
        pages.forEach(page -> page.pause().stop().destroy());
    }

    @Test
    public void theExternalCardConfirmedOnThePageIsTheOneTheCameraUses() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        String uuid = "CAM-SIM-PAGE";
        Map<Integer, byte[]> camera = StandInCamera.get(uuid).settings;
        camera.put(TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS, new DeviceSimConfig(2, "", new byte[4]).toByteArray());
        SimSettingsActivity page = open(uuid);
        Switch internal = page.findViewById(R.id.switchInternalSim);
        await(() -> internal.isChecked() && !page.getViewModel().getState().isLoading());

        ((Switch) page.findViewById(R.id.switchExternalSim)).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        await(() -> camera.get(TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS)[0] == 1);

        SimSettingsActivity again = open(uuid);
        await(() -> ((Switch) again.findViewById(R.id.switchExternalSim)).isChecked()
                && !((Switch) again.findViewById(R.id.switchInternalSim)).isChecked());
    }
}
