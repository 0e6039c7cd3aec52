/*
 * Checks two settings pages for a battery_wifi camera. The device is added to CloudServer, its
 * camera connected through CameraHub, and then the pages are opened. In the first test,
 * StandInCamera reports signal level 3 and battery 55, and the DeviceSettingsActivity header must
 * show "55%" and the wifi strength text with 75. In the second, notifications are denied: the
 * notification page must show its open-notifications panel and hide its settings, and the reverse
 * once notifications are allowed and the panel's button is clicked. After each test, the device is
 * removed from StandInApp, CameraHub and the server state.
 */
package com.tg.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivityTest;
import com.tg.app.activity.device.settings.NotificationSettingsActivity;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/** The settings list's device header and the notification page's panel asking for notifications, as their pages show them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageViewsTest {
    private static final String UUID = "CAM-SETTINGS-HEADER";

    /** A battery camera of the account, whose camera the live view has connected. */
    private static DeviceItem device() throws Exception {
        CloudServer.start();
        DeviceItem item = new DeviceItem(UUID);
        // addDevice returns the server record, and the item takes its id so both sides name the
        // same device.
        item.id = CloudServer.state.addDevice(UUID, "Porch", "battery_wifi").id;
        item.device_type = "battery_wifi";
        item.is_online = 1;
        Camera camera = CameraHub.getInstance().getCamera(UUID);
        camera.connect();
        // The connection completes in the background, so device() polls until the camera reports
        // it is connected.
        await(camera::isConnected);
        return item;
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper each time; on
     * timeout it returns without failing, leaving the failure to the assertion that follows.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void forgetDevice() {
        StandInApp.leaveAll();
        CameraHub.getInstance().removeCamera(UUID);
        CloudServer.state.devices.remove(UUID);
    }

    @Test(timeout = 120000)
    public void headerShowsTheSignalAndBatteryTheDeviceReports() throws Exception {
        StandInCamera camera = StandInCamera.get(UUID);
        // The values are set before device() connects the camera, so they are already in place
        // when the header reads them.
        camera.signalLevel = 3;
        camera.battery = 55;
        DeviceItem device = device();
        // as the live view's settings button opens it
        DeviceInfoView header = Robolectric.buildActivity(DeviceSettingsActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                DeviceSettingsActivity.class).putExtra("ext_device_info", device).putExtra("ext_from", 1)).setup().get().deviceInfoView;
        await(() -> header.electricQuantityText.getText().toString().equals("55%"));
        assertEquals("55%", header.electricQuantityText.getText().toString());
        // Signal level 3 is expected to appear as 75 in the wifi strength text.
        assertEquals(header.getContext().getString(R.string.device_info_wifi_strength_prefix, 75), header.signalText.getText().toString());
    }

    @Test(timeout = 120000)
    public void notificationsDeniedAreAskedForUntilAllowed() throws Exception {
        NotificationManager notifications = (NotificationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are denied before the page opens, so the page starts with the panel shown.
        shadowOf(notifications).setNotificationsEnabled(false);
        NotificationSettingsActivity page = DeviceSettingsActivityTest.openRow(device(), R.string.device_settings_notification);
        View settings = page.findViewById(R.id.ll_nofification_settings);
        assertEquals(View.VISIBLE, page.openNotifyView.getVisibility());
        assertEquals(View.GONE, settings.getVisibility());

        // allowed in the system's settings, then the panel's button
        shadowOf(notifications).setNotificationsEnabled(true);
        // The click makes the page look again; with notifications now enabled, the panel hides and
        // the settings list shows.
        page.openNotifyView.getButton().performClick();
        assertEquals(View.GONE, page.openNotifyView.getVisibility());
        assertEquals(View.VISIBLE, settings.getVisibility());
    }
}
