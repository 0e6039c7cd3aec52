/*
 * Provides an Activity's String array intent extra as a read-only delegated property. It is
 * resolved on first access and then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class StringArrayExtras(val key: String, val defaultValue: Array<String> = arrayOf()) :
    ReadOnlyProperty<Activity, Array<String>> {

    private var cachedValue: Array<String>? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): Array<String> {
        // Null extras short-circuit through the safe call to defaultValue, so a missing bundle and
        // a missing key behave the same way.
        return cachedValue ?: (thisRef.intent.extras?.getStringArray(key)
            ?: defaultValue).also { cachedValue = it }
    }

}
