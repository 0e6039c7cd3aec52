/*
 * Retrofit endpoint for a device's highlight videos: a GET with the uuid as a query parameter,
 * answered in the shared Response wrapper.
 */
package com.ixdevex.icam.data.device_highlight.api

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.data.device_highlight.bean.HighlightResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface HighlightApi {

    @GET("app/device/highlight-videos")
    suspend fun getHighlightVideos(@Query("uuid") uuid: String): Response<HighlightResponse>
}
