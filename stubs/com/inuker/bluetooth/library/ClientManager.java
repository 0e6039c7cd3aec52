package com.inuker.bluetooth.library;

import android.content.Context;

/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves:
 * the members the app calls, done over android.bluetooth.
 */
public class ClientManager {

    private static BluetoothClient client;

    public static synchronized BluetoothClient getClient() {
        if (client == null) {
            client = new BluetoothClient(currentApplication());
        }
        return client;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
