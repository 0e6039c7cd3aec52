package com.ixdevex.icam.data.deviceconfig.reader_companion.api

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.CountData
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.LastCallTime
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.LearningInfo
import retrofit2.http.Body
import retrofit2.http.POST

/** The reading companion's data that the cloud gathers from the device's events. */
interface ReadCompanionApi {

    /**
     * All three calls are POSTs that carry their parameters in the body map;
     * DefaultReadCompanionNetWorkRepository sends only the uuid key here.
     */
    @POST("app/device/reader/last-call")
    suspend fun getLastCallTime(@Body params: Map<String, String>): Response<LastCallTime>

    /**
     * The repository fills the map with the keys uuid and day.
     */
    @POST("app/device/reader/learning")
    suspend fun getLearningInfo(@Body params: Map<String, String>): Response<LearningInfo>

    /**
     * Takes the same uuid and day keys as getLearningInfo.
     */
    @POST("app/device/reader/count")
    suspend fun getCountData(@Body params: Map<String, String>): Response<CountData>
}
