/*
 * Provides a String Fragment argument as a read-only delegated property. It is resolved once and
 * cached, and it defaults to an empty string.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class StringArguments(val key: String, val defaultValue: String = "") :
    ReadOnlyProperty<Fragment, String> {

    private var cachedValue: String? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): String {
        // A safe call on null arguments skips straight to defaultValue, so no explicit null check
        // on the arguments bundle is needed here.
        return cachedValue ?: (thisRef.arguments?.getString(key, defaultValue)
            ?: defaultValue).also { cachedValue = it }
    }

}
