package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Helps extract a <code>Int</code> value associated with a particular <code>key</code>
 * from the arguments of the current <code>Fragment</code>. Returns <code>defaultValue</code>
 * if the key is not found.
 *
 * @constructor Create a new Kotlin property delegate that would resolve a <code>Int</code>
 * argument with name <code>key</code>.
 *
 * @param key The name of the key whose value is extracted.
 * @param defaultValue The default value of the property if no value with name of key is found.
 *
 */
public class IntArguments(
    private val key: String, private val defaultValue: Int = 0
) : ReadOnlyProperty<Fragment, Int> {
    /**
     * Null means "not read yet". The first result is kept, even when it is the default, so
     * arguments set after the first read are ignored.
     */
    private var cachedValue: Int? = null
    override fun getValue(thisRef: Fragment, property: KProperty<*>): Int {
        // arguments is null when none were set. The default passed to getInt only covers a missing
        // key inside them.
        return cachedValue ?: (thisRef.arguments?.getInt(key, defaultValue) ?: defaultValue).also { cachedValue = it }
    }

}
