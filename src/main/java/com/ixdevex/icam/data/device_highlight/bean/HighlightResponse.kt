/*
 * Moshi-parsed highlight list; without defaults, both JSON fields must be present and non-null or
 * parsing fails.
 */
package com.ixdevex.icam.data.device_highlight.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HighlightResponse(
    @Json(name = "minCreateTime") val minCreateTime: Long,
    @Json(name = "videos") val videos: List<HighlightVideo>,
)
