package com.ixdevex.icam.data.device_feed.bean

import com.squareup.moshi.Json

/** A feeding recorded in the cloud: when, and how many portions. */
data class FeedTagResponse(
    @Json(name = "time") val time: Long = 0,
    @Json(name = "amount") val amount: Int = 0,
)
