/*
 * Reads a Float from Fragment arguments on first property access, defaulting to 0f, and returns
 * the cached value afterwards.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FloatArguments(
    private val key: String,
    private val defaultValue: Float = 0f
) : ReadOnlyProperty<Fragment, Float> {

    /**
     * Nullable so an unread state is distinguishable from a stored 0f; once set, it never resets.
     */
    private var cachedValue: Float? = null

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): Float {
        val cached = cachedValue
        if (cached != null) return cached
        val arguments = thisRef.arguments
        val floatValue = arguments?.getFloat(key, defaultValue) ?: defaultValue
        cachedValue = floatValue
        return floatValue
    }
}
