package com.ixdevex.icam.feat.device_setting.detection;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.feat.device_setting.R;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest;
import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.activity.TimeZoneActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.DeviceListActivityTest;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivityTest;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.ObjectBoxHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** Signal detection as the settings page's install guide leads to it after its last page: the camera's signal shown, complete handed back, and the settings list after it. */
@RunWith(RobolectricTestRunner.class)
public class SignalDetectionActivityTest {

    /** The screens that the test held open, left, so that nothing of them reaches a later test. */
    @After
    public void leaveScreens() {
        StandInApp.leaveAll();
    }

    /** Walks the settings page's install guide to the signal detection; complete once the camera's weak signal shows. */
    private static ActivityController<SignalDetectionActivity> detect(DeviceSettingActivity settings) throws InterruptedException {
        RecyclerView maintenance = settings.findViewById(R.id.maintenance_list);
        shadowOf(Looper.getMainLooper()).idle();
        maintenance.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        InstallGuideActivity guide = Robolectric.buildActivity(InstallGuideActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        for (int page = 0; page < 6 && !guide.isFinishing(); page++) {
            guide.findViewById(R.id.next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent detection = shadowOf(guide).getNextStartedActivity();
        ActivityController<SignalDetectionActivity> page = Robolectric.buildActivity(SignalDetectionActivity.class, detection).setup();
        TextView result = page.get().findViewById(R.id.result_text);
        await(() -> page.get().getString(com.appbase.custom.R.string.device_signal_weak).equals(result.getText().toString()));
        page.get().findViewById(R.id.complete).performClick();
        await(page.get()::isFinishing);
        return page;
    }

    /**
     * Complete handed back once the camera's signal shows; the detection stores the signal under the
     * device, and the list's settings still know the device's id for the cloud.
     */
    @Test
    public void afterADetectionTheListsSettingsSetTheTimeZoneAndOfferTheFirmware() throws Exception {
        String uuid = "CAM-SIGNAL-LIST";
        CloudServer.start();
        CloudServer.state.addDevice(uuid, "Signal shed", "wifi");
        StandInCamera.get(uuid).signalLevel = 1;
        try {
            DeviceListActivity list = DeviceListActivityTest.openList();
            // the device the list hands to the camera's page, whose settings button opens the settings page
            DeviceItem device = DeviceListActivityTest.tap(list, "Signal shed").getParcelableExtra("ext_device_info");
            ActivityController<SignalDetectionActivity> detection = detect(DeviceSettingActivityTest.open(device));
            assertEquals(Activity.RESULT_OK, shadowOf(detection.get()).getResultCode());
            detection.destroy();

            DeviceSettingsActivity settings = DeviceSettingsActivityTest.settingsOf(list, "Signal shed");
            TimeZoneActivity zones = DeviceSettingsActivityTest.openRow(settings, com.tg.app.R.string.device_settings_time_zone);
            await(() -> !zones.timeZoneList.isEmpty());
            DeviceUpdateActivity update = DeviceSettingsActivityTest.openRow(settings, com.tg.app.R.string.device_settings_firmware);
            await(() -> "1.1.0".contentEquals(((TextView) update.findViewById(com.tg.app.R.id.newversiontv)).getText()));
        } finally {
            CloudServer.state.devices.remove(uuid);
            ObjectBoxHelper.getDeviceSettingsInfo().query(DeviceSettingsInfo_.uuid.equal(uuid)).build().remove();
        }
    }
}
