/*
 * Provides a ShortArray intent extra of an Activity as a read-only delegated property. It is
 * resolved once and then returned from cachedValue.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ShortArrayExtras(val key: String, val defaultValue: ShortArray = shortArrayOf()) :
    ReadOnlyProperty<Activity, ShortArray> {

    private var cachedValue: ShortArray? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): ShortArray {
        return cachedValue ?: (if (thisRef.intent.extras != null) {
            // When the key is absent, the result is defaultValue, which is an empty array unless
            // one is supplied.
            thisRef.intent.extras?.getShortArray(key) ?: defaultValue
        } else {
            defaultValue
        }).also { cachedValue = it }
    }

}
