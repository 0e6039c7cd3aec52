package com.tg.app.activity.device.settings;

import static com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.camera.Camera;
import com.tg.app.view.MsgCenterToast;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import p2p.standin.StandInCamera;
import stub.cloud.StandInApp;

/**
 * The camera's Wi-Fi, changed on its page (opened with the extras it reads: nothing in the app
 * opens it). The camera lists the networks it sees; it stays on its own with a wrong password and
 * moves with the right one, which the page learns by asking it once it is back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeDeviceWifiActivityTest {

    @After
    public void forgetGarden() {
        StandInCamera.NETWORKS.remove("Garden");
    }

    /** Picks the network, types its password and sends them; the page's timed reconnection runs through. */
    private static void change(ChangeDeviceWifiActivity page, String password) throws InterruptedException {
        page.onItemClick(page.wifiList.indexOf(page.wifiList.stream().filter(ap -> ap.ssid.equals("Garden")).findFirst().get()));
        page.passwordEditText.setText(password);
        page.sendButton.performClick();
        // 7 s to let the camera go, 5 s to make it anew, 20 s before it is asked, 10 s a retry
        StandInApp.waitFor(Duration.ofSeconds(1), () -> !page.handler.hasMessages(ChangeDeviceWifiActivity.MSG_CONNECT_TIMEOUT));
        // the camera's answer is shown from the main thread
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongPasswordLeavesTheCameraOnItsNetworkAndTheRightOneMovesIt() throws Exception {
        StandInCamera.NETWORKS.put("Garden", "garden-pass");
        DeviceItem device = new DeviceItem("CAM-WIFI-PAGE");
        device.p2p_id = device.uuid;
        Camera camera = CameraHub.getInstance().getCamera(device.uuid);
        camera.connect();
        await(camera::isConnected);
        ChangeDeviceWifiActivity page = Robolectric.buildActivity(ChangeDeviceWifiActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ChangeDeviceWifiActivity.class)
                        .putExtra("ext_device_info", device)).setup().get();
        await(() -> page.wifiList.size() == 2 && "HomeWiFi".equals(page.currentSsid));

        change(page, "not-the-password");
        assertEquals(page.getString(com.appbase.custom.R.string.change_wifi_failed), MsgCenterToast.textView.getText().toString());
        assertEquals("HomeWiFi", page.currentSsid);
        assertEquals("HomeWiFi", StandInCamera.get(device.uuid).network);

        change(page, "garden-pass");
        assertEquals("Garden", page.currentSsid);
        assertEquals("Garden", StandInCamera.get(device.uuid).network);
        page.finish();
    }
}
