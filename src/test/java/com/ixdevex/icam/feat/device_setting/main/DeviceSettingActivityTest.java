package com.ixdevex.icam.feat.device_setting.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.feat.device_setting.R;
import com.tg.app.camera.Cs2Camera;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.cloud.StandInApp;

/**
 * The settings main page as the home pages open it (the app module's jump), with no feature of
 * the device stored yet: its pilot lamp switch turns the lamp on on the camera, and the page
 * opened again shows it on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    public static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(StandInApp.waitFor(Duration.ofMillis(25), done));
    }

    /** Opens the page the way a home page's settings button does, from a screen of the app. */
    public static DeviceSettingActivity open(DeviceItem device) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TGBusiness.getAppModule().jump2DeviceSettingActivity(home, device, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceSettingActivity.class, next).setup().get();
    }

    private static Switch pilotLamp(DeviceSettingActivity page) {
        RecyclerView others = page.findViewById(R.id.other_list);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return others.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.right_switch);
    }

    @Test
    public void pilotLampTurnedOnReachesTheCameraAndIsShownAgain() throws Exception {
        stub.cloud.CloudServer.start();
        DeviceItem device = new DeviceItem("CAM-SETTING-MAIN");
        device.name = "Hall";
        CameraHub.getInstance().addCamera(new Cs2Camera(device.uuid));

        DeviceSettingActivity page = open(device);
        await(() -> !page.getViewModel().getState().getLoading());
        assertEquals("Hall", ((android.widget.TextView) page.findViewById(R.id.device_name)).getText().toString());
        assertFalse(pilotLamp(page).isChecked());
        pilotLamp(page).performClick();
        await(() -> !page.getViewModel().getState().getLoading());

        DeviceSettingActivity again = open(device);
        await(() -> pilotLamp(again).isChecked());
    }
}
