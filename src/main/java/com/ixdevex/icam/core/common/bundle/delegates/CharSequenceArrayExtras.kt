/*
 * Backs an Activity property with a CharSequence array from the intent extras, fetched on first
 * access and cached for the delegate's lifetime.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharSequenceArrayExtras(
    private val key: String,
    private val defaultValue: Array<CharSequence> = emptyArray()
) : ReadOnlyProperty<Activity, Array<CharSequence>> {

    private var cachedValue: Array<CharSequence>? = null

    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>
    ): Array<CharSequence> {
        val cached = cachedValue
        if (cached != null) return cached
        // Extras are read only once, so an intent replaced after the first access is not seen.
        val extras = thisRef.intent.extras
        val seqArray = extras?.getCharSequenceArray(key) ?: defaultValue
        cachedValue = seqArray
        return seqArray
    }
}
