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

/** A solar camera's recording quality: set on the camera, broadcast, checked when reopened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SolarVideoSettingsActivityTest {

    private static ListView qualities(DeviceSettingsInfo info) {
        return LightTimesActivityTest.open(SolarVideoSettingsActivity.class, info).findViewById(R.id.settings_list_limpid);
    }

    @Test
    public void qualitySetOnTheCameraIsCheckedAgain() throws Exception {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-SOLAR";
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = info.uuid;
        feature.supportResolutions = Arrays.asList("hd", "sd");
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        ListView qualities = qualities(info);
        assertEquals(0, ((SettingAdapter) qualities.getAdapter()).getSelectPosition());
        assertTrue(StandInApp.waitFor(() -> CameraHub.getInstance().getCamera(info.uuid).isConnected()));

        Application app = ApplicationProvider.getApplicationContext();
        int before = shadowOf(app).getBroadcastIntents().size();
        qualities.performItemClick(null, 1, 1);
        assertTrue(StandInApp.waitFor(() -> shadowOf(app).getBroadcastIntents().size() > before));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        DeviceSettingsInfo changed = sent.get(sent.size() - 1).getParcelableExtra("settings_ext_device_info");
        assertEquals(1, changed.recordStream);
        assertEquals(1, ((SettingAdapter) qualities(changed).getAdapter()).getSelectPosition());
    }
}
