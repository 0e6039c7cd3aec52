/*
 * Provides a Fragment's Parcelable ArrayList argument as a read-only delegated property. The list
 * is resolved once from the arguments bundle and then returned from cachedValue, so argument
 * changes made after the first read are never seen.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ParcelableArrayListArguments<T : Parcelable>(
    val key: String,
    val defaultValue: ArrayList<T> = ArrayList()
) : ReadOnlyProperty<Fragment, ArrayList<T>> {

    private var cachedValue: ArrayList<T>? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): ArrayList<T> {
        return cachedValue ?: (if (thisRef.arguments != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                // The list is read as Parcelable and cast to ArrayList<T> without checking its
                // elements. A missing key or null arguments falls back to defaultValue, which is
                // an empty list unless one is supplied.
                thisRef.arguments?.getParcelableArrayList(key, Parcelable::class.java) as ArrayList<T>?
            } else {
                thisRef.arguments?.getParcelableArrayList<Parcelable>(key) as ArrayList<T>?
            } ?: defaultValue
        } else {
            defaultValue
        }).also { cachedValue = it }
    }

}
