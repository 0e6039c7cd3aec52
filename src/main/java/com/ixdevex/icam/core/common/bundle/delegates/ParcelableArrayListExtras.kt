/*
 * Provides an Activity's Parcelable ArrayList extra as a read-only delegated property. The first
 * read looks up the intent extras and stores the outcome in cachedValue, and every later read
 * returns that same list instance.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import android.os.Build
import android.os.Parcelable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ParcelableArrayListExtras<T : Parcelable>(
    val key: String,
    val defaultValue: ArrayList<T> = ArrayList()
) : ReadOnlyProperty<Activity, ArrayList<T>> {

    private var cachedValue: ArrayList<T>? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): ArrayList<T> {
        return cachedValue ?: (if (thisRef.intent.extras != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                // The element type is not checked, because the result is cast from
                // ArrayList<Parcelable>. Null extras or an absent key both give defaultValue,
                // which then becomes the cached value.
                thisRef.intent.extras?.getParcelableArrayList(key, Parcelable::class.java) as ArrayList<T>?
            } else {
                thisRef.intent.extras?.getParcelableArrayList<Parcelable>(key) as ArrayList<T>?
            } ?: defaultValue
        } else {
            defaultValue
        }).also { cachedValue = it }
    }

}
