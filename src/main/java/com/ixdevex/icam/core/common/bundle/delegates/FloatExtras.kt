package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Helps extract a <code>Float</code> value associated with a particular <code>key</code>
 * from the creating intent of the current <code>Activity</code>. Returns <code>defaultValue</code>
 * if the key is not found.
 *
 * @constructor Create a new Kotlin property delegate that would resolve a <code>Float</code>
 * extra data with name <code>key</code>.
 *
 * @param key The name of the key whose value is extracted.
 * @param defaultValue The default value of the property if no value with name of key is found.
 *
 */
public class FloatExtras(
    private val key: String, private val defaultValue: Float = 0f
) : ReadOnlyProperty<Activity, Float> {
    /**
     * Boxed so that null can mean "not read yet". A stored 0f or a missing key is cached too, so
     * the intent is read only once.
     */
    private var cachedValue: Float? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): Float {
        // The outer fallback covers an intent with no extras at all. The default passed to
        // getFloat covers a missing key.
        return cachedValue ?: (thisRef.intent.extras?.getFloat(key, defaultValue) ?: defaultValue).also { cachedValue = it }
    }
}
