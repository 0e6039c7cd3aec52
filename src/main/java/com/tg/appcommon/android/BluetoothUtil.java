/*
 * Returns false both when the device has no Bluetooth adapter and when Bluetooth is off.
 */
package com.tg.appcommon.android;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtil {
    /** Bluetooth is on. */
    @SuppressWarnings("deprecation")
    public boolean getBlueToothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
