package com.ixdevex.icam.feat.device_setting.water;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.feat.device_setting.R;
import com.tg.app.activity.device.DeviceBusinessActivity.DataItem;
import com.tg.app.activity.device.DeviceBusinessActivityTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import p2p.standin.StandInCamera;

/** The water page as the water row of a feeder's menu opens it: the feeder's water quality shown, its water level alarm switched on is kept by the feeder and shown again. */
@RunWith(RobolectricTestRunner.class)
public class WaterDetectActivityTest {

    @Test
    public void levelAlarmSwitchedOnIsKeptByTheFeeder() throws Exception {
        DeviceItem device = new DeviceItem("FEEDER-WATER");
        device.device_type = "wifi";
        device.is_online = 1;
        device.abilities = "{\"Water\":1}";
        CameraHub.getInstance().addCamera(new Cs2Camera(device.uuid));
        StandInCamera.get(device.uuid).waterQuality = 230;
        Intent water = DeviceBusinessActivityTest.tapped(DeviceBusinessActivityTest.menuOf(device), DataItem.tag_water);
        ActivityController<WaterDetectActivity> page = Robolectric.buildActivity(WaterDetectActivity.class, water).setup();
        TextView ppm = page.get().findViewById(R.id.ppm_text);
        await(() -> "230".equals(ppm.getText().toString()));
        ((Switch) page.get().findViewById(R.id.water_alarm_switch)).performClick();
        await(() -> !page.get().getViewModel().getState().isLoading());

        ActivityController<WaterDetectActivity> again = Robolectric.buildActivity(WaterDetectActivity.class, water).setup();
        await(() -> ((Switch) again.get().findViewById(R.id.water_alarm_switch)).isChecked());
        page.destroy();
        again.destroy();
    }
}
