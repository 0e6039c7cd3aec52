/*
 * Holds one page of events with its paging fields, mapped to JSON through Moshi under the
 * snake_case keys shown, and Parcelable for Android. Every absent integer defaults to 1, and
 * events defaults to an empty list.
 */
package com.ixdevex.icam.data.devicemanage.event.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class EventData(
    @Json(name = "first") val first: Int = 1,
    @Json(name = "before") val before: Int = 1,
    @Json(name = "current") val current: Int = 1,
    @Json(name = "last") val last: Int = 1,
    @Json(name = "next") val next: Int = 1,
    @Json(name = "total_pages") val totalPages: Int = 1,
    @Json(name = "total_items") val totalItems: Int = 1,
    @Json(name = "limit") val limit: Int = 1,
    @Json(name = "offset") val offset: Int = 1,
    @Json(name = "events") val events: List<Event> = emptyList(),
) : Parcelable
