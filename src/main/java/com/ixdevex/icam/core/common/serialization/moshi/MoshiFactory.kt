package com.ixdevex.icam.core.common.serialization.moshi

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The app's Moshi instances.
 */
object MoshiFactory {
    /**
     * Reads and writes with a class's generated adapter where it has one, else through Kotlin
     * reflection; null values are left out of what it writes.
     */
    @JvmField
    val NULL_SKIP: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
}
