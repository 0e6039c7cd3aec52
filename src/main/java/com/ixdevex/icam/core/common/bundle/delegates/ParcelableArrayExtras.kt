/*
 * Provides an Activity's Parcelable array extra as a read-only delegated property. It reads the
 * intent extras on the first access and keeps that result for every later read.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import android.os.Build
import android.os.Parcelable
import java.util.Arrays
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ParcelableArrayExtras<T : Parcelable>(val key: String, val defaultValue: Array<T>) : ReadOnlyProperty<Activity, Array<T>> {

    private var cachedValue: Array<T>? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): Array<T> {
        return cachedValue ?: (if (thisRef.intent.extras != null) {
            (if (Build.VERSION.SDK_INT >= 33) {
                // Both getters return a plain Parcelable array. Copying it into an array of the
                // default value's runtime class produces a real Array<T>; for example, an empty
                // Array<Uri> default yields an Array<Uri>.
                thisRef.intent.extras?.getParcelableArray(key, Parcelable::class.java)
            } else {
                thisRef.intent.extras?.getParcelableArray(key)
            })?.let { Arrays.copyOf(it, it.size, defaultValue.javaClass) } ?: defaultValue
        } else {
            defaultValue
        }).also { cachedValue = it }
    }

}
