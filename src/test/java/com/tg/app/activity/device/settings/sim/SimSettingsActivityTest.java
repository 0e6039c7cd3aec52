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
import stub.cloud.StandInApp;

/** The SIM card page as the low-power home page's device dialog opens it: the other card, confirmed, is the camera's. */
@RunWith(RobolectricTestRunner.class)
public class SimSettingsActivityTest {

    /**
     * Holds each controller a test opens, home pages included, so that teardown can end them all
     * whichever helper opened them.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    private SimSettingsActivity open(String uuid) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TGBusiness.getAppModule().goToSimSettingActivity(home, new DeviceItem(uuid));
        // The router only starts an intent on the host; building the page from the host's next
        // started intent gives it the extras the router set.
        ActivityController<SimSettingsActivity> page = Robolectric.buildActivity(SimSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        pages.add(page);
        return page.get();
    }

    /** A switch keeps polling the cloud for two minutes: closing the pages ends it with this test. */
    @After
    public void closePages() {
        StandInApp.leaveAll();
        pages.forEach(page -> page.pause().stop().destroy());
        // Removing a uuid that was never added does nothing, so both removals can run after either
        // test.
        CloudServer.state.devices.remove("CAM-SIM-PAGE");
        CloudServer.state.devices.remove("CAM-SIM-CARD");
    }

    /** The page opened as a user does: the 4G battery camera of that name tapped on the device list, its home page's device sheet, the sheet's switch row. */
    private SimSettingsActivity openFromTheList(String name) throws Exception {
        ActivityController<LowPowerHomepageActivity> home = Robolectric.buildActivity(LowPowerHomepageActivity.class,
                DeviceListActivityTest.tap(DeviceListActivityTest.openList(), name)).setup();
        pages.add(home);
        LowPowerHomepageActivityTest.sheetOf(home.get()).findViewById(com.ixdevex.icam.feat.device.R.id.rlSwitchSimCard).performClick();
        ActivityController<SimSettingsActivity> page = Robolectric.buildActivity(SimSettingsActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        pages.add(page);
        return page.get();
    }

    @Test
    public void theExternalCardConfirmedOnThePageIsTheOneTheCameraUses() throws Exception {
        String uuid = "CAM-SIM-PAGE";
        CloudServer.start();
        CloudState.Device yard = CloudServer.state.addDevice(uuid, "SIM yard", "battery_sim");
        yard.iccid = "89860000000000000002";
        yard.abilities = "{\"SimSwitch\":1}";
        Map<Integer, byte[]> camera = StandInCamera.get(uuid).settings;
        // The camera starts on card 2, which the page shows as the internal card. Byte 0 of the
        // stored config is the card number, which the wait further down expects to turn to 1.
        camera.put(TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS, new DeviceSimConfig(2, "", new byte[4]).toByteArray());
        SimSettingsActivity page = openFromTheList("SIM yard");
        Switch internal = page.findViewById(R.id.switchInternalSim);
        // The test also waits until loading is over, so the switch is not pressed while the state
        // is still loading.
        await(() -> internal.isChecked() && !page.getViewModel().getState().isLoading());

        ((Switch) page.findViewById(R.id.switchExternalSim)).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        // the page waits on the camera behind its loading dialog
        await(() -> page.getString(R.string.text_sim_switching_wait).contentEquals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_message)).getText()));
        // The switch counts as done only when the camera's stored status reads card 1, the
        // external card.
        await(() -> camera.get(TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS)[0] == 1);

        // A second page opened through the router must read the new card back: external on and
        // internal off.
        SimSettingsActivity again = open(uuid);
        await(() -> ((Switch) again.findViewById(R.id.switchExternalSim)).isChecked()
                && !((Switch) again.findViewById(R.id.switchInternalSim)).isChecked());
    }

    /** The camera's other card, switched to from its page, is shown with its own carrier once the camera reports it. */
    @Test
    public void theCardSwitchedToIsShownWithItsCarrier() throws Exception {
        CloudServer.start();
        CloudState.Device porch = CloudServer.state.addDevice("CAM-SIM-CARD", "SIM porch", "battery_sim");
        porch.iccid = "89860312345678900001";
        porch.abilities = "{\"SimSwitch\":1}";
        StandInCamera camera = StandInCamera.get("CAM-SIM-CARD");
        // The camera's cards by number: card 2, the one in use, has the cloud device's ICCID, and
        // card 1 has an ICCID of its own.
        camera.simCards.putAll(Map.of(2, porch.iccid, 1, "89860112345678900002"));
        camera.settings.put(TCI_CMD_SET_APP_SIM_SWITCH_ID_STATUS, new DeviceSimConfig(2, porch.iccid, new byte[4]).toByteArray());
        SimSettingsActivity page = openFromTheList("SIM porch");
        TextView internal = page.findViewById(R.id.tvInternalSimType);
        // The internal card's type text is waited on until it shows the carrier name the cloud
        // gives that card's ICCID.
        await(() -> "中国电信".contentEquals(internal.getText()) && !page.getViewModel().getState().isLoading());
        ((Switch) page.findViewById(R.id.switchExternalSim)).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.appbase.custom.R.id.tg_alert_positive).performClick();
        TextView external = page.findViewById(R.id.tvExternalSimType);
        // the page asks the cloud for the card the camera reports after five seconds
        await(() -> "中国联通".contentEquals(external.getText()));
    }
}
