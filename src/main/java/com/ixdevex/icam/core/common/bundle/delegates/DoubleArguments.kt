/*
 * Delegates a Double property to a Fragment's arguments, reading once on first access with 0.0 as
 * the default and reusing the cached value.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DoubleArguments(
    private val key: String,
    private val defaultValue: Double = 0.0
) : ReadOnlyProperty<Fragment, Double> {

    /**
     * Boxed so that null can mark an unread state distinct from a genuine 0.0.
     */
    private var cachedValue: Double? = null

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): Double {
        val cached = cachedValue
        if (cached != null) return cached
        val arguments = thisRef.arguments
        val doubleValue = arguments?.getDouble(key, defaultValue) ?: defaultValue
        cachedValue = doubleValue
        return doubleValue
    }
}
