package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.OsdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import p2p.standin.StandInCamera;
import stub.cloud.StandInApp;

/** The watermark turned off on the camera, handed back to the picture settings and shown off there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaterMarkActivityTest {

    /**
     * Calls LightTimesActivityTest.start with the application, then builds the screen from an
     * intent carrying the device and the OSD data under the keys it reads.
     */
    private static WaterMarkActivity open(DeviceItem device, GetOsdRespBean osd) {
        Application app = ApplicationProvider.getApplicationContext();
        LightTimesActivityTest.start(app);
        return Robolectric.buildActivity(WaterMarkActivity.class, new Intent(app, WaterMarkActivity.class)
                .putExtra("ext_device_info", device).putExtra(WaterMarkActivity.OSD_DATA, osd)).setup().get();
    }

    @Test
    public void watermarkTurnedOffOnTheCamera() throws Exception {
        DeviceItem device = new DeviceItem("CAM-WATERMARK");
        // The device has an id and one OSD text item holding the UTF-8 bytes of "Home".
        device.id = 7;
        OsdItem text = new OsdItem();
        text.itemId = 3;
        text.data = "Home".getBytes(StandardCharsets.UTF_8);
        GetOsdRespBean osd = new GetOsdRespBean();
        osd.items.add(text);
        osd.txtIndex = 0;
        // The response arrives with open 0 and the switch is expected to start checked; switching
        // it off should leave open at -1.
        osd.open = 0;
        osd.text = "Home";
        WaterMarkActivity activity = open(device, osd);
        assertTrue(activity.waterMarkSwitchView.isChecked());
        // The switch is clicked only once the hub's camera for this device is connected.
        assertTrue(StandInApp.waitFor(() -> CameraHub.getInstance().getCamera(device.uuid).isConnected()));

        activity.waterMarkSwitchView.mSwitch.performClick();
        assertTrue(StandInApp.waitFor(() -> activity.mGetOsdRespBean.open == -1));
        // The camera's entry under 0x374 is read as little-endian, and the short at byte offset 2
        // must be 2 after switching off.
        byte[] sent = StandInCamera.get(device.uuid).settings.get(0x374);
        assertEquals(2, ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN).getShort(2));

        // Leaving the screen with back is what puts the OSD data in its result intent.
        activity.onBackPressed();
        GetOsdRespBean back = shadowOf(activity).getResultIntent().getParcelableExtra(WaterMarkActivity.OSD_DATA);
        // Opened again from the returned bean, the switch must show off.
        assertFalse(open(device, back).waterMarkSwitchView.isChecked());
    }
}
