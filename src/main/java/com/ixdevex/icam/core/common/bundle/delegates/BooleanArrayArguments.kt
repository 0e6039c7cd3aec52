/*
 * Fragment delegate that reads a BooleanArray argument once and caches it.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BooleanArrayArguments(private val key: String, private val defaultValue: BooleanArray = BooleanArray(0)) :
    ReadOnlyProperty<Fragment, BooleanArray> {

    private var cachedValue: BooleanArray? = null

    /**
     * A null bundle or a missing key gives defaultValue, an empty array unless one is given. Each
     * later read returns that same array object.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): BooleanArray = cachedValue
        ?: (thisRef.arguments?.getBooleanArray(key) ?: defaultValue).also { cachedValue = it }
}
