/*
 * Reads a Boolean from a fragment's arguments on first access and keeps it for later reads.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BooleanArguments(private val key: String, private val defaultValue: Boolean = false) :
    ReadOnlyProperty<Fragment, Boolean> {

    private var cachedValue: Boolean? = null
    /**
     * A null arguments bundle or a missing key gives defaultValue. After the first read, the
     * bundle is never read again.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): Boolean =
        cachedValue ?: (thisRef.arguments?.getBoolean(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
}
