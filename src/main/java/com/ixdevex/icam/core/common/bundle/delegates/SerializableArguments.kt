/*
 * Provides a Serializable Fragment argument as a read-only delegated property. The arguments
 * bundle is read only on the first access, and the value or defaultValue is then cached for the
 * lifetime of the delegate.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.os.Build
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class SerializableArguments<T : Serializable>(val key: String, val defaultValue: T) : ReadOnlyProperty<Fragment, T> {

    private var cachedValue: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return cachedValue ?: (if (thisRef.arguments != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                // The runtime class of defaultValue serves as the expected type on API 33 and
                // above. Older versions use the untyped getter followed by an unchecked cast.
                thisRef.arguments?.getSerializable(key, defaultValue.javaClass) as T?
            } else {
                thisRef.arguments?.getSerializable(key) as T?
            } ?: defaultValue
        } else {
            defaultValue
        }).also { cachedValue = it }
    }

}
