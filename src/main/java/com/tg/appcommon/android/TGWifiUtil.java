/*
 * Reads scan results and saved networks from WifiManager. It folds duplicate SSIDs into their
 * strongest entry, sorts capability strings into three cipher classes and forgets saved networks
 * by name.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The phone's Wi-Fi scan results and saved networks. */
public class TGWifiUtil {
    /**
     * Cipher classes returned by getWifiCipher; WPA also covers WPA2 and SAE.
     */
    public static final int WIFI_CIPHER_NO_PASS = 0;
    public static final int WIFI_CIPHER_WEP = 1;
    public static final int WIFI_CIPHER_WPA = 2;

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static List<ScanResult> getWifiScanResult(Context context) {
        WifiManager wm = wifiManager(context);
        // A missing WifiManager or null results give an empty list, so callers need no null check.
        List<ScanResult> results = wm == null ? null : wm.getScanResults();
        return results == null ? new ArrayList<>() : results;
    }

    /** One result per SSID, the strongest; hidden networks left out. */
    public static List<ScanResult> noSameName(List<ScanResult> results) {
        // LinkedHashMap keeps the order in which each SSID was first seen.
        Map<String, ScanResult> bySsid = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                ScanResult known = bySsid.get(result.SSID);
                // level is signal strength in dBm, where higher is stronger: -50 replaces -70, and
                // an equal level keeps the earlier result.
                if (known == null || result.level > known.level) {
                    bySsid.put(result.SSID, result);
                }
            }
        }
        return new ArrayList<>(bySsid.values());
    }

    /** The network asks for a password. */
    public static boolean isWiFiSecurity(ScanResult result) {
        return getWifiCipher(result.capabilities) != WIFI_CIPHER_NO_PASS;
    }

    public static int getWifiCipher(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return WIFI_CIPHER_NO_PASS;
        }
        // WEP is tested first, so a string naming both WEP and WPA counts as WEP. For example,
        // "[WPA2-PSK-CCMP][ESS]" gives WPA, and "[ESS]" falls through to no password.
        if (capabilities.contains("WEP")) {
            return WIFI_CIPHER_WEP;
        }
        if (capabilities.contains("WPA") || capabilities.contains("WPA2") || capabilities.contains("SAE")) {
            return WIFI_CIPHER_WPA;
        }
        return WIFI_CIPHER_NO_PASS;
    }

    /** Forgets the saved network with that SSID. */
    @SuppressWarnings("deprecation")
    public static void removeWifi(String ssid, Context context) {
        WifiManager wm = wifiManager(context);
        if (wm == null || ssid == null) {
            return;
        }
        try {
            List<WifiConfiguration> configs = wm.getConfiguredNetworks();
            if (configs == null) {
                return;
            }
            for (WifiConfiguration config : configs) {
                // Saved SSIDs are normally stored in quotes, so the name Home matches both the
                // quoted and the bare form; every matching entry is removed.
                if (("\"" + ssid + "\"").equals(config.SSID) || ssid.equals(config.SSID)) {
                    wm.removeNetwork(config.networkId);
                }
            }
        } catch (SecurityException ignored) {
            // the app may not read saved networks
        }
    }
}
