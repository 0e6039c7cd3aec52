/*
 * Caches a Double extra from the Activity intent, read on first property access, with 0.0 when the
 * key or extras bundle is missing.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DoubleExtras(
    private val key: String,
    private val defaultValue: Double = 0.0
) : ReadOnlyProperty<Activity, Double> {

    private var cachedValue: Double? = null

    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>
    ): Double {
        val cached = cachedValue
        if (cached != null) return cached
        val extras = thisRef.intent.extras
        // For example, with no extras and the default 0.0, the result is 0.0 and stays 0.0 even if
        // extras arrive later.
        val doubleValue = extras?.getDouble(key, defaultValue) ?: defaultValue
        cachedValue = doubleValue
        return doubleValue
    }
}
