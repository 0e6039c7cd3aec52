/*
 * Reads a DoubleArray from the Activity's intent extras on first access and caches it, defaulting
 * to an empty array when absent.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DoubleArrayExtras(
    private val key: String,
    private val defaultValue: DoubleArray = doubleArrayOf()
) : ReadOnlyProperty<Activity, DoubleArray> {

    /**
     * Per-delegate cache; one delegate instance shared across Activities would return the first
     * Activity's array.
     */
    private var cachedValue: DoubleArray? = null

    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>
    ): DoubleArray {
        val cached = cachedValue
        if (cached != null) return cached
        val extras = thisRef.intent.extras
        val doubleArray = extras?.getDoubleArray(key) ?: defaultValue
        cachedValue = doubleArray
        return doubleArray
    }
}
