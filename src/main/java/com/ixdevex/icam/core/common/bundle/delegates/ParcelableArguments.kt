package com.ixdevex.icam.core.common.bundle.delegates

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Helps extract a <code>Parcelable</code> value associated with a particular <code>key</code>
 * from the arguments of the current <code>Fragment</code>. Returns <code>defaultValue</code>
 * if the key is not found.
 *
 * @constructor Create a new Kotlin property delegate that would resolve a <code>Parcelable</code>
 * argument with name <code>key</code>.
 *
 * @param key The name of the key whose value is extracted.
 * @param defaultValue The default value of the property if property is not initialized or not found.
 *
 */
public class ParcelableArguments<out T : Parcelable>(
    private val key: String, private val defaultValue: T
) : ReadOnlyProperty<Fragment, T> {
    /**
     * defaultValue is non-null, so after the first read this is always set and arguments are not
     * consulted again.
     */
    private var cachedValue: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return cachedValue ?: (thisRef.arguments?.let {
            // On API 33 and above the lookup class is the runtime class of defaultValue, not T. A
            // stored value of another subclass of T then yields null and falls back to
            // defaultValue. Below 33 the type is not checked here.
            if (Build.VERSION.SDK_INT >= 33) it.getParcelable(
                key, defaultValue::class.java
            ) else it.getParcelable<T>(key)
        } ?: defaultValue).also { cachedValue = it }
    }
}
