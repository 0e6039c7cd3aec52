package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Helps extract a <code>FloatArray</code> value associated with a particular <code>key</code>
 * from the creating intent of the current <code>Activity</code>. Returns <code>defaultValue</code>
 * or an empty <code>FloatArray</code> if the key is not found.
 *
 * @constructor Create a new Kotlin property delegate that would resolve a <code>FloatArray</code>
 * extra data with name <code>key</code>.
 *
 * @param key The name of the key whose value is extracted.
 * @param defaultValue The default value of the property if property is not initialized or not found.
 *
 */
public class FloatArrayExtras(
    private val key: String, private val defaultValue: FloatArray = floatArrayOf()
) : ReadOnlyProperty<Activity, FloatArray> {
    /**
     * Null means the intent has not been read yet. After the first read the array is kept, so
     * later changes to the intent are not seen.
     */
    private var cachedValue: FloatArray? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): FloatArray {
        // A missing key gives defaultValue. The same cached array comes back on every read, so
        // changing its elements changes later reads.
        return cachedValue ?: (thisRef.intent.extras?.getFloatArray(key) ?: defaultValue).also { cachedValue = it }
    }
}
