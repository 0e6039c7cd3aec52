package com.tg.ad.core.common.mmkv

import com.tencent.mmkv.MMKV
import java.io.Serializable

object MMKVWrapper {
    /**
     * 通过 key 名获取用 MMKV 保存的值
     * @param key
     * @param def 默认值。支持的类型有 [String, Int, Boolean, Long, Float, Double, ByteArray]
     */
    fun <T> getValue(key: String, def: T, file: String): T {
        val mmkv = getMMKV(file)
        @Suppress("UNCHECKED_CAST")
        val result = when (def) {
            is Int -> mmkv.decodeInt(key, def)
            is Long -> mmkv.decodeLong(key, def)
            is Float -> mmkv.decodeFloat(key, def)
            is Double -> mmkv.decodeDouble(key, def)
            is Boolean -> mmkv.decodeBool(key, def)
            is ByteArray -> mmkv.decodeBytes(key, def)
            is String -> mmkv.decodeString(key, def)
            else -> IllegalArgumentException("The type used by key $key is not supported")
        } as T

        return result
    }

    /**
     * 通过 key 名保存值到 MMKV 对应的文件
     * @param key
     * @param value 支持的类型有 [String, Int, Boolean, Long, Float, Double, ByteArray]
     */
    fun <T> setValue(key: String, value: T, file: String): Serializable {
        val mmkv = getMMKV(file)
        // The encode result for the matched type is returned as Serializable.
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
     * With no file, or when mmkvWithID returns null, reads and writes go to the default MMKV
     * instance.
     */
    fun getMMKV(file: String? = null): MMKV {
        return if (file!=null) {
            MMKV.mmkvWithID(file) ?:MMKV.defaultMMKV()
        } else {
            MMKV.defaultMMKV()
        }
    }
}
