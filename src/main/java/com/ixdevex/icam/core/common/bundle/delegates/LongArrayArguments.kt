package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Helps extract a <code>LongArray</code> value associated with a particular <code>key</code>
 * from the arguments of the current <code>Fragment</code>. Returns <code>defaultValue</code>
 * or an empty <code>LongArray</code> if the key is not found.
 *
 * @constructor Create a new Kotlin property delegate that would resolve a <code>LongArray</code>
 * argument with name <code>key</code>.
 *
 * @param key The name of the key whose value is extracted.
 * @param defaultValue The default value of the property if property is not initialized or not found.
 *
 */
public class LongArrayArguments(
    private val key: String, private val defaultValue: LongArray = longArrayOf()
) : ReadOnlyProperty<Fragment, LongArray> {
    /**
     * Holds the result of the first read. Arguments replaced after that are not picked up.
     */
    private var cachedValue: LongArray? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): LongArray {
        // getLongArray returns null for a missing key, hence the fallback. The cached array is
        // returned by reference on every read.
        return cachedValue ?: (thisRef.arguments?.getLongArray(key) ?: defaultValue).also { cachedValue = it }
    }
}
