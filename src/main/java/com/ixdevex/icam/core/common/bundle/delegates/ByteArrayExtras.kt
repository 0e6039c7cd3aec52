/*
 * Activity delegate that reads a ByteArray from the intent extras on first access and caches it.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ByteArrayExtras(
    private val key: String,
    private val defaultValue: ByteArray = ByteArray(0),
) :
    ReadOnlyProperty<Activity, ByteArray> {

    private var cachedValue: ByteArray? = null

    /**
     * A missing extras bundle or key gives defaultValue. Because of the cache, an intent replaced
     * later is ignored.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): ByteArray = cachedValue
        ?: (thisRef.intent.extras?.getByteArray(key) ?: defaultValue).also { cachedValue = it }
}
