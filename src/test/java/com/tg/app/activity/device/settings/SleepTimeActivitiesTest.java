package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.activity.base.DeviceSettingsListBaseActivity;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The sleep time of a battery camera and of a 4G camera: 5 minutes when none is set, a picked
 * one sent to the settings list as a settings broadcast and checked when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SleepTimeActivitiesTest {

    private static void pickTenMinutes(Class<? extends DeviceSettingsListBaseActivity> screen) {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = "CAM-SLEEP";
        DeviceSettingsListBaseActivity activity = LightTimesActivityTest.open(screen, info);
        assertEquals(0, activity.getAdapter().getSelectPosition());

        int headers = activity.getListView().getHeaderViewsCount();
        activity.getListView().performItemClick(null, 1 + headers, 1 + headers);
        List<Intent> sent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents();
        DeviceSettingsInfo changed = sent.get(sent.size() - 1).getParcelableExtra("settings_ext_device_info");
        assertEquals(10 * 60 * 1000L, changed.sleepTime);
        assertEquals(1, LightTimesActivityTest.open(screen, changed).getAdapter().getSelectPosition());
    }

    @Test
    public void batteryCameraSleepTime() {
        pickTenMinutes(BatterySleepActivity.class);
    }

    @Test
    public void fourGCameraSleepTime() {
        pickTenMinutes(PlaySleep4GActivity.class);
    }
}
