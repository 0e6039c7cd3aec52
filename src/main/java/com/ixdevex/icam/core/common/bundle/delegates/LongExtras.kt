package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Helps extract a <code>Long</code> value associated with a particular <code>key</code>
 * from the creating intent of the current <code>Activity</code>. Returns <code>defaultValue</code>
 * if the key is not found.
 *
 * @constructor Create a new Kotlin property delegate that would resolve a <code>Long</code>
 * extra data with name <code>key</code>.
 *
 * @param key The name of the key whose value is extracted.
 * @param defaultValue The default value of the property if no value with name of key is found.
 *
 */
public class LongExtras(
    private val key: String, private val defaultValue: Long = 0L
) : ReadOnlyProperty<Activity, Long> {
    /**
     * Boxed so that null can mean "not read yet". A stored 0L or a missing key is cached too.
     */
    private var cachedValue: Long? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): Long {
        // The outer fallback covers an intent with no extras. The default passed to getLong covers
        // a missing key.
        return cachedValue ?: (thisRef.intent.extras?.getLong(key, defaultValue) ?: defaultValue).also { cachedValue = it }
    }
}
