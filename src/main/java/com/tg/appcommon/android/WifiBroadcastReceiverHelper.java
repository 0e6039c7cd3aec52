/*
 * Keeps at most one WifiBroadcastReceiver registered on a Context and hands it the listener stored
 * here. setReceiverListener works before or after registerReceiver, because each new receiver and
 * the live one both get the stored listener. unregisterReceiver drops the receiver, so the next
 * registerReceiver builds and registers a new one.
 */
package com.tg.appcommon.android;

import android.content.Context;

/** Registers one WifiBroadcastReceiver at a time and hands it the screen's listener. */
public class WifiBroadcastReceiverHelper {
    private WifiBroadcastReceiver wifiBroadcastReceiver;
    private WifiBroadcastReceiver.WifiBroadcastReceiverListener listener;

    public void registerReceiver(Context context) {
        // While a receiver is live, a second call returns here, so the same receiver is never
        // registered twice.
        if (context == null || wifiBroadcastReceiver != null) {
            return;
        }
        wifiBroadcastReceiver = new WifiBroadcastReceiver();
        wifiBroadcastReceiver.setListener(listener);
        context.registerReceiver(wifiBroadcastReceiver, WifiBroadcastReceiver.intentFilter());
    }

    public void unregisterReceiver(Context context) {
        if (context == null || wifiBroadcastReceiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(wifiBroadcastReceiver);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        // Cleared even when unregistering threw, so a later registerReceiver can start over.
        wifiBroadcastReceiver = null;
    }

    public void setReceiverListener(WifiBroadcastReceiver.WifiBroadcastReceiverListener listener) {
        this.listener = listener;
        if (wifiBroadcastReceiver != null) {
            wifiBroadcastReceiver.setListener(listener);
        }
    }

    public WifiBroadcastReceiver getWifiBroadcastReceiver() {
        return wifiBroadcastReceiver;
    }
}
