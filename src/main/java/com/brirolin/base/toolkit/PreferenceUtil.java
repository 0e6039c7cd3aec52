/*
 * Wraps the single private SharedPreferences file named PREFERENCE_NAME in typed getters and
 * setters, and every call looks the file up again through the application context. Getters without
 * a default return "", 0, 0L or false for a missing key. Most setters use apply, which writes to
 * disk in the background. remove, setStringCommit and setBoolean use commit instead, which blocks
 * the calling thread until the write finishes.
 */
package com.brirolin.base.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, one SharedPreferences file for all keys. */
public class PreferenceUtil {
    public static final String PREFERENCE_NAME = "iCam365";

    private static SharedPreferences sp(Context context) {
        // The application context keeps no Activity alive. The platform caches one
        // SharedPreferences instance per name, so repeated lookups share the same in-memory
        // values.
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void remove(Context context, String key) {
        // commit returns only after the removal is written, so the key stays gone even if the
        // process ends right afterwards.
        sp(context).edit().remove(key).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void setStringCommit(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // rather than returning defValue.
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }

    public static void setFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // Unlike most setters, this one commits synchronously; setBooleanAsync is the non-blocking
        // apply variant for the same key.
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void setBooleanAsync(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
