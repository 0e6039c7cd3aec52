/*
 * Lazily reads a CharSequence from a Fragment's arguments bundle on first property access and
 * returns the same cached value on every later access.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharSequenceArguments(
    private val key: String,
    private val defaultValue: CharSequence = ""
) : ReadOnlyProperty<Fragment, CharSequence> {

    private var cachedValue: CharSequence? = null

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): CharSequence {
        val cached = cachedValue
        // If arguments are still null at the first read, the default is cached and arguments
        // attached later are ignored.
        if (cached != null) return cached
        val arguments = thisRef.arguments
        val seqValue = arguments?.getCharSequence(key, defaultValue) ?: defaultValue
        cachedValue = seqValue
        return seqValue
    }
}
