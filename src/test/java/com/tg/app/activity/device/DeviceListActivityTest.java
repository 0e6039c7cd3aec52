package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.app.R;
import com.tg.app.activity.device.settings.DeviceInfoActivity;
import com.tg.app.activity.device.settings.DeviceSettingHelper;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.widget.WidgetsTest;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LoginBean;
import com.tg.loginex.helper.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState.Device;
import stub.cloud.StandInApp;

/** The device list after login: the stand-in cloud's devices, a pull to refresh, an empty account's add card. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    private DeviceListActivity activity;

    @Before
    public void startCloud() throws Exception {
        logIn();
    }

    /** The stand-in cloud started and its account logged in, as the login screen leaves the app before it opens the list. */
    public static void logIn() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        new LoginHelper().login("user@example.com", "secret123", new LoginHelper.LoginListener<LoginBean>() {
            @Override public void onSuccess(LoginBean content) { }
            @Override public void onError(int code, String info) { }
            @Override public void onFinish() { done.set(true); }
        });
        assertTrue(StandInApp.waitFor(done::get));
    }

    private TextView shownName(String name) {
        return shownName(activity, name);
    }

    /** The name of the device card that the list shows with that name, or null. */
    public static TextView shownName(DeviceListActivity activity, String name) {
        for (TextView view : shownNameViews(activity)) {
            if (view.getText().toString().equals(name)) {
                return view;
            }
        }
        return null;
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (TextView view : shownNameViews(activity)) {
            names.add(view.getText().toString());
        }
        return names;
    }

    private static List<TextView> shownNameViews(DeviceListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycle);
        List<TextView> names = new ArrayList<>();
        if (list == null) {
            return names;
        }
        WidgetsTest.layout(list, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.devicenametv);
            if (name != null) {
                names.add(name);
            }
        }
        return names;
    }

    @Test
    public void listShowsTheCloudsDevices() throws Exception {
        activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (Device d : CloudServer.state.devices.values()) {
            names.add(d.name);
        }
        assertTrue(StandInApp.waitFor(() -> shownNames().containsAll(names)));
    }

    @Test
    public void pullToRefreshShowsTheNewName() throws Exception {
        Device device = CloudServer.state.devices.values().iterator().next();
        String before = device.name;
        activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        assertTrue(StandInApp.waitFor(() -> shownNames().contains(before)));
        device.name = "Porch";
        try {
            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            assertTrue(StandInApp.waitFor(() -> shownNames().contains("Porch")));
        } finally {
            device.name = before;
        }
    }

    @Test
    public void emptyAccountShowsTheAddCard() throws Exception {
        LinkedHashMap<String, Device> all = new LinkedHashMap<>(CloudServer.state.devices);
        CloudServer.state.devices.clear();
        try {
            activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
            assertTrue(StandInApp.waitFor(() -> activity.findViewById(R.id.lin_device_list_empty_add).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, activity.findViewById(R.id.recycle).getVisibility());
        } finally {
            CloudServer.state.devices.putAll(all);
        }
    }

    @Test
    public void tappedCameraOpensItsLiveView() throws Exception {
        activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        assertTrue(StandInApp.waitFor(() -> shownName("Front door") != null));
        shownName("Front door").performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.CameraViewActivity", live.getComponent().getClassName());
        DeviceItem camera = live.getParcelableExtra("ext_device_info");
        assertEquals("CAM000000001", camera.uuid);
        assertEquals("wifi", camera.device_type);
    }

    @Test
    public void tappedBatteryCameraOpensItsHomePage() throws Exception {
        Device garden = CloudServer.state.devices.get("CAM000000002");
        garden.device_type = "battery";
        try {
            activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
            assertTrue(StandInApp.waitFor(() -> shownName("Garden") != null));
            shownName("Garden").performClick();
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomepageActivity", home.getComponent().getClassName());
            assertEquals("CAM000000002", ((DeviceItem) home.getParcelableExtra("arg_device_item")).uuid);
        } finally {
            garden.device_type = "sim";
        }
    }

    @Test
    public void listedCamerasInfoShowsItsName() throws Exception {
        activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        assertTrue(StandInApp.waitFor(() -> shownName("Front door") != null));
        DeviceItem device = new DeviceItem("CAM000000001");
        DeviceSettingHelper.doJump(activity, DeviceSettingHelper.TYPE_DEVICE_INFO, DeviceSettingsActivity.loadSettingsInfo(device), device);
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Front door", ((TextView) info.findViewById(R.id.nametv)).getText().toString());
        info.finish();
    }
}
