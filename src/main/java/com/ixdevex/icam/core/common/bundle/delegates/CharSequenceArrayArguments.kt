/*
 * Supplies a Fragment property backed by a CharSequence array in its arguments, read once on first
 * access and then served from the cache.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharSequenceArrayArguments(
    private val key: String,
    private val defaultValue: Array<CharSequence> = emptyArray()
) : ReadOnlyProperty<Fragment, Array<CharSequence>> {

    private var cachedValue: Array<CharSequence>? = null

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): Array<CharSequence> {
        val cached = cachedValue
        if (cached != null) return cached
        val arguments = thisRef.arguments
        // Called without a default, so a missing key or an absent bundle both yield null here and
        // fall back to defaultValue.
        val seqArray = arguments?.getCharSequenceArray(key) ?: defaultValue
        cachedValue = seqArray
        return seqArray
    }
}
