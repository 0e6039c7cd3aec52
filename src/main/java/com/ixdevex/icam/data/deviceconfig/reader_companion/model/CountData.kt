/*
 * Holds two JSON maps of string keys to integer counts, and each map is empty when its key is
 * absent.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CountData(
    @Json(name = "bad_posture")
    val bad_posture: Map<String, Int> = mapOf(),
    @Json(name = "enter")
    val enter: Map<String, Int> = mapOf()
)
