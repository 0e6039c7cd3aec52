/*
 * Reads and changes a device's notification settings through EnterSitApi, using the Retrofit
 * instance qualified by BrirolinRetrofit. Each call checks isSuccessful and maps a failed response
 * with toResultFailed.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.repository

import com.ixdevex.icam.core.remote.network.BrirolinRetrofit
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.deviceconfig.reader_companion.api.EnterSitApi
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.EnterSitNetWorkRepository
import com.tg.data.http.entity.NotifyDataBean
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.alibaba.fastjson.JSONObject
import retrofit2.Retrofit

class DefaultEnterSitNetWorkRepository @Inject constructor(
    @BrirolinRetrofit private val retrofit: Retrofit
) : EnterSitNetWorkRepository {

    /**
     * Created on first use, so the Retrofit service is built only when a call needs it and is
     * reused afterwards.
     */
    private val api by lazy { retrofit.create(EnterSitApi::class.java) }

    override suspend fun getNotifySetting(uuid: String, deviceId: Long): Result<NotifyDataBean> {
        // The device id is sent as text because the body map holds only strings.
        val response = api.getNotifySetting(mapOf("uuid" to uuid, "device_id" to deviceId.toString()))
        return if (response.isSuccessful) Result.Success(response.data) else response.toResultFailed()
    }

    override suspend fun changeNotifySetting(params: JSONObject): Result<*> {
        // The fastjson object is serialized to text and sent as an application/json body.
        val response = api.changeNotifySetting(params.toString().toRequestBody("application/json".toMediaType()))
        return if (response.isSuccessful) Result.SUCCESS else response.toResultFailed()
    }
}
