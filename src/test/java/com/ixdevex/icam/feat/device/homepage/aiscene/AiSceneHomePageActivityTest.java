package com.ixdevex.icam.feat.device.homepage.aiscene;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.ixdevex.icam.feat.device.R;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.cloud.CloudServer;

/** The AI scene home page of a device: its name, its last events from the cloud, its settings button (its device info sheet: DeviceListActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class AiSceneHomePageActivityTest {
    private final Map<String, Object> event = new LinkedHashMap<>();

    @After
    public void removeEvent() {
        CloudServer.state.devices.get("CAM000000001").messages.remove(event);
    }

    /** The stand-in cloud started, the device's one message the motion event of the id; the device as the list hands it on. */
    public static DeviceItem withItsEvent(Map<String, Object> event, int id) throws Exception {
        CloudServer.start();
        // The app read its cloud hosts as it started, before the stand-in ran: read them again.
        EnvironmentProxy.initStatic();
        long now = System.currentTimeMillis() / 1000;
        event.put("id", id);
        event.put("uuid", "CAM000000001");
        event.put("tag", "motion");
        event.put("startTs", now - 60);
        event.put("start_time", "2026-12-15 08:30:00");
        event.put("image_path", "");
        List<Map<String, Object>> messages = CloudServer.state.devices.get("CAM000000001").messages;
        messages.clear();
        messages.add(event);
        DeviceItem device = new DeviceItem("CAM000000001");
        device.id = CloudServer.state.devices.get("CAM000000001").id;
        device.name = "Front door";
        return device;
    }

    @Test
    public void showsTheDeviceAndItsEventsAndOpensItsSettings() throws Exception {
        DeviceItem device = withItsEvent(event, 41);
        device.device_type = "wifi";

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        AiSceneHomePageActivity.start(list, device, new CopyOnWriteArrayList<>(List.of(device)));
        Intent started = shadowOf(list).getNextStartedActivity();
        AiSceneHomePageActivity page = Robolectric.buildActivity(AiSceneHomePageActivity.class, started).setup().get();
        assertEquals("Front door", ((TextView) page.findViewById(R.id.deviceName)).getText().toString());
        RecyclerView events = page.findViewById(R.id.messageList);
        await(() -> events.getAdapter().getItemCount() == 1);

        page.findViewById(R.id.deviceSetting).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
    }
}
