/*
 * Maps the EventSet field of the abilities JSON and reports doorbell support only from its first
 * inner list.
 */
package com.brirolin.feature.video.call

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceAbilities(
    @Json(name = "EventSet")
    val eventSet: List<List<String>> = listOf(),
) {

    val canDoorBell: Boolean
        get() {
            if (eventSet.isNotEmpty()) {
                return eventSet[0].contains("doorbell")
            }
            return false
        }
}
