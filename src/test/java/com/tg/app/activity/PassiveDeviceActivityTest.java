/*
 * Opens a battery doorbell's page and checks that it lists the visit held for it in the server's
 * state. Under a plain Application config, the test first registers the app module, initialises
 * the app base and starts the server. It then adds a doorbell with one visit message and opens the
 * page with a DeviceItem copied from that record. It waits until the page's event list has filled,
 * and the list must show exactly that visit, titled by its tag name. Finally the device is removed
 * from the server's state.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.StandInApp;

/** A battery doorbell's page lists the visit that the stand-in cloud holds for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassiveDeviceActivityTest {

    @Test
    public void doorbellPageListsItsVisits() throws Exception {
        // With @Config naming plain Application, nothing sets up the app on its own, so the module
        // and TGApplicationBase are initialised here before the server and the activity.
        StandInApp.registerSilentAppModule();
        TGApplicationBase.init(ApplicationProvider.getApplicationContext());
        CloudServer.start();
        // The device type is a comma-separated list, here naming it both a doorbell and
        // battery-powered.
        CloudState.Device bell = CloudServer.state.addDevice("BELL-PASSIVE", "Porch", "doorbell,battery");
        Map<String, Object> visit = new LinkedHashMap<>();
        visit.put("id", 70);
        visit.put("uuid", bell.uuid);
        visit.put("tag", "doorbell");
        visit.put("tag_name", "Visitor");
        // startTs is in seconds, set to one minute before now (milliseconds / 1000 - 60), so the
        // visit is recent.
        visit.put("startTs", System.currentTimeMillis() / 1000 - 60);
        visit.put("start_time", "2026-12-15 08:00:00");
        bell.messages.add(visit);
        // The page gets uuid, id and device_type from the server's own record, so its requests
        // name the device the server holds.
        DeviceItem device = new DeviceItem();
        device.uuid = bell.uuid;
        device.id = bell.id;
        device.name = "Porch";
        device.device_type = bell.device_type;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PassiveDeviceActivity.class)
                .putExtra("ext_device_info", device);
        PassiveDeviceActivity activity = Robolectric.buildActivity(PassiveDeviceActivity.class, intent).setup().get();

        RecyclerView events = activity.findViewById(R.id.rv_passive_device_events);
        // The list fills asynchronously, so the count is polled until it is above zero before
        // exactly one row is required.
        StandInApp.waitFor(() -> events.getAdapter().getItemCount() > 0);
        assertEquals(1, events.getAdapter().getItemCount());
        // Main-thread work is run before the first row's child views are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Visitor", ((TextView) events.getChildAt(0).findViewById(R.id.tv_passive_event_title)).getText().toString());
        // The account keeps no doorbell with a visit of today for a later test (the Messages tab's empty page).
        CloudServer.state.devices.remove(bell.uuid);
    }
}
