package com.tg.app.activity.device.add;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.tg.appcommon.android.TGWifiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi list that the AP and Bluetooth Wi-Fi screens offer: the phone's last scan, without
 * hidden networks, and once per name unless keepSameName.
 */
public class ApSearchDeviceListActivity {

    public static List<ScanResult> getWifiList(Context context, String ssidPrefix, boolean keepSameName) {
        List<ScanResult> scanned = TGWifiUtil.getWifiScanResult(context);
        List<ScanResult> list = new ArrayList<>();
        if (scanned != null) {
            for (ScanResult result : keepSameName ? scanned : TGWifiUtil.noSameName(scanned)) {
                if (!TextUtils.isEmpty(result.SSID) && (ssidPrefix == null || result.SSID.startsWith(ssidPrefix))) {
                    list.add(result);
                }
            }
        }
        return list;
    }
}
