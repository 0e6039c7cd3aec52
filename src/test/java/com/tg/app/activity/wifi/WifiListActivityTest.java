/*
 * Runs WifiListActivity under Robolectric with a faked Wi-Fi scan. The helper grants location
 * permission and seeds three scan results into the shadow WifiManager. It then starts the
 * activity, broadcasts the scan-results action with a chosen updated flag, and drains the main
 * looper so the activity handles the broadcast before any assertion. With the flag true, the named
 * networks appear as rows in signal order, each with its lock icon. With the flag false, the list
 * stays gone, the loading layout stays visible and a failure toast is shown.
 */
package com.tg.app.activity.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.tg.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The Wi-Fi list: the phone's scan, strongest network first, on Robolectric's Wi-Fi shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiListActivityTest {

    /**
     * Every result carries the same WPA2 capability string. The BSSID suffix comes from the level
     * by integer division: -80 gives 10 - (-8) = 18, -30 gives 13 and -40 gives 14, so the three
     * seeded networks get distinct BSSIDs.
     */
    private static ScanResult network(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:" + (10 - level / 10);
        result.level = level;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return result;
    }

    /**
     * The updated flag becomes EXTRA_RESULTS_UPDATED, which picks the success or failure path.
     * Scan results are seeded before the activity is built. The broadcast is sent only after
     * setup(), so the activity is already created and resumed when it arrives.
     */
    private static WifiListActivity scanned(boolean updated) {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Order as given is Office at -80, an empty SSID at -30 and Home at -40. The tests expect
        // the empty one dropped and Home (-40) listed before Office (-80).
        shadowOf(wifi).setScanResults(Arrays.asList(network("Office", -80), network("", -30), network("Home", -40)));
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, updated));
        // Robolectric's paused main looper holds the broadcast until it is idled, so without this
        // the activity would not have reacted yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list as the screen lays it out, below its toolbar. */
    @Test
    public void scanListsNamedNetworksStrongestFirst() {
        RecyclerView list = scanned(true).findViewById(R.id.recyclerView);
        // Lets posted work and layout finish, so the view holders and their bounds exist when they
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two rows from three seeded results, because the empty-SSID result is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSsid);
        assertEquals("Home", first.getText().toString());
        // each network a row of its own: both show on the one screen, each locked one with its lock
        for (int row = 0; row < 2; row++) {
            View shown = list.findViewHolderForAdapterPosition(row).itemView;
            // A row's bottom at or above the list's height means it lies fully inside the list's
            // visible area.
            assertTrue(shown.getBottom() <= list.getHeight());
            ImageView lock = shown.findViewById(R.id.ivLock);
            assertTrue(lock.isShown() && lock.getDrawable() != null);
        }
    }

    @Test
    public void failedScanKeepsTheListHiddenAndSaysSo() {
        WifiListActivity activity = scanned(false);
        // A false updated flag is the failure case.
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals("WiFi扫描失败", ShadowToast.getTextOfLatestToast());
    }
}
