/*
 * Provides a Fragment's String array argument as a read-only delegated property. It is resolved
 * once and then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class StringArrayArguments(val key: String, val defaultValue: Array<String> = arrayOf()) : ReadOnlyProperty<Fragment, Array<String>> {

    private var cachedValue: Array<String>? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Array<String> {
        // Null arguments or a missing key both yield defaultValue, which is an empty array unless
        // one is supplied.
        return cachedValue ?: (thisRef.arguments?.getStringArray(key) ?: defaultValue).also { cachedValue = it }
    }

}
