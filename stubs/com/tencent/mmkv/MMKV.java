/*
 * Stand-in for MMKV (com.tencent.mmkv), whose native library does not load on the JVM: a
 * key-value store per id, kept in the app's SharedPreferences. Called members only.
 */
package com.tencent.mmkv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class MMKV {
    private static Context context;
    private static final Map<String, MMKV> instances = new HashMap<>();
    private final SharedPreferences sp;

    private MMKV(SharedPreferences sp) {
        this.sp = sp;
    }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * Before initialize, this falls back to the running application; MMKV itself throws
     * IllegalStateException when initialize has not been called.
     */
    private static Context context() {
        if (context == null) {
            try {
                // Before initialize, the running application is the store's context.
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                context = app;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("MMKV not initialized", e);
            }
        }
        return context;
    }

    public static synchronized MMKV mmkvWithID(String id) {
        MMKV mmkv = instances.get(id);
        if (mmkv == null) {
            mmkv = new MMKV(context().getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
            instances.put(id, mmkv);
        }
        return mmkv;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public boolean encode(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return sp.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return sp.edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, double value) {
        return sp.edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public boolean encode(String key, boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, byte[] value) {
        return sp.edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    public boolean encode(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    /**
     * A key stored with another type throws ClassCastException here, as SharedPreferences does;
     * MMKV keeps no value types, so it does not throw.
     */
    public int decodeInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public long decodeLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public float decodeFloat(String key, float def) {
        return sp.getFloat(key, def);
    }

    public double decodeDouble(String key, double def) {
        return sp.contains(key) ? Double.longBitsToDouble(sp.getLong(key, 0)) : def;
    }

    public boolean decodeBool(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public byte[] decodeBytes(String key, byte[] def) {
        String s = sp.getString(key, null);
        return s == null ? def : Base64.decode(s, Base64.NO_WRAP);
    }

    public String decodeString(String key, String def) {
        return sp.getString(key, def);
    }
}
