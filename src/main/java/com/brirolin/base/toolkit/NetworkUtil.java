/*
 * Reads the connection state through ConnectivityManager and the current Wi-Fi through
 * WifiManager. Each method fetches the system service again, so the methods share no state.
 * getNetworkType reports no network unless the active network is connected, and otherwise
 * separates Wi-Fi from every other transport. getConnectWifiSSID builds a fresh WifiAp on each
 * call and fills it only when the system knows the SSID.
 */
package com.brirolin.base.toolkit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // Any connected type other than TYPE_WIFI is reported as NETWORK_MOBILE, so Ethernet, for
        // example, also counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }

    /** The Wi-Fi the phone is on, its SSID without quotes; an empty SSID when there is none. */
    public static WifiAp getConnectWifiSSID(Context context) {
        WifiAp wifiAp = new WifiAp();
        // The SSID starts empty and status stays 0 when no known network is found, so callers can
        // test ssid.isEmpty() without a null check.
        wifiAp.ssid = "";
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info != null && info.getSSID() != null && !WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            String ssid = info.getSSID();
            // The SSID comes wrapped in double quotes when it reads as text. The length check
            // stops a lone quote from reaching substring(1, 0), which would throw.
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            wifiAp.ssid = ssid;
            wifiAp.status = 1;
            // The RSSI is mapped onto 100 steps, so signal ends up in the range 0..99.
            wifiAp.signal = WifiManager.calculateSignalLevel(info.getRssi(), 100);
        }
        return wifiAp;
    }
}
