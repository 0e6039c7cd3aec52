package com.brirolin.module.add.connect;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.base.toolkit.NetworkUtil;
import com.tg.appcommon.android.TGWifiUtil;

/**
 * Joins the phone to a device's access point: start(false) looks for it and reports whether it
 * asks for a password (an open one is joined at once), start(true) joins it with the password
 * set. onConnected when the phone is on it; onError when it is not found or not joined in time.
 */
public class DeviceApConnect {
    private static final long POLL_MS = 1000;
    private static final int MAX_POLLS = 30;
    private static final int ERROR_NOT_FOUND = 1;
    private static final int ERROR_NOT_JOINED = 2;

    public interface Callback {
        void onScanned(boolean isApPasswordRequired);

        void onConnected();

        void onError(int errorCode);
    }

    private final Context context;
    private final String ssid;
    private String password;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int cipher = TGWifiUtil.WIFI_CIPHER_NO_PASS;
    private boolean connected;

    private DeviceApConnect(Context context, String ssid, String password, Callback callback) {
        this.context = context;
        this.ssid = ssid;
        this.password = password;
        this.callback = callback;
    }

    public static DeviceApConnect create(Context context, String ssid, String password, Callback callback) {
        return new DeviceApConnect(context, ssid, password, callback);
    }

    public void setApPassword(String password) {
        this.password = password;
    }

    public void start(boolean withPassword) {
        handler.removeCallbacksAndMessages(null);
        if (withPassword) {
            join();
        } else {
            WiFiScanManager.scanner().startScan(context);
            scan(0);
        }
    }

    private void scan(int polls) {
        for (ScanResult result : TGWifiUtil.getWifiScanResult(context)) {
            if (TextUtils.equals(result.SSID, ssid)) {
                cipher = TGWifiUtil.getWifiCipher(result.capabilities);
                boolean passwordRequired = cipher != TGWifiUtil.WIFI_CIPHER_NO_PASS;
                callback.onScanned(passwordRequired);
                if (!passwordRequired) {
                    join();
                }
                return;
            }
        }
        if (polls >= MAX_POLLS) {
            callback.onError(ERROR_NOT_FOUND);
        } else {
            handler.postDelayed(() -> scan(polls + 1), POLL_MS);
        }
    }

    private void join() {
        WiFiScanManager.scanner().addCameraWifiImpl(ssid, password, context, true, cipher);
        waitJoined(0);
    }

    private void waitJoined(int polls) {
        if (checkApConnected()) {
            return;
        }
        if (polls >= MAX_POLLS) {
            callback.onError(ERROR_NOT_JOINED);
        } else {
            handler.postDelayed(() -> waitJoined(polls + 1), POLL_MS);
        }
    }

    /** Reports onConnected (once) when the phone is on the access point; true if it is. */
    public boolean checkApConnected() {
        if (!TextUtils.isEmpty(ssid) && TextUtils.equals(NetworkUtil.getConnectWifiSSID(context).ssid, ssid)) {
            handler.removeCallbacksAndMessages(null);
            if (!connected) {
                connected = true;
                callback.onConnected();
            }
            return true;
        }
        return false;
    }

    /** Opens the system's Wi-Fi settings for the user to join it there; onResume checks again. */
    public void connectByManual() {
        handler.removeCallbacksAndMessages(null);
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
