/*
 * Reads a Boolean extra from the activity's intent once and returns the cached value afterwards.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BooleanExtras(private val key: String, private val defaultValue: Boolean = false) :
    ReadOnlyProperty<Activity, Boolean> {

    private var cachedValue: Boolean? = null
    /**
     * getBoolean already falls back to defaultValue for a missing key. The elvis covers a null
     * extras bundle.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): Boolean =
        cachedValue ?: (thisRef.intent.extras?.getBoolean(key, defaultValue) ?: defaultValue).also { cachedValue = it }
}
