/*
 * Reads a Char extra from the Activity's launching intent on first property access and caches it,
 * so later reads skip the intent entirely.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharExtras(
    private val key: String,
    private val defaultValue: Char = ' '
) : ReadOnlyProperty<Activity, Char> {

    /**
     * Null means the value has not been read yet; the cache belongs to this delegate, not to the
     * Activity.
     */
    private var cachedValue: Char? = null

    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>
    ): Char {
        val cached = cachedValue
        if (cached != null) return cached
        val extras = thisRef.intent.extras
        val charValue = extras?.getChar(key, defaultValue) ?: defaultValue
        cachedValue = charValue
        return charValue
    }
}
