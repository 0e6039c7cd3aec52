/*
 * Activity delegate for a Byte extra, cached after the first read and written in the same
 * statement form as ByteArguments.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ByteExtras(private val key: String, private val defaultValue: Byte = 0) :
    ReadOnlyProperty<Activity, Byte> {

    private var cachedValue: Byte? = null
    override fun getValue(thisRef: Activity, property: KProperty<*>): Byte {
        // Poate fi convertit la expresie folosind un "elvis operator" ?:
        val value = cachedValue
        // The local copy lets the compiler treat the mutable field as non-null.
        if (value != null) return value

        // Stocam in cache valoarea cautata
        val argumentValue: Byte? = thisRef.intent.extras?.getByte(key, defaultValue)
        // This is null only when the intent has no extras, since getByte returns defaultValue for
        // a missing key.
        val result = argumentValue ?: defaultValue
        cachedValue = result
        return result
    }
}
