/*
 * Runs the device binding activities end to end against CloudServer and StandInCamera. Each test
 * starts one activity with its intent extras and waits for it to finish. It then reads the code in
 * param_device_binding_result. AP set-up must write the Wi-Fi settings to the camera and end with
 * 1 and the uuid. Direct binding by uuid must give 1 and a "sim" device record. A uuid bound to
 * another account must give 3, and a bind token that never arrives must give 2.
 */
package com.brirolin.feature.device.binding.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.R;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import p2p.standin.StandInCamera;
import stub.cloud.CloudServer;
import stub.cloud.StandInApp;

/**
 * The binding screens against the stand-in cloud and camera: AP set-up, binding a 4G device by
 * its uuid, a device bound to another account, and a device that never comes online.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindingConfigureTest {

    /**
     * The server is started and EnvironmentProxy is set up before each test, so every binding
     * screen starts with both in place.
     */
    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        EnvironmentProxy.initStatic();
    }

    /** Starts a binding screen in the AppCompat theme that it needs. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // buildActivity creates the instance without running onCreate. That lets the AppCompat
        // theme be set first, so setup() inflates the screen under it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    /**
     * Checks that the activity finished with RESULT_OK and returns the binding result extra. The
     * extra reads as 0 when it is absent, so a missing extra fails the comparisons against 1, 2
     * and 3.
     */
    private static int bindingResult(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getIntExtra("param_device_binding_result", 0);
    }

    @Test
    public void apSetUpHandsTheCameraTheWiFiAndEndsWithTheMatchedDevice() throws Exception {
        String uuid = "CAM0000000A1";
        // The access point name is "AICAM_" followed by the uuid, and the result must carry that
        // uuid.
        String accessPoint = "AICAM_" + uuid;
        Intent intent = new Intent()
                .putExtra("param_searched_device_identity", accessPoint)
                .putExtra("param_selected_wifi_ssid", "HomeWiFi")
                .putExtra("param_selected_wifi_password", "secret");
        Activity activity = start(DeviceBindingApConfigureActivity.class, intent);
        // The camera is looked up by the same access point name that the activity received.
        StandInCamera camera = StandInCamera.get(accessPoint);
        // The wait ends once the activity has written a setting under key 32774 to the camera.
        assertTrue(StandInApp.waitFor(() -> camera.settings.containsKey(32774)));
        byte[] payload = camera.settings.get(32774);
        // "HomeWiFi" is eight bytes long, so the payload must begin with the SSID bytes.
        assertEquals("HomeWiFi", new String(payload, 0, 8, StandardCharsets.UTF_8));
        // the stand-in camera joins the Wi-Fi and reports the bind token to the cloud itself

        StandInApp.waitFor(Duration.ofSeconds(1), activity::isFinishing);
        // The boolean from the one-second wait is ignored here, but bindingResult asserts
        // isFinishing anyway.
        assertEquals(1, bindingResult(activity));
        assertEquals(uuid, shadowOf(activity).getResultIntent().getStringExtra("param_device_uuid"));
        // The bound device must now be recorded in the server's state under the uuid.
        assertNotNull(CloudServer.state.devices.get(uuid));
    }

    @Test
    public void a4gDeviceIsBoundByItsUuid() throws Exception {
        Activity activity = start(DeviceBindingDirectlyConfigureActivity.class,
                new Intent().putExtra("param_device_uuid", "CAM00004G001"));
        // assertTrue fails the test if the activity does not finish within the wait.
        assertTrue(StandInApp.waitFor(activity::isFinishing));
        assertEquals(1, bindingResult(activity));
        // The device bound by uuid is recorded with device_type "sim".
        assertEquals("sim", CloudServer.state.devices.get("CAM00004G001").device_type);
    }

    @Test
    public void aDeviceBoundToAnotherAccountEndsTheBinding() throws Exception {
        Activity activity = start(DeviceBindingDirectlyConfigureActivity.class,
                new Intent().putExtra("param_device_uuid", "CAM0000000F1"));
        assertTrue(StandInApp.waitFor(activity::isFinishing));
        // This uuid ends with result 3.
        assertEquals(3, bindingResult(activity));
    }

    @Test
    public void aDeviceThatNeverReportsTimesOut() throws Exception {
        Activity activity = start(DeviceBindingReverseQrcodeConfigureActivity.class,
                new Intent().putExtra("param_device_bind_token", "never-reported"));
        // The wait is capped at one second, and the outcome that must follow is a finished screen
        // with result 2.
        StandInApp.waitFor(Duration.ofSeconds(1), activity::isFinishing);
        assertEquals(2, bindingResult(activity));
    }
}
