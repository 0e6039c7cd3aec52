/*
 * Provides a Short intent extra of an Activity as a read-only delegated property. It is read on
 * first access and cached in the delegate.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ShortExtras(val key: String, val defaultValue: Short = (0).toShort()) : ReadOnlyProperty<Activity, Short> {

    private var cachedValue: Short? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): Short {
        return cachedValue ?: (if (thisRef.intent.extras != null) {
            // getShort returns defaultValue for a missing key, so an extra that is absent and one
            // stored as the default look the same.
            thisRef.intent.extras?.getShort(key, defaultValue) ?: defaultValue
        } else {
            defaultValue
        }).also { cachedValue = it }
    }

}
