package com.tg.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.cloud.CloudServer;

/** A device that the cloud lists as offline, opened from the list: the player says so and offers help. */
@RunWith(RobolectricTestRunner.class)
public class CameraPlayerStatusViewTest {

    @Test(timeout = 120000)
    public void offlineDeviceIsShownOffline() throws Exception {
        CloudServer.start();
        DeviceItem device = new DeviceItem("CAM000000001");
        device.id = CloudServer.state.devices.get(device.uuid).id;
        device.device_type = "wifi";
        device.is_online = 0;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CameraViewActivity.class)
                .putExtra("ext_device_info", device).putExtra("ext_from", 1);
        ActivityController<CameraViewActivity> screen = Robolectric.buildActivity(CameraViewActivity.class, intent).setup();
        TextView error = screen.get().findViewById(R.id.tv_camera_player_status_error);
        View help = screen.get().findViewById(R.id.btn_camera_player_status_status);
        for (int i = 0; i < 200 && !error.isShown(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(screen.get().getString(com.appbase.custom.R.string.live_offline), error.getText().toString());
        assertTrue(help.isShown());
        // left as the back key leaves it: finishing, the screen lets go of the shared camera
        screen.get().finish();
        screen.pause().stop().destroy();
    }
}
