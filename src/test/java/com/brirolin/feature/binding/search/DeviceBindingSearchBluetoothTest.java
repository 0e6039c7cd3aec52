/*
 * Drives DeviceBindingSearchBluetooth with the Robolectric shadow adapter. With Bluetooth off,
 * start must report a failed Resp at once. With Bluetooth on, scan results are pushed straight
 * into the LE scan callbacks the search registered. The search must report only names the matching
 * rule accepts, and a second result from the same address must not add a report.
 */
package com.brirolin.feature.binding.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.data.structure.Resp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Nearby devices over Bluetooth: only the names the rule accepts are listed, each once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBindingSearchBluetoothTest {

    /**
     * Gives the device at this address a name, then hands a ScanResult for it to every callback
     * registered on the shadow scanner. Results therefore reach the search only after start has
     * registered its callback.
     */
    private static void advertise(BluetoothAdapter adapter, String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, new ScanResult(device, null, -50, 0));
        }
    }

    @Test
    public void matchingDevicesAreReportedAndBluetoothOffIsAnError() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<Resp<List<SearchedDevice>>> reports = new ArrayList<>();
        DeviceBindingSearchBluetooth search = new DeviceBindingSearchBluetooth(
                ApplicationProvider.getApplicationContext(), reports::add);
        // The name is upper-cased before the check, so a lower-case name that contains the marker
        // text would match too.
        search.setMatchingRule(name -> name.toUpperCase().contains("AICAM"));

        shadowOf(adapter).setEnabled(false);
        search.start();
        // The failure is read straight after start, so it must be reported before start returns.
        assertFalse(reports.get(0).getSuccess());

        // Clearing the list keeps the failure report out of the count for the enabled run.
        reports.clear();
        shadowOf(adapter).setEnabled(true);
        search.start();
        advertise(adapter, "00:11:22:33:44:55", "AICAM_01");
        advertise(adapter, "00:11:22:33:44:66", "Headphones");
        // The same address and name come again, so this one must not produce a second report.
        advertise(adapter, "00:11:22:33:44:55", "AICAM_01");
        // Running the main looper delivers any reports posted to it before stop and the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        search.stop();

        // Exactly one report is left: "Headphones" fails the rule and the repeated address is
        // dropped.
        assertEquals(1, reports.size());
        SearchedDevice found = reports.get(0).getData().get(0);
        assertEquals("AICAM_01", found.getName());
        assertEquals("00:11:22:33:44:55", found.getIdentity());
    }
}
