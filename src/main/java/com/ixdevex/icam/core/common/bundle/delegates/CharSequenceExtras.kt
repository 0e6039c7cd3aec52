/*
 * Resolves a CharSequence extra from the Activity intent on first access, falling back to an empty
 * string default, and caches the result.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharSequenceExtras(
    private val key: String,
    private val defaultValue: CharSequence = ""
) : ReadOnlyProperty<Activity, CharSequence> {

    private var cachedValue: CharSequence? = null

    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>
    ): CharSequence {
        val cached = cachedValue
        if (cached != null) return cached
        val extras = thisRef.intent.extras
        // The outer elvis covers an intent that has no extras bundle at all.
        val seqValue = extras?.getCharSequence(key, defaultValue) ?: defaultValue
        cachedValue = seqValue
        return seqValue
    }
}
