package com.tg.data.helper;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads a device's kind from its device_type ("wifi", "sim", "4g", "drsim" for a car recorder,
 * "doorbell", "lpdoorbell", "lockbell", "lplockbell", "lamp", "birdfeeder", optionally with
 * "battery") and from its attrs, a JSON object such as {"power":"battery","p2p":"webrtc"}.
 */
public class DeviceTypeHelper {

    private static boolean has(String deviceType, String part) {
        return !TextUtils.isEmpty(deviceType) && deviceType.toLowerCase().contains(part);
    }

    public static boolean isWifiDevice(String deviceType) {
        return has(deviceType, "wifi");
    }

    public static boolean is4GDevice(String deviceType) {
        return has(deviceType, "sim") || has(deviceType, "4g");
    }

    public static boolean isCar(String deviceType) {
        return has(deviceType, "drsim") || has(deviceType, "car");
    }

    public static boolean isBatteryDevice(String deviceType) {
        return has(deviceType, "battery") || has(deviceType, "lp");
    }

    public static boolean isBatteryWifiDevice(String deviceType) {
        return isBatteryDevice(deviceType) && isWifiDevice(deviceType);
    }

    public static boolean isDoorBell(String deviceType) {
        return has(deviceType, "doorbell");
    }

    public static boolean isPassiveDoorBellDevice(String deviceType) {
        return isDoorBell(deviceType) && isBatteryDevice(deviceType);
    }

    public static boolean isActiveDoorBellDevice(String deviceType) {
        return isDoorBell(deviceType) && !isBatteryDevice(deviceType);
    }

    public static boolean isLockBell(String deviceType) {
        return has(deviceType, "lockbell");
    }

    public static boolean isLpLockBell(String deviceType) {
        return has(deviceType, "lplockbell");
    }

    public static boolean isPassiveLockBell(String deviceType) {
        return isLockBell(deviceType) && isBatteryDevice(deviceType);
    }

    /** A lock bell's QR code: "lockbell:" followed by its uuid. */
    public static boolean isLockBellCode(String code) {
        return code != null && code.startsWith("lockbell:") && code.length() > 9;
    }

    public static boolean isLamp(String deviceType) {
        return has(deviceType, "lamp");
    }

    public static boolean isBirdFeeder(String deviceType) {
        return has(deviceType, "birdfeeder");
    }

    public static boolean isBattery(String attrs) {
        return isContains(attrs, "power", "battery");
    }

    public static boolean isSolar(String attrs) {
        return isContains(attrs, "power", "solar");
    }

    public static boolean isWebrtc(String attrs) {
        return isContains(attrs, "p2p", "webrtc");
    }

    /** True when the value of key in the JSON object equals target, ignoring case. */
    public static boolean isContains(String json, String key, String target) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            return new JSONObject(json).optString(key).equalsIgnoreCase(target);
        } catch (Exception e) {
            return false;
        }
    }
}
