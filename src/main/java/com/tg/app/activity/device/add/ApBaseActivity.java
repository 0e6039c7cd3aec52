/*
 * Abstract base for the access-point add screens. It registers a Wi-Fi broadcast receiver in
 * onResume, unregisters it in onPause, and forwards the receiver's three events to abstract hooks
 * that each subclass implements.
 */
package com.tg.app.activity.device.add;

import android.content.Context;

import com.base.BaseActivity;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.appcommon.android.WifiBroadcastReceiver;
import com.tg.appcommon.android.WifiBroadcastReceiverHelper;

public abstract class ApBaseActivity extends BaseActivity {

    public WifiBroadcastReceiverHelper wifiReceiverHelper = new WifiBroadcastReceiverHelper();

    @Override
    public void onPause() {
        super.onPause();
        wifiReceiverHelper.unregisterReceiver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        wifiReceiverHelper.registerReceiver(this);
        // The listener is set again on each resume, after registerReceiver.
        wifiReceiverHelper.setReceiverListener(new WifiBroadcastReceiver.WifiBroadcastReceiverListener() {
            @Override
            public void onUnavailable() {
                wifiUnavailable();
            }

            @Override
            public void onWifiConnected() {
                wifiConnected();
            }

            @Override
            public void onWifiListChanged() {
                wifiListChanged();
            }
        });
    }

    /**
     * Passes the scan request to WiFiScanManager's scanner with the given context.
     */
    public void startScan(Context ctx) {
        WiFiScanManager.scanner().startScan(ctx);
    }

    public abstract void wifiUnavailable();

    public abstract void wifiConnected();

    public abstract void wifiListChanged();
}
