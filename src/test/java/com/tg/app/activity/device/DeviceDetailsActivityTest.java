/*
 * Tests the device details page, started directly with a DeviceItem as its extra.
 * AiSceneHomePageActivityTest.withItsEvent puts the test's event map into the cloud's messages for
 * CAM000000001. The page's DeviceDetailFragment loads those messages, and the test checks the
 * rows, then checks that the battery row starts the battery page.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.icam.feat.device.homepage.aiscene.AiSceneHomePageActivityTest;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity;
import com.tg.app.R;
import com.tg.app.activity.device.list.DeviceDetailFragment;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.cloud.CloudServer;

/** A device's details page, which no code of the app starts, opened directly with the device: its events from the cloud, and its battery row. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsActivityTest {
    /**
     * This same map instance is handed to withItsEvent and removed again after the test, so the
     * event exists only during this test.
     */
    private final Map<String, Object> event = new LinkedHashMap<>();

    @After
    public void removeEvent() {
        CloudServer.state.devices.get("CAM000000001").messages.remove(event);
    }

    @Test
    public void showsTheDeviceAndItsEventsAndOpensItsBattery() throws Exception {
        // Returns the device for which the event was stored; the 42 is passed on unchanged.
        DeviceItem device = AiSceneHomePageActivityTest.withItsEvent(event, 42);
        Application app = ApplicationProvider.getApplicationContext();
        DeviceDetailsActivity page = Robolectric.buildActivity(DeviceDetailsActivity.class,
                new Intent(app, DeviceDetailsActivity.class).putExtra("ext_message_device", device)).setup().get();
        assertEquals("Front door", ((TextView) page.findViewById(R.id.tv_device_name)).getText().toString());
        // The details fragment is the first fragment of the page's manager.
        DeviceDetailFragment details = (DeviceDetailFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The fragment clears firstLoad once its first load has finished, and only then are its
        // message items complete.
        CameraViewActivityTest.await(() -> !details.firstLoad);
        // the day's header and the event
        assertEquals(2, details.messageItems.size());

        page.findViewById(R.id.ll_device_battery).performClick();
        Intent battery = shadowOf(page).getNextStartedActivity();
        assertEquals(BatteryManageActivity.class.getName(), battery.getComponent().getClassName());
        // The page is finished by hand because it is not held through StandInApp.
        page.finish();
    }
}
