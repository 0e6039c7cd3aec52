/*
 * Stand-in for the TopOn (Anythink) ad SDK: set-up and device info. The stand-in formats serve
 * placeholder ads only after init.
 */
package com.anythink.core.api;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {
    private static boolean networkLogDebug;
    private static String appId;
    private static final Map<String, ATCustomAdapterConfig> adapterConfigs = new HashMap<>();

    public interface DeviceInfoCallback {
        void deviceInfo(String deviceInfo);
    }

    public static void init(Context context, String id, String key) {
        appId = id;
    }

    public static boolean isInit() {
        return appId != null;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static boolean isNetworkLogDebug() {
        return networkLogDebug;
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void integrationChecking(Context context) {
    }

    public static int getPersionalizedAdStatus() {
        return 1;
    }

    public static void addCustomAdapterConfig(String adapter, ATCustomAdapterConfig config) {
        adapterConfigs.put(adapter, config);
    }

    /** The device's ids as JSON; this host has no advertising ids, only the Android id. */
    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("GAID", "");
            json.put("OAID", "");
            json.put("androidID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.deviceInfo(json.toString());
    }
}
