package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Helps extract a <code>IntArray</code> value associated with a particular <code>key</code>
 * from the creating intent of the current <code>Activity</code>. Returns <code>defaultValue</code>
 * or an empty <code>IntArray</code> if the key is not found.
 *
 * @constructor Create a new Kotlin property delegate that would resolve a <code>IntArray</code>
 * extra data with name <code>key</code>.
 *
 * @param key The name of the key whose value is extracted.
 * @param defaultValue The default value of the property if property is not initialized or not found.
 *
 */
public class IntArrayExtras(
    private val key: String, private val defaultValue: IntArray = intArrayOf()
) : ReadOnlyProperty<Activity, IntArray> {
    /**
     * Holds the result of the first read. A new intent set on the Activity afterwards is not
     * picked up.
     */
    private var cachedValue: IntArray? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): IntArray {
        // getIntArray takes no default and returns null for a missing key, hence the fallback. The
        // cached array is returned by reference on every read.
        return cachedValue ?: (thisRef.intent.extras?.getIntArray(key) ?: defaultValue).also { cachedValue = it }
    }
}
