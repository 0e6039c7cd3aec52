/*
 * Fragment delegate for a Byte argument, cached after the first read and written as statements
 * rather than one elvis expression.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ByteArguments(private val key: String, private val defaultValue: Byte = 0) :
    ReadOnlyProperty<Fragment, Byte> {

    private var cachedValue: Byte? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Byte {
        // Poate fi convertit la expresie folosind un "elvis operator" ?:
        val value = cachedValue
        // The field is copied to a local so the compiler can treat it as non-null.
        if (value != null) return value

        // Stocam in cache valoarea cautata
        val argumentValue: Byte? = thisRef.arguments?.getByte(key, defaultValue)
        // This is null only when arguments is null, since getByte returns defaultValue for a
        // missing key. For example, a missing key with default 0 caches 0.
        val result = argumentValue ?: defaultValue
        cachedValue = result
        return result
    }
}
