package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Helps extract a <code>ArrayList<Int></code> value associated with a particular <code>key</code>
 * from the arguments of the current <code>Fragment</code>. Returns <code>defaultValue</code>
 * or an empty <code>ArrayList<Int></code> if the key is not found.
 *
 * @constructor Create a new Kotlin property delegate that would resolve a
 * <code>ArrayList<Int></code> argument with name <code>key</code>.
 *
 * @param key The name of the key whose value is extracted.
 * @param defaultValue The default value of the property if property is not initialized or not found.
 *
 */
public class IntArrayListArguments(
    private val key: String, private val defaultValue: ArrayList<Int> = arrayListOf()
) : ReadOnlyProperty<Fragment, ArrayList<Int>> {
    /**
     * The list is cached and returned by reference, so anything added to it shows up in every
     * later read.
     */
    private var cachedValue: ArrayList<Int>? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): ArrayList<Int> {
        // arrayListOf() is evaluated on each constructor call, so each delegate gets its own empty
        // default list rather than a shared one.
        return cachedValue ?: (thisRef.arguments?.getIntegerArrayList(key) ?: defaultValue).also { cachedValue = it }
    }
}
