package com.tg.app.activity.device.settings.sim;

import static com.ixdevex.icam.data.deviceconfig.sim.source.DefaultDeviceSimDataSource.TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Switch;
import android.widget.TextView;

import com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomepageActivity;
import com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomepageActivityTest;
import com.ixdevex.icam.data.deviceconfig.sim.model.DeviceSimConfig;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivityTest;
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
import stub.cloud.CloudState;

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
        CloudServer.state.devices.remove("CAM-SIM-PAGE");
    }

    /** The page opened as a user does: the 4G battery camera tapped on the device list, its home page's device sheet, the sheet's switch row. */
    @Test
    public void theExternalCardConfirmedOnThePageIsTheOneTheCameraUses() throws Exception {
        String uuid = "CAM-SIM-PAGE";
        CloudServer.start();
        CloudState.Device yard = CloudServer.state.addDevice(uuid, "SIM yard", "battery_sim");
        yard.iccid = "89860000000000000002";
        yard.abilities = "{\"SimSwitch\":1}";
        Map<Integer, byte[]> camera = StandInCamera.get(uuid).settings;
        camera.put(TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS, new DeviceSimConfig(2, "", new byte[4]).toByteArray());
        ActivityController<LowPowerHomepageActivity> home = Robolectric.buildActivity(LowPowerHomepageActivity.class,
                DeviceListActivityTest.tap(DeviceListActivityTest.openList(), "SIM yard")).setup();
        LowPowerHomepageActivityTest.sheetOf(home.get()).findViewById(com.ixdevex.icam.feat.device.R.id.rlSwitchSimCard).performClick();
        pages.add(Robolectric.buildActivity(SimSettingsActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup());
        SimSettingsActivity page = pages.get(0).get();
        Switch internal = page.findViewById(R.id.switchInternalSim);
        await(() -> internal.isChecked() && !page.getViewModel().getState().isLoading());

        ((Switch) page.findViewById(R.id.switchExternalSim)).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        // the page waits on the camera behind its loading dialog
        await(() -> page.getString(R.string.text_sim_switching_wait).contentEquals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_message)).getText()));
        await(() -> camera.get(TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS)[0] == 1);
        home.pause().stop().destroy();

        SimSettingsActivity again = open(uuid);
        await(() -> ((Switch) again.findViewById(R.id.switchExternalSim)).isChecked()
                && !((Switch) again.findViewById(R.id.switchInternalSim)).isChecked());
    }
}
