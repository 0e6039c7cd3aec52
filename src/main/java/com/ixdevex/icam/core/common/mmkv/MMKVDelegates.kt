package com.ixdevex.icam.core.common.mmkv

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept under [preferenceName] in the MMKV file [mmkvID] (the default file when null),
 * [defaultValue] until first written; with [compatPreferenceName], a value not yet written is read
 * from that older file.
 */
class MMKVDelegates<T>(
    private val preferenceName: String,
    private val defaultValue: T,
    private val mmkvID: String? = null,
    private val compatPreferenceName: String? = null,
) : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val fallback = compatPreferenceName?.let { MMKVWrapper.getValue(preferenceName, defaultValue, it) } ?: defaultValue
        return MMKVWrapper.getValue(preferenceName, fallback, mmkvID)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        MMKVWrapper.setValue(preferenceName, value, mmkvID)
    }
}
