package com.inuker.bluetooth.library.connect.listener;

/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves:
 * the members the app calls, done over android.bluetooth.
 */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
