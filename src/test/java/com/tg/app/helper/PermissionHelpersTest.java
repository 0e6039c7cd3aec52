/*
 * Checks WiFiUtilWrapper.checkWifiAndLocation by switching Wi-Fi and location on and off through
 * the platform services and Robolectric shadows. It checks NotifyPermissionHelper.openPermission
 * by calling it before and after the camera permission is granted. The first check fails while
 * either Wi-Fi or location is off and shows a dialog when Wi-Fi is off. The second sends each
 * answer to the denied or granted callback.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The checks before a local connection and the permission requests of the settings pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHelpersTest {

    @Test
    public void localConnectionNeedsWifiAndThenLocation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wi-Fi manager from the application context; Robolectric keeps its enabled state, so
        // setWifiEnabled takes effect for the helper.
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        wifi.setWifiEnabled(false);
        shadowOf(location).setLocationEnabled(true);
        assertFalse(WiFiUtilWrapper.checkWifiAndLocation(activity));
        // With Wi-Fi off the helper answers false and opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        wifi.setWifiEnabled(true);
        shadowOf(location).setLocationEnabled(false);
        // Wi-Fi on but location off still fails, so both are needed.
        assertFalse(WiFiUtilWrapper.checkWifiAndLocation(activity));

        shadowOf(location).setLocationEnabled(true);
        assertTrue(WiFiUtilWrapper.checkWifiAndLocation(activity));
    }

    @Test
    public void permissionAnswerGoesToTheMatchingCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        NotifyPermissionHelper.NotifyPermissionListener listener = new NotifyPermissionHelper.NotifyPermissionListener() {
            @Override
            public void onNotifictaionGranted(List<String> permissions, boolean all) {
                // Each answer is written as text so the whole list, including the all flag, can be
                // compared in one assertion.
                heard.add("granted " + permissions + " " + all);
            }

            @Override
            public void onNotifictaionDenied(List<String> permissions) {
                heard.add("denied " + permissions);
            }
        };
        // The permission is not yet granted, so the listener hears denied with the permission
        // list.
        NotifyPermissionHelper.openPermission(activity, listener, Manifest.permission.CAMERA);
        // Granting through the shadow application makes the next request report granted, with all
        // true since the one permission asked for is held.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        NotifyPermissionHelper.openPermission(activity, listener, Manifest.permission.CAMERA);
        assertEquals(List.of("denied [android.permission.CAMERA]", "granted [android.permission.CAMERA] true"), heard);
    }
}
