/*
 * Drives repeated scans on the main thread. startScan runs the first scan at once, and each scan
 * posts the next one SCAN_INTERVAL_MS later. This continues until scanCount reaches maxScanCount
 * or stopScan removes the pending post. The scanning flag and scanCount are shared state. stopScan
 * keeps scanCount, so only restartScan begins a fresh count.
 */
package com.brirolin.module.add.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.appcommon.android.TGWifiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the nearby Wi-Fi every few seconds and splits each result into the devices' access points
 * (by the match rule) and the other networks. Stops after the most scans allowed (onFinish);
 * with location off no scan results come, which is reported as error 1.
 */
public class DeviceApScanner {
    private static final int ERROR_LOCATION_DISABLED = 1;
    private static final long SCAN_INTERVAL_MS = 3000;
    private static final int DEFAULT_MAX_SCAN_COUNT = 20;

    public interface Callback {
        void onWiFiRefresh(List<ScanResult> wifiList);

        void onDeviceApRefresh(List<ScanResult> apList);

        void onError(int code);

        void onFinish();
    }

    private final Context context;
    private final DefaultApMatchRule rule;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * With the default of 20, scans run at 0, 3, 6 … 57 s and onFinish follows the 20th. A value
     * of 0 or 1 stops after the first scan.
     */
    private int maxScanCount = DEFAULT_MAX_SCAN_COUNT;
    private int scanCount;
    private boolean scanning;

    private DeviceApScanner(Context context, DefaultApMatchRule rule, Callback callback) {
        this.context = context.getApplicationContext();
        this.rule = rule;
        this.callback = callback;
    }

    public static DeviceApScanner create(Context context, DefaultApMatchRule rule, Callback callback) {
        return new DeviceApScanner(context, rule, callback);
    }

    public void setMaxScanCount(int maxScanCount) {
        this.maxScanCount = maxScanCount;
    }

    public void startScan() {
        // A second start while scanning would post a second chain of scans, so it is ignored.
        if (scanning) {
            return;
        }
        scanning = true;
        scan();
    }

    public void stopScan() {
        scanning = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void restartScan() {
        stopScan();
        scanCount = 0;
        startScan();
    }

    private void scan() {
        if (!scanning) {
            return;
        }
        // With location off, the scan is stopped before any refresh callback, and only onError(1)
        // is delivered.
        if (!WiFiScanManager.scanner().isLocationEnabled(context)) {
            stopScan();
            callback.onError(ERROR_LOCATION_DISABLED);
            return;
        }
        WiFiScanManager.scanner().startScan(context);
        List<ScanResult> wifiList = new ArrayList<>();
        List<ScanResult> apList = new ArrayList<>();
        // Each network goes into exactly one of the two lists by whether its SSID matches the
        // rule, and both lists are new on every scan.
        for (ScanResult result : TGWifiUtil.noSameName(TGWifiUtil.getWifiScanResult(context))) {
            (rule.match(result.SSID) ? apList : wifiList).add(result);
        }
        callback.onWiFiRefresh(wifiList);
        callback.onDeviceApRefresh(apList);
        if (++scanCount >= maxScanCount) {
            stopScan();
            callback.onFinish();
        } else {
            handler.postDelayed(this::scan, SCAN_INTERVAL_MS);
        }
    }
}
