package com.tg.app.helper;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.appcommon.android.DialogUtil;

/** Checks that Wi-Fi and the location service, which a local connection needs, are on. */
public class WiFiUtilWrapper {

    /** False, after asking the user to turn it on, when Wi-Fi or the location service is off. */
    public static boolean checkWifiAndLocation(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            DialogUtil.openWifi(context);
            return false;
        }
        if (!WiFiScanManager.scanner().isLocationEnabled(context)) {
            DialogUtil.openGpsService(context);
            return false;
        }
        return true;
    }
}
