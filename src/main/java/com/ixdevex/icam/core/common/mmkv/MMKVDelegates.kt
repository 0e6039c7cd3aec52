package com.ixdevex.icam.core.common.mmkv

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept under [key] in the MMKV file [mmkvID] (the default file when null), [default]
 * until first written.
 */
class MMKVDelegates<T>(
    private val key: String,
    private val default: T,
    private val mmkvID: String? = null,
) : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        MMKVWrapper.getValue(key, default, mmkvID)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        MMKVWrapper.setValue(key, value, mmkvID)
    }
}
