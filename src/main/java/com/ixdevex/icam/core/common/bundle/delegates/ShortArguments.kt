/*
 * Provides a Fragment's Short argument as a read-only delegated property. The value is read once
 * and cached, and it falls back to defaultValue, which is 0 unless one is given.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ShortArguments(val key: String, val defaultValue: Short = (0).toShort()) :
    ReadOnlyProperty<Fragment, Short> {

    private var cachedValue: Short? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Short {
        return cachedValue ?: (if (thisRef.arguments != null) {
            // getShort already returns defaultValue when the key is missing. The elvis only covers
            // the safe call producing null.
            thisRef.arguments?.getShort(key, defaultValue) ?: defaultValue
        } else {
            defaultValue
        }).also { cachedValue = it }
    }

}
