package com.ixdevex.icam.core.common.bundle.delegates

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.util.Arrays
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Helps extract a <code>Array<Parcelable></code> value associated with a particular <code>key</code>
 * from the arguments of the current <code>Fragment</code>. Returns <code>defaultValue</code>
 * if the key is not found.
 *
 * @constructor Create a new Kotlin property delegate that would resolve a <code>Array<Parcelable></code>
 * argument with name <code>key</code>.
 *
 * @param key The name of the key whose value is extracted.
 * @param defaultValue The default value of the property if property is not initialized or not found.
 *
 */
public class ParcelableArrayArguments<out T : Parcelable>(
    private val key: String, private val defaultValue: Array<T>
) : ReadOnlyProperty<Fragment, Array<out T>> {
    /**
     * Holds the result of the first read. Arguments replaced after that are not picked up.
     */
    private var cachedValue: Array<T>? = null

    /**
     * T is erased, so the cast to Array<T>? below cannot check element types at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): Array<out T> {
        return cachedValue ?: (thisRef.arguments?.let {
            // Both branches ask only for Parcelable, so any parcelable array stored under key is
            // accepted. Null arguments or a missing key give defaultValue.
            (if (Build.VERSION.SDK_INT >= 33) it.getParcelableArray(
                key, Parcelable::class.java
            ) else it.getParcelableArray(key))?.let { arr ->
                Arrays.copyOf(arr, arr.size, defaultValue.javaClass)
            }
        } as Array<T>? ?: defaultValue).also { cachedValue = it }
    }

}
