package com.inuker.bluetooth.library.connect.response;

/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves:
 * the members the app calls, done over android.bluetooth.
 */
public interface BleMtuResponse {
    void onResponse(int code, Integer mtu);
}
