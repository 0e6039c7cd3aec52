/*
 * Fragment delegate that reads a CharArray argument once and caches it.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharArrayArguments(private val key: String, private val defaultValue: CharArray = CharArray(0)) :
    ReadOnlyProperty<Fragment, CharArray> {

    private var cachedValue: CharArray? = null

    /**
     * A null bundle or a missing key gives defaultValue, empty by default. Each later read returns
     * the same array object.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): CharArray = cachedValue
        ?: (thisRef.arguments?.getCharArray(key) ?: defaultValue).also { cachedValue = it }
}
