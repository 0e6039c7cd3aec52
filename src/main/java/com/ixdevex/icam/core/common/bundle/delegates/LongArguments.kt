package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Helps extract a <code>Long</code> value associated with a particular <code>key</code>
 * from the arguments of the current <code>Fragment</code>. Returns <code>defaultValue</code>
 * if the key is not found.
 *
 * @constructor Create a new Kotlin property delegate that would resolve a <code>Long</code>
 * argument with name <code>key</code>.
 *
 * @param key The name of the key whose value is extracted.
 * @param defaultValue The default value of the property if no value with name of key is found.
 *
 */
public class LongArguments(
    private val key: String, private val defaultValue: Long = 0L
) : ReadOnlyProperty<Fragment, Long> {
    /**
     * Boxed so that null can mean "not read yet". The first result is kept, even when it is the
     * default.
     */
    private var cachedValue: Long? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Long {
        // arguments is null when none were set. The default passed to getLong only covers a
        // missing key inside them.
        return cachedValue ?: (thisRef.arguments?.getLong(key, defaultValue) ?: defaultValue).also { cachedValue = it }
    }
}
