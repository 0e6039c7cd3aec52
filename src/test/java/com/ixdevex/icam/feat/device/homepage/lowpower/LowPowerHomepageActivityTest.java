package com.ixdevex.icam.feat.device.homepage.lowpower;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.tapOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.ClipboardUtils;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.ixdevex.icam.feat.device.R;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.app.activity.device.settings.DeviceSettingsActivityTest;
import com.tg.app.activity.device.settings.sim.SimSettingsActivity;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.StandInApp;

/** A battery camera's home page: its status area opens the device info sheet with the SIM card the cloud knows, whose switch row opens the SIM settings; its events list. */
@RunWith(RobolectricTestRunner.class)
public class LowPowerHomepageActivityTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    /** The device info sheet that a finger's tap on the page's status area opens. */
    public static View sheetOf(LowPowerHomepageActivity page) throws InterruptedException {
        tapOnScreen(page.findViewById(R.id.llStatusLayout));
        await(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(LowPowerDeviceInfoDialog.class::isInstance));
        return page.getSupportFragmentManager().getFragments().stream()
                .filter(LowPowerDeviceInfoDialog.class::isInstance).findFirst().get().requireView();
    }

    @Test
    public void statusOpensDeviceInfoWithTheCarrierAndSimSettings() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        DeviceItem device = new DeviceItem("CAM000000002");
        device.name = "Garden";
        device.is_online = 1;
        device.device_type = "sim";
        device.qoe = 70;
        device.iccid = CloudServer.state.devices.get("CAM000000002").iccid;
        device.abilities = "{\"SimSwitch\":1}";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LowPowerHomepageActivity.start(list, device, new CopyOnWriteArrayList<>(List.of(device)));
        LowPowerHomepageActivity page = Robolectric.buildActivity(LowPowerHomepageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> "China Mobile".equals(page.getViewModel().getState().getCardProvider()));

        View sheet = sheetOf(page);
        assertEquals("China Mobile", ((TextView) sheet.findViewById(R.id.carrierText)).getText().toString());
        assertEquals(device.iccid, ((TextView) sheet.findViewById(R.id.simCardNumText)).getText().toString());
        sheet.findViewById(R.id.rlSwitchSimCard).performClick();
        await(() -> !page.getViewModel().getState().getDeviceInfoDialogShowing());
        assertEquals(SimSettingsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.finish();
    }

    /** A 4G battery camera with a SIM card, tapped on the device list: the SIM number tapped on its device info sheet is copied. */
    @Test
    public void simNumberTappedOnTheDeviceInfoIsCopied() throws Exception {
        CloudServer.start();
        CloudState.Device hut = CloudServer.state.addDevice("CAM-SIM-LP", "Hut", "sim_battery");
        hut.iccid = "89860000000000000002";
        try {
            LowPowerHomepageActivity page = StandInApp.hold(Robolectric.buildActivity(LowPowerHomepageActivity.class,
                    DeviceListActivityTest.tap(DeviceListActivityTest.openList(), "Hut")).setup()).get();
            tapOnScreen(sheetOf(page).findViewById(R.id.simCardNumText));
            assertEquals(hut.iccid, ClipboardUtils.paste(page));
            page.finish();
        } finally {
            CloudServer.state.devices.remove("CAM-SIM-LP");
        }
    }

    /** A battery camera tapped on the device list, its device info sheet open when the page is recreated (a rotation): the page comes back without the sheet, which lost its device's info. */
    @Test
    public void deviceInfoOpenWhenThePageIsRecreatedCloses() throws Exception {
        CloudServer.start();
        CloudServer.state.addDevice("CAM-RECREATE-LP", "Shed", "sim_battery").iccid = "89860000000000000003";
        try {
            ActivityController<LowPowerHomepageActivity> page = StandInApp.hold(Robolectric.buildActivity(LowPowerHomepageActivity.class,
                    DeviceListActivityTest.tap(DeviceListActivityTest.openList(), "Shed")).setup());
            sheetOf(page.get());
            page.recreate();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(page.get().getSupportFragmentManager().getFragments().stream().noneMatch(LowPowerDeviceInfoDialog.class::isInstance));
        } finally {
            CloudServer.state.devices.remove("CAM-RECREATE-LP");
        }
    }

    /** The battery camera tapped on the device list: its message in the cloud is a row of its own, with the event's time and name. */
    @Test
    public void eventFromTheCloudIsARowWithItsTimeAndName() throws Exception {
        CloudServer.start();
        CloudState.Device woodshed = CloudServer.state.addDevice("CAM-ROWS", "Woodshed", "battery");
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", 61);
        event.put("uuid", woodshed.uuid);
        event.put("tag", "motion");
        event.put("tagName", "Motion");
        event.put("startTs", System.currentTimeMillis() / 1000 - 60);
        event.put("start_time", "2026-12-15 08:30:00");
        event.put("image_path", "");
        woodshed.messages.add(event);
        try {
            LowPowerHomepageActivity page = Robolectric.buildActivity(LowPowerHomepageActivity.class,
                    DeviceListActivityTest.tap(DeviceListActivityTest.openList(), "Woodshed")).setup().get();
            RecyclerView events = page.findViewById(R.id.messageList);
            await(() -> events.getAdapter().getItemCount() == 1);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View row = events.getChildAt(0);
            assertEquals("08:30", ((TextView) row.findViewById(R.id.time)).getText().toString());
            assertEquals("Motion", ((TextView) row.findViewById(R.id.eventName)).getText().toString());
            assertTrue(row.getHeight() + " of " + events.getHeight(), row.getHeight() < events.getHeight());
            DeviceSettingsActivityTest.assertLabelled(row);
            page.finish();
        } finally {
            CloudServer.state.devices.remove("CAM-ROWS");
        }
    }

    /** A battery camera with cloud storage, tapped on the device list: its cloud storage service opens the service page of that camera. */
    @Test
    public void cloudStorageServiceOpensThePageOfThatCamera() throws Exception {
        CloudServer.start();
        CloudState.Device boathouse = CloudServer.state.addDevice("CAM-CLOUD-LP", "Boathouse", "battery");
        boathouse.services.put("CLOUD_SERVICE_STORAGE", "normal");
        try {
            com.tg.app.activity.device.DeviceListActivity list = DeviceListActivityTest.openList();
            // the list has the camera's services once its card shows their entrances
            await(() -> DeviceListActivityTest.swipedTo(list, card -> {
                View entrances = card.findViewById(com.tg.app.R.id.horServiceStatusList);
                TextView name = card.findViewById(com.tg.app.R.id.devicenametv);
                return entrances != null && entrances.isShown() && name != null && name.getText().toString().equals("Boathouse") ? card : null;
            }) != null);
            LowPowerHomepageActivity page = StandInApp.hold(Robolectric.buildActivity(LowPowerHomepageActivity.class,
                    DeviceListActivityTest.tap(list, "Boathouse")).setup()).get();
            RecyclerView services = page.findViewById(R.id.serviceList);
            await(() -> services.getChildCount() == 1);
            tapOnScreen(services.getChildAt(0));
            String url = shadowOf(page).getNextStartedActivity().getStringExtra("key_weburl");
            assertEquals(url, boathouse.uuid, android.net.Uri.parse(url).getQueryParameter("uuid"));
            page.finish();
        } finally {
            CloudServer.state.devices.remove("CAM-CLOUD-LP");
        }
    }
}
