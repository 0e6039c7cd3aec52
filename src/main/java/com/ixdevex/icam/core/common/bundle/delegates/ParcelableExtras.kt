/*
 * Provides one Parcelable intent extra of an Activity as a read-only delegated property. The
 * delegate resolves the extra on first access and caches the result, falling back to defaultValue
 * when the extras or the key are absent.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import android.os.Build
import android.os.Parcelable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ParcelableExtras<T : Parcelable>(val key: String, val defaultValue: T) :
    ReadOnlyProperty<Activity, T> {

    private var cachedValue: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        return cachedValue ?: (if (thisRef.intent.extras != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33 and above, the expected class is taken from defaultValue's runtime
                // class. The default therefore decides which concrete type is requested.
                thisRef.intent.extras?.getParcelable(key, defaultValue.javaClass) as T?
            } else {
                thisRef.intent.extras?.getParcelable(key) as T?
            } ?: defaultValue
        } else {
            defaultValue
        }).also { cachedValue = it }
    }

}
