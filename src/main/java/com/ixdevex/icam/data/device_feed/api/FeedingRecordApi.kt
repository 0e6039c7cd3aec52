/*
 * Retrofit endpoints for a feeder's cloud records, the feeding tags and today's feeding total.
 * Each is a GET whose query parameters come from a map and whose reply comes in the shared
 * Response wrapper.
 */
package com.ixdevex.icam.data.device_feed.api

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.data.device_feed.bean.FeedTagResponse
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface FeedingRecordApi {

    @GET("app/feeder/feed-tag")
    suspend fun getFeedTag(@QueryMap params: Map<String, String>): Response<List<FeedTagResponse>>

    @GET("app/feeder/today-feeding")
    suspend fun getTodayFeeding(@QueryMap params: Map<String, String>): Response<Int>
}
