package com.ixdevex.icam.data.deviceconfig.reader_companion.repository

import com.ixdevex.icam.core.remote.network.BrirolinRetrofit
import com.ixdevex.icam.core.remote.network.H5Retrofit
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.deviceconfig.reader_companion.api.ReadCompanionApi
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.CountData
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.LastCallTime
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.LearningInfo
import javax.inject.Inject
import retrofit2.Retrofit

/** The reading companion's cloud data; the view model that reads it holds it by this class. */
class DefaultReadCompanionNetWorkRepository @Inject constructor(
    @BrirolinRetrofit val retrofit: Retrofit,
    @H5Retrofit val h5Retrofit: Retrofit
) {
    private val api by lazy { retrofit.create(ReadCompanionApi::class.java) }

    suspend fun getLastCallTime(uuid: String): Result<LastCallTime> =
        api.getLastCallTime(mapOf("uuid" to uuid)).let { if (it.isSuccessful) Result.Success(it.data) else it.toResultFailed() }

    /** The learning time of the day, given as yyyy-MM-dd. */
    suspend fun getLearningInfo(uuid: String, day: String): Result<LearningInfo> =
        api.getLearningInfo(mapOf("uuid" to uuid, "day" to day)).let { if (it.isSuccessful) Result.Success(it.data) else it.toResultFailed() }

    /** How often the child sat down and sat badly on the day, by day. */
    suspend fun getCountData(uuid: String, day: String): Result<CountData> =
        api.getCountData(mapOf("uuid" to uuid, "day" to day)).let { if (it.isSuccessful) Result.Success(it.data) else it.toResultFailed() }
}
