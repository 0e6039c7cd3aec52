package com.ixdevex.icam.data.deviceconfig.reader_companion.api

import com.ixdevex.icam.core.remote.Response
import com.tg.data.http.entity.NotifyDataBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface EnterSitApi {

    @GET("app/device/notify-setting")
    suspend fun getNotifySetting(@QueryMap params: Map<String, String>): Response<NotifyDataBean>

    @POST("app/device/notify-setting")
    suspend fun changeNotifySetting(@Body body: RequestBody): Response<Any>
}
