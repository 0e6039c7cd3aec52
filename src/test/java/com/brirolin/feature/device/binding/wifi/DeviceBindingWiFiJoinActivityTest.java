/*
 * Tests the join page for a camera's secured hotspot. The AccessPoint shadow replaces
 * Robolectric's WifiManager shadow for this class. It refuses to enable a configured network whose
 * pre-shared key is not the quoted password, so the page's join fails with a wrong password and
 * succeeds with the right one. One test covers a wrong password followed by the right one; the
 * other covers leaving for another way.
 */
package com.brirolin.feature.device.binding.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import com.brirolin.feature.device.binding.R;
import com.brirolin.feature.device.binding.configure.DeviceBindingConfigureTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Joining the camera's secured access point: a wrong password is not joined, the right one is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = DeviceBindingWiFiJoinActivityTest.AccessPoint.class)
public class DeviceBindingWiFiJoinActivityTest {
    /**
     * The hotspot's SSID, passed to the page and used in its scan result.
     */
    private static final String AP = "AICAM_CAM0000000A1";

    /** The access point: it lets the phone on only with its own password. */
    @Implements(WifiManager.class)
    public static class AccessPoint extends ShadowWifiManager {
        @Implementation
        @Override
        @SuppressWarnings("deprecation")
        protected boolean enableNetwork(int netId, boolean attemptConnect) {
            // Only a configured network with the matching id and a different key is refused. An id
            // not found in the list falls through to the default behaviour.
            for (WifiConfiguration config : getConfiguredNetworks()) {
                // The key is compared with double quotes around it, the quoted form in which
                // WifiConfiguration holds a WPA passphrase.
                if (config.networkId == netId && !"\"secret12\"".equals(config.preSharedKey)) {
                    return false;
                }
            }
            return super.enableNetwork(netId, attemptConnect);
        }
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndTheRightOneJoins() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult ap = new ScanResult();
        ap.SSID = AP;
        ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // The hotspot scans as WPA2-secured, and the password field must be visible.
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));

        Activity activity = DeviceBindingConfigureTest.start(DeviceBindingWiFiJoinActivity.class,
                new Intent().putExtra(DeviceBindingWiFiJoinActivity.EXTRA_SSID, AP));
        EditText password = activity.findViewById(R.id.wifi_password);
        assertEquals(View.VISIBLE, password.getVisibility());

        password.setText("wrong123");
        activity.findViewById(R.id.next).performClick();
        // Moves the main looper's clock 31 seconds ahead so any timed wait for the connection runs
        // out before the error is checked.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        // After the failed join the page stays open, so the same page can retry.
        assertFalse(activity.isFinishing());

        password.setText("secret12");
        activity.findViewById(R.id.next).performClick();
        // With the right key the network is enabled, and the page finishes at once with RESULT_OK,
        // without moving the clock.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** "Add another way" leaves the join cancelled, which ends this way of adding for the type list. */
    @Test
    public void anotherWayLeavesTheJoinCancelled() {
        Activity activity = DeviceBindingConfigureTest.start(DeviceBindingWiFiJoinActivity.class,
                new Intent().putExtra(DeviceBindingWiFiJoinActivity.EXTRA_SSID, AP));
        // Tapping the other-way button finishes the page with RESULT_CANCELED instead of
        // RESULT_OK.
        activity.findViewById(R.id.connect_via_other_way).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
