/*
 * Exposes a CharSequence ArrayList from the Activity intent extras as a read-only property,
 * resolved on first access and cached afterwards.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharSequenceArrayListExtras(
    private val key: String,
    private val defaultValue: ArrayList<CharSequence> = arrayListOf()
) : ReadOnlyProperty<Activity, ArrayList<CharSequence>> {

    /**
     * Holds the first resolved list, which is never null, so the intent is consulted at most once
     * per delegate.
     */
    private var cachedValue: ArrayList<CharSequence>? = null

    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>
    ): ArrayList<CharSequence> {
        val cached = cachedValue
        if (cached != null) return cached
        val extras = thisRef.intent.extras
        val seqList = extras?.getCharSequenceArrayList(key) ?: defaultValue
        cachedValue = seqList
        return seqList
    }
}
