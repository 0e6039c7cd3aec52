/*
 * Gives typed access to MMKV key-value storage. getValue and setValue branch on the runtime type
 * of def or value and call the matching decode or encode overload. They work on the instance
 * chosen by getMMKV.
 */
package com.ixdevex.icam.core.common.mmkv

import com.tencent.mmkv.MMKV
import java.io.Serializable

object MMKVWrapper {
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, def: T, file: String? = null): T {
        val mmkv = getMMKV(file)
        // The storage type comes from def, so passing 0 reads an Int and passing "" reads a
        // String.
        val result: Any? = when (def) {
            is Int -> mmkv.decodeInt(key, def)
            is Long -> mmkv.decodeLong(key, def)
            is Float -> mmkv.decodeFloat(key, def)
            is Double -> mmkv.decodeDouble(key, def)
            is Boolean -> mmkv.decodeBool(key, def)
            is ByteArray -> mmkv.decodeBytes(key, def)
            is String -> mmkv.decodeString(key, def)
            else -> IllegalArgumentException("The type used by key $key is not supported")
        }
        // This unchecked cast relies on T matching the type of def.
        return result as T
    }

    fun <T> setValue(key: String, value: T, file: String? = null): Serializable {
        val mmkv = getMMKV(file)
        // The result is whatever the chosen encode overload returns.
        return when (value) {
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is ByteArray -> mmkv.encode(key, value)
            is String -> mmkv.encode(key, value)
            else -> IllegalArgumentException("The type used by key $key is not supported")
        }
    }

    /**
     * A null file selects the default instance, and any other name opens the instance with that
     * ID.
     */
    fun getMMKV(file: String? = null): MMKV = file?.let { MMKV.mmkvWithID(it) } ?: MMKV.defaultMMKV()
}
