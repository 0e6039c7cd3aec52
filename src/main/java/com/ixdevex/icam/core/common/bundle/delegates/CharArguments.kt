/*
 * Fragment delegate that reads a Char argument once and caches it.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharArguments(private val key: String, private val defaultValue: Char = ' ') :
    ReadOnlyProperty<Fragment, Char> {

    private var cachedValue: Char? = null

    /**
     * A null bundle or a missing key gives defaultValue. With no default given, that is a space
     * character, ' '.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): Char =
        cachedValue ?: (thisRef.arguments?.getChar(key, defaultValue) ?: defaultValue).also { cachedValue = it }
}
