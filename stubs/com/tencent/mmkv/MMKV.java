/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv), whose native library does not load on the JVM:
 * a key-value store per id, kept in memory for the process, with the members the app calls.
 */
package com.tencent.mmkv;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static synchronized MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static synchronized MMKV mmkvWithID(String id) {
        return INSTANCES.computeIfAbsent(id, key -> new MMKV());
    }

    private boolean put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T def, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? (T) value : def;
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, byte[] value) {
        return put(key, value == null ? null : value.clone());
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public int decodeInt(String key, int def) {
        return get(key, def, Integer.class);
    }

    public long decodeLong(String key, long def) {
        return get(key, def, Long.class);
    }

    public float decodeFloat(String key, float def) {
        return get(key, def, Float.class);
    }

    public double decodeDouble(String key, double def) {
        return get(key, def, Double.class);
    }

    public boolean decodeBool(String key, boolean def) {
        return get(key, def, Boolean.class);
    }

    public byte[] decodeBytes(String key, byte[] def) {
        byte[] value = get(key, null, byte[].class);
        return value == null ? def : value.clone();
    }

    public String decodeString(String key, String def) {
        return get(key, def, String.class);
    }
}
