/*
 * Activity delegate that reads a CharArray from the intent extras on first access and caches it.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharArrayExtras(private val key: String, private val defaultValue: CharArray = CharArray(0)) :
    ReadOnlyProperty<Activity, CharArray> {

    private var cachedValue: CharArray? = null

    /**
     * A missing extras bundle or key gives defaultValue. Because of the cache, an intent set later
     * is not reflected.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): CharArray = cachedValue
        ?: (thisRef.intent.extras?.getCharArray(key) ?: defaultValue).also { cachedValue = it }
}
