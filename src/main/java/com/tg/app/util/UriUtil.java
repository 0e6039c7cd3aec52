package com.tg.app.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tg.data.bean.DeviceSettingsInfo;

/**
 * Opens the cloud's service and help pages (a path under the static host or a whole address) in
 * CloudServiceActivity, with the device the page is for.
 */
public class UriUtil {
    static final String CLOUD_SERVICE = "com.tg.app.activity.CloudServiceActivity";

    public static void openServePlay(Activity activity, String url, long deviceId, String uuid, int type, int from) {
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = deviceId;
        settingsInfo.uuid = uuid;
        Intent intent = new Intent();
        intent.putExtra("ext_from", from);
        openServePlay(activity, url, settingsInfo, type, intent);
    }

    public static void openServePlay(Activity activity, String url, DeviceSettingsInfo settingsInfo, int type) {
        openServePlay(activity, url, settingsInfo, type, new Intent());
    }

    private static void openServePlay(Activity activity, String url, DeviceSettingsInfo settingsInfo, int type, Intent intent) {
        intent.putExtra("settings_ext_device_info", settingsInfo);
        openServePlayImpl(activity, intent, url, "", type);
    }

    /** intent carries the extras the page needs; title, when not empty, stands over the page. */
    public static void openServePlayImpl(Activity activity, Intent intent, String url, String title, int type) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClassName(activity, CLOUD_SERVICE);
        intent.putExtra("key_weburl", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("key_title", title);
        }
        intent.putExtra("ext_cloud_service_type", type);
        activity.startActivity(intent);
    }
}
