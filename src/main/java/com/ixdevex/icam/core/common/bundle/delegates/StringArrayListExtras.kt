/*
 * Exposes an Activity's intent extra string list as a read-only delegated property. It uses def
 * when the extras or the key are absent, and keeps the first result.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class StringArrayListExtras(
    private val key: String,
    private val def: ArrayList<String> = ArrayList()
) : ReadOnlyProperty<Activity, ArrayList<String>> {
    private var cachedList: ArrayList<String>? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): ArrayList<String> {
        // After the first read, a replaced intent is not seen.
        return cachedList ?: (thisRef.intent.extras?.getStringArrayList(key)
            ?: def).also { cachedList = it }
    }
}
