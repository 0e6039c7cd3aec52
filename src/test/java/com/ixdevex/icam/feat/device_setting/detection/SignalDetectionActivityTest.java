package com.ixdevex.icam.feat.device_setting.detection;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.feat.device_setting.R;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import p2p.standin.StandInCamera;

/** Signal detection as the settings page's install guide leads to it after its last page: the camera's signal shown, complete handed back. */
@RunWith(RobolectricTestRunner.class)
public class SignalDetectionActivityTest {

    @Test
    public void installGuideEndsInTheCamerasSignal() throws Exception {
        DeviceItem device = new DeviceItem("CAM-SIGNAL-GUIDE");
        device.name = "Porch";
        CameraHub.getInstance().addCamera(new Cs2Camera(device.uuid));
        StandInCamera.get(device.uuid).signalLevel = 1;
        DeviceSettingActivity settings = DeviceSettingActivityTest.open(device);
        RecyclerView maintenance = settings.findViewById(R.id.maintenance_list);
        maintenance.measure(0, 0);
        maintenance.layout(0, 0, 1080, 1920);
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
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        page.destroy();
    }
}
