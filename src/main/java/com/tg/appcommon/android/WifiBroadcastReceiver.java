/*
 * Maps three Wi-Fi broadcasts onto the listener's callbacks. Register it with the filter from
 * intentFilter so it gets those actions. State changes that are neither a switch-off nor a
 * connection are dropped.
 */
package com.tg.appcommon.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/** Tells its listener when Wi-Fi goes off, connects to a network, or has new scan results. */
public class WifiBroadcastReceiver extends BroadcastReceiver {
    public interface WifiBroadcastReceiverListener {
        void onUnavailable();

        void onWifiConnected();

        void onWifiListChanged();
    }

    /**
     * May be null or replaced at any time; events that arrive with no listener are ignored.
     */
    private WifiBroadcastReceiverListener listener;

    public void setListener(WifiBroadcastReceiverListener listener) {
        this.listener = listener;
    }

    public static IntentFilter intentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once into a local so the null check and the call use the same listener even if
        // setListener runs meanwhile.
        WifiBroadcastReceiverListener l = listener;
        if (l == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // A missing extra defaults to UNKNOWN; only DISABLED calls back, while enabling,
                // disabling and enabled do not.
                if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_DISABLED) {
                    l.onUnavailable();
                }
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only a connected state calls back; connecting and disconnected states are
                // ignored.
                if (info != null && info.isConnected()) {
                    l.onWifiConnected();
                }
                break;
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                // Fires on every scan broadcast without reading its extras; no results are passed,
                // so the listener reads them itself.
                l.onWifiListChanged();
                break;
            default:
                break;
        }
    }
}
