/*
 * Activity delegate that reads a BooleanArray from the intent extras on first access and caches
 * it.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BooleanArrayExtras(private val key: String, private val defaultValue: BooleanArray = BooleanArray(0)) :
    ReadOnlyProperty<Activity, BooleanArray> {

    private var cachedValue: BooleanArray? = null

    /**
     * Because of the cache, a new intent set later is not reflected. Missing extras or a missing
     * key give defaultValue.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): BooleanArray =
        cachedValue
            ?: (thisRef.intent.extras?.getBooleanArray(key) ?: defaultValue).also { cachedValue = it }
}
