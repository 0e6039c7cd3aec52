/*
 * Keeps per-device values in one private SharedPreferences file, each under a prefix plus the
 * device's uuid. The uuid list of all devices is stored as a JSON array under its own key, and
 * Gson turns lists and push settings into JSON. Every write uses apply(), which updates the
 * in-memory values at once and writes to disk in the background, so a read right after a save sees
 * the new value.
 */
package com.tg.data.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tg.data.bean.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app remembers of each device between runs (its type, picture rotation and attrs,
 * GPS model, unread support messages, push settings), in one preferences file keyed by uuid.
 */
public class DeviceTypeStorage {
    private static final String FILE = "device_type_storage";
    private static final String ALL = "all_devices";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        // The application context means every caller's Context reaches the same file.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Saves the type and attrs of the device; a sentinel device is also remembered as such. */
    public static void saveDevice(Context context, DeviceItem item, boolean sentinel) {
        // Both values go into one editor and one apply(), so type and attrs are written together.
        SharedPreferences.Editor editor = prefs(context).edit()
                .putString("type_" + item.uuid, item.device_type)
                .putString("attrs_" + item.uuid, item.attrs);
        if (sentinel) {
            // Only one uuid is kept here: a later sentinel overwrites it, and saving with false
            // leaves it unchanged.
            editor.putString("sentinel_uuid", item.uuid);
        }
        editor.apply();
    }

    public static void saveDevice(Context context, DeviceItem item) {
        saveDevice(context, item, false);
    }

    public static String readDeviceType(Context context, String uuid) {
        return prefs(context).getString("type_" + uuid, null);
    }

    /** Remembers the uuids of the account's devices. */
    public static void saveAllDevice(Context context, List<DeviceItem> devices) {
        List<String> uuids = new ArrayList<>();
        for (DeviceItem item : devices) {
            if (item.uuid != null) {
                uuids.add(item.uuid);
            }
            // Each device is also saved through saveDevice without the sentinel flag.
            saveDevice(context, item);
        }
        // The new list replaces the previous one, so a device missing from devices drops out of
        // readAllDevices, though its per-uuid values remain.
        prefs(context).edit().putString(ALL, GSON.toJson(uuids)).apply();
    }

    public static List<String> readAllDevices(Context context) {
        String json = prefs(context).getString(ALL, null);
        List<String> uuids = new ArrayList<>();
        // When nothing has been saved yet, or after clearAllDevice, this gives an empty list
        // rather than null.
        if (json != null) {
            for (String uuid : GSON.fromJson(json, String[].class)) {
                uuids.add(uuid);
            }
        }
        return uuids;
    }

    /** Forgets every device, as at logout. */
    public static void clearAllDevice(Context context) {
        // clear() drops every key in the file, including rotations, unread counts and push
        // settings, not only the device list.
        prefs(context).edit().clear().apply();
    }

    public static void saveDeviceRotation(Context context, DeviceItem item, int rotation) {
        prefs(context).edit().putInt("rotation_" + item.uuid, rotation).apply();
    }

    public static int readDeviceRotation(Context context, String uuid) {
        // Unknown uuids read 0; getUnReadCount and showCustomerServer likewise default to 0 and
        // false.
        return prefs(context).getInt("rotation_" + uuid, 0);
    }

    public static void saveDeviceImageAttrs(Context context, DeviceItem item) {
        prefs(context).edit().putString("image_attrs_" + item.uuid, item.ext_attrs).apply();
    }

    public static void saveDeviceGpsModel(Context context, DeviceItem item, String gpsModel) {
        prefs(context).edit().putString("gps_" + item.uuid, gpsModel).apply();
    }

    public static String readDeviceGpsModel(Context context, String uuid) {
        return prefs(context).getString("gps_" + uuid, null);
    }

    /** Remembers whether the device has a support page and how many of its answers are unread. */
    public static void saveCustomerInfo(Context context, DeviceItem item) {
        // The support flag is true when showUnRead is true or orderUrl is non-null, so a non-null
        // orderUrl alone is enough.
        prefs(context).edit().putBoolean("customer_" + item.uuid, item.showUnRead || item.orderUrl != null)
                .putInt("unread_" + item.uuid, item.unReadCount).apply();
    }

    public static boolean showCustomerServer(Context context, String uuid) {
        return prefs(context).getBoolean("customer_" + uuid, false);
    }

    public static int getUnReadCount(Context context, String uuid) {
        return prefs(context).getInt("unread_" + uuid, 0);
    }

    public static void setUnReadCount(Context context, String uuid, int count) {
        prefs(context).edit().putInt("unread_" + uuid, count).apply();
    }

    public static void saveRemotePushConfigure(Context context, String uuid, Object configure) {
        prefs(context).edit().putString("push_" + uuid, GSON.toJson(configure)).apply();
    }

    public static <T> T getRemotePushConfigure(Context context, String uuid, Class<T> type) {
        String json = prefs(context).getString("push_" + uuid, null);
        // type must be the class the configure was saved as; an absent key gives null.
        return json == null ? null : GSON.fromJson(json, type);
    }
}
