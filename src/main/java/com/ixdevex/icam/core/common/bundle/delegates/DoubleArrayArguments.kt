/*
 * Provides a DoubleArray from Fragment arguments, read on first property access and then returned
 * from the cache without touching the bundle again.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DoubleArrayArguments(
    private val key: String,
    private val defaultValue: DoubleArray = doubleArrayOf()
) : ReadOnlyProperty<Fragment, DoubleArray> {

    private var cachedValue: DoubleArray? = null

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): DoubleArray {
        val cached = cachedValue
        if (cached != null) return cached
        val arguments = thisRef.arguments
        // Called without a default, so null from a missing key falls through to defaultValue.
        val doubleArray = arguments?.getDoubleArray(key) ?: defaultValue
        cachedValue = doubleArray
        return doubleArray
    }
}
