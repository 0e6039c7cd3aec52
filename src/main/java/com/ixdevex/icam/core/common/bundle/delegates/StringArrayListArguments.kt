/*
 * Exposes a Fragment's argument string list as a read-only delegated property. It uses def when
 * the arguments or the key are absent, and keeps the first result for the delegate's lifetime.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class StringArrayListArguments(
    private val key: String,
    private val def: ArrayList<String> = ArrayList(),
) : ReadOnlyProperty<Fragment, ArrayList<String>> {
    private var cachedList: ArrayList<String>? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): ArrayList<String> {
        // After the first read, later changes to the arguments bundle are not seen.
        return cachedList ?: (thisRef.arguments?.getStringArrayList(key)
            ?: def).also { cachedList = it }
    }
}
