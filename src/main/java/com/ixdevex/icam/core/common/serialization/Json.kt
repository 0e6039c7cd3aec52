@file:JvmName("JsonKt")

package com.ixdevex.icam.core.common.serialization

import com.ixdevex.icam.core.common.serialization.moshi.MoshiFactory

/** This object as JSON, through the app's Moshi. */
inline fun <reified T> T.toJson(): String = MoshiFactory.NULL_SKIP.adapter(T::class.java).toJson(this)

/** The object this JSON holds; a text that holds none throws. */
inline fun <reified T> String.fromJson(): T =
    MoshiFactory.NULL_SKIP.adapter(T::class.java).fromJson(this)
        ?: throw IllegalArgumentException("no ${T::class.java.simpleName} in JSON")
