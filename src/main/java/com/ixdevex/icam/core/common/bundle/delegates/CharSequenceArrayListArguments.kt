/*
 * Reads a CharSequence ArrayList from Fragment arguments the first time the delegated property is
 * read, then returns that same cached list on later reads.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharSequenceArrayListArguments(
    private val key: String,
    private val defaultValue: ArrayList<CharSequence> = arrayListOf()
) : ReadOnlyProperty<Fragment, ArrayList<CharSequence>> {

    private var cachedValue: ArrayList<CharSequence>? = null

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): ArrayList<CharSequence> {
        val cached = cachedValue
        if (cached != null) return cached
        val arguments = thisRef.arguments
        // A missing key or null arguments both resolve to defaultValue, which is then cached like
        // a real value.
        val seqList = arguments?.getCharSequenceArrayList(key) ?: defaultValue
        cachedValue = seqList
        return seqList
    }
}
