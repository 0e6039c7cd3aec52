/*
 * Exposes an Activity's intent string extra as a read-only delegated property and caches the first
 * value read.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class StringExtras(
    private val key: String,
    private val def: String = ""
) : ReadOnlyProperty<Activity, String> {
    private var cachedValue: String? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): String {
        // Bundle.getString(key, def) covers a missing or null key, and the outer def covers a
        // missing extras bundle.
        return cachedValue ?: (thisRef.intent.extras?.getString(key, def)
            ?: def).also { cachedValue = it }
    }
}
