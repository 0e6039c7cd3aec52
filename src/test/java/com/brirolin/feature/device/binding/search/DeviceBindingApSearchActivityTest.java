/*
 * Checks that the hotspot search page lists only the nearby networks named as camera access points
 * and returns the chosen one's identity. tapFirstFound is shared with the wired search test. It
 * clicks the first row and reads the identity from the result intent.
 */
package com.brirolin.feature.device.binding.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.feature.device.binding.R;
import com.brirolin.feature.device.binding.configure.DeviceBindingConfigureTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The cameras' access points nearby are listed apart from the other networks, and one is chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindingApSearchActivityTest {

    /**
     * An open network scan result; only the SSID differs between the networks in the test.
     */
    private static ScanResult network(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = "[ESS]";
        return result;
    }

    @Test
    public void onlyCameraAccessPointsAreListed() {
        Context app = RuntimeEnvironment.getApplication();
        // Location is switched on, and three networks are scanned, of which only one is expected
        // in the list.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Arrays.asList(network("HomeWiFi"), network("AICAM_CAM0000000A1"), network("Cafe")));

        // No extras are needed, so the intent is null.
        Activity activity = DeviceBindingConfigureTest.start(DeviceBindingApSearchActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.list);
        // The count is read right after start, so the list is filled from the scan during setup.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("AICAM_CAM0000000A1", tapFirstFound(activity));
    }

    /** Taps the first device the search screen lists: the identity it hands back as it closes. */
    static String tapFirstFound(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        // Idling binds the rows before the first holder is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Choosing a row finishes the page at once, and the identity is read from the result
        // intent.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent().getStringExtra("param_searched_device_identity");
    }
}
