/*
 * Provides a Serializable intent extra of an Activity as a read-only delegated property. It is
 * resolved on first access and then served from cachedValue, with defaultValue used when there are
 * no extras or the key is missing.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import android.os.Build
import java.io.Serializable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class SerializableExtras<T : Serializable>(val key: String, val defaultValue: T) : ReadOnlyProperty<Activity, T> {

    private var cachedValue: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        return cachedValue ?: (if (thisRef.intent.extras != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                // The typed getter on API 33 and above takes its class from defaultValue, so a
                // default of the concrete type controls the lookup.
                thisRef.intent.extras?.getSerializable(key, defaultValue.javaClass) as T?
            } else {
                thisRef.intent.extras?.getSerializable(key) as T?
            } ?: defaultValue
        } else {
            defaultValue
        }).also { cachedValue = it }
    }

}
