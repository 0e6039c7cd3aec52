/*
 * Hosts three device fragments in a bare FragmentActivity through show and checks what each
 * displays or starts. The fragments are the passive doorbell's visit list filled from CloudServer,
 * the web page's loaded address, and the car home's online label and live-view launch. The visits
 * test starts CloudServer and changes the shared state of camera CAM000000001, so it removes its
 * visit again at the end; the other two tests build their DeviceItem values by hand.
 */
package com.tg.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.app.R;
import com.tg.app.activity.device.WebFragment;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The device pages: a passive doorbell's visits, a car's home, a device's web page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentsTest {

    @Test
    public void visitsOfTheLastDaysAreListed() throws Exception {
        // Brings up CloudServer and initialises EnvironmentProxy before the fragment is shown, so
        // the fragment's event request has a server to answer it.
        CloudServer.start();
        EnvironmentProxy.initStatic();
        Map<String, Object> visit = new LinkedHashMap<>();
        visit.put("tag", "doorbell");
        visit.put("tag_name", "Someone rang");
        visit.put("start_time", "2026-12-15 08:00:00");
        // startTs is in seconds since the epoch, one hour (3600 s) before now, so the visit lies
        // inside the recent days the fragment is asked to list.
        visit.put("startTs", System.currentTimeMillis() / 1000 - 3600);
        // Clearing first makes the count exact: the assertion below expects exactly one event,
        // whatever earlier tests left on this camera.
        CloudServer.state.devices.get("CAM000000001").messages.clear();
        CloudServer.state.devices.get("CAM000000001").messages.add(visit);
        DeviceItem bell = new DeviceItem("CAM000000001");
        bell.name = "Front door";
        bell.device_type = "lpdoorbell";

        FragmentActivity activity = show(PassiveDeviceFragment.newInstance(bell, 30));
        RecyclerView list = activity.findViewById(R.id.rv_passive_device_events);
        // The list fills asynchronously once the cloud answers, so waitFor polls until the adapter
        // holds at least one item before the exact count is checked.
        StandInApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Front door", ((TextView) activity.findViewById(R.id.tv_passive_device_name)).getText().toString());
        // The service label is expected to show the not-enabled string for this camera.
        assertEquals(activity.getString(R.string.service_not_enabled),
                ((TextView) activity.findViewById(R.id.tv_passive_device_service)).getText().toString());
        // The account's camera has no visit of today for a later test (the Messages tab's empty page).
        CloudServer.state.devices.get("CAM000000001").messages.remove(visit);
    }

    /**
     * Builds and sets up a plain FragmentActivity, then adds the fragment into the content root
     * with commitNow, so its views exist by the time the caller looks them up. A plain commit
     * would leave the transaction pending.
     */
    private static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void aDevicesWebPageLoadsItsAddress() {
        // The loaded URL starts with CoreApiUrl.TG_STATIC plus the given path and a query string;
        // only the part up to and including the ? is checked.
        FragmentActivity activity = show(WebFragment.newInstance("webview/services/ai", new DeviceItem("CAM000000001")));
        WebView page = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(CoreApiUrl.TG_STATIC + "webview/services/ai?"));
    }

    @Test
    public void carHomeOpensTheCarsLiveView() {
        DeviceItem car = new DeviceItem("CAR000000001");
        car.name = "My car";
        car.device_type = "drsim";
        car.is_online = 1;
        Bundle args = new Bundle();
        // The fragment reads its device from the ext_device_info argument, and the same key
        // carries the device on to the live screen's intent.
        args.putParcelable("ext_device_info", car);
        FragmentActivity activity = show(DeviceCarLiveFragment.newInstance(args));
        // is_online set to 1 is expected to show the online string.
        assertEquals(activity.getString(R.string.online), ((TextView) activity.findViewById(R.id.tv_car_live_state)).getText().toString());
        activity.findViewById(R.id.btn_car_live).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the shadow.
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.CameraViewActivity", live.getComponent().getClassName());
        // The live screen learns where it was opened from through ext_from; the default 0 would
        // mean the extra was missing.
        assertEquals(7, live.getIntExtra("ext_from", 0));
        assertEquals("CAR000000001", ((DeviceItem) live.getParcelableExtra("ext_device_info")).uuid);
    }
}
