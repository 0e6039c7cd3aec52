/*
 * Supplies a FloatArray from a Fragment's arguments bundle, fetched once on first access and
 * cached, with an empty array as the fallback.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FloatArrayArguments(
    private val key: String,
    private val defaultValue: FloatArray = floatArrayOf()
) : ReadOnlyProperty<Fragment, FloatArray> {

    private var cachedValue: FloatArray? = null

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): FloatArray {
        val cached = cachedValue
        if (cached != null) return cached
        val arguments = thisRef.arguments
        // A null arguments bundle or a missing key both yield defaultValue, which is cached just
        // like a stored array.
        val floatArray = arguments?.getFloatArray(key) ?: defaultValue
        cachedValue = floatArray
        return floatArray
    }
}
