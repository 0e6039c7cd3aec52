/*
 * Provides a Fragment's ShortArray argument as a read-only delegated property. It resolves the
 * array on first read and then returns the cached array on every read after that.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ShortArrayArguments(val key: String, val defaultValue: ShortArray = shortArrayOf()) :
    ReadOnlyProperty<Fragment, ShortArray> {

    private var cachedValue: ShortArray? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): ShortArray {
        return cachedValue ?: (if (thisRef.arguments != null) {
            // A missing key gives defaultValue, which is an empty array by default. Callers share
            // the one cached array, so changes made to it persist across reads.
            thisRef.arguments?.getShortArray(key) ?: defaultValue
        } else {
            defaultValue
        }).also { cachedValue = it }
    }

}
