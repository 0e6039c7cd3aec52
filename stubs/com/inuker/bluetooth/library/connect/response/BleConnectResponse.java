package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves:
 * the members the app calls, done over android.bluetooth.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
