/*
 * Fragment delegate that reads a ByteArray argument once and caches it.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ByteArrayArguments(private val key: String, private val defaultValue: ByteArray = ByteArray(0)) :
    ReadOnlyProperty<Fragment, ByteArray> {

    private var cachedValue: ByteArray? = null

    /**
     * A null bundle or a missing key gives defaultValue, empty by default. Each later read returns
     * the same array object.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): ByteArray = cachedValue
        ?: (thisRef.arguments?.getByteArray(key) ?: defaultValue).also { cachedValue = it }
}
