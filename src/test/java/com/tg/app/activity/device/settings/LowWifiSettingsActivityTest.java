package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.adapter.SettingAdapter;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stub.cloud.StandInApp;

/** A low-power Wi-Fi camera's awake time: set on the camera, broadcast, checked when reopened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LowWifiSettingsActivityTest {

    private static ListView times(DeviceSettingsInfo info) {
        return LightTimesActivityTest.open(LowWifiSettingsActivity.class, info).findViewById(R.id.settings_list_times);
    }

    @Test
    public void awakeTimeSetOnTheCameraIsCheckedAgain() throws Exception {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-LOW-WIFI";
        info.device_type = "battery_wifi";
        info.max_awake_time = 20;
        // what the camera told of itself when it was last watched
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = info.uuid;
        feature.supportResolutions = Arrays.asList("hd", "sd");
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        ListView times = times(info);
        assertEquals(0, ((SettingAdapter) times.getAdapter()).getSelectPosition());
        assertTrue(StandInApp.waitFor(() -> CameraHub.getInstance().getCamera(info.uuid).isConnected()));

        Application app = ApplicationProvider.getApplicationContext();
        int before = shadowOf(app).getBroadcastIntents().size();
        times.performItemClick(null, 1, 1);
        assertTrue(StandInApp.waitFor(() -> shadowOf(app).getBroadcastIntents().size() > before));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        DeviceSettingsInfo changed = sent.get(sent.size() - 1).getParcelableExtra("settings_ext_device_info");
        assertEquals(40, changed.max_awake_time);
        assertEquals(1, ((SettingAdapter) times(changed).getAdapter()).getSelectPosition());
    }
}
