/*
 * Declares the notification-setting endpoints: the get posts a string map as its body, and the
 * change posts a ready-made RequestBody whose encoding the caller chooses.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.api

import com.ixdevex.icam.core.remote.Response
import com.tg.data.http.entity.NotifyDataBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface EnterSitApi {

    @POST("app/device/notify/get")
    suspend fun getNotifySetting(@Body params: Map<String, String>): Response<NotifyDataBean>

    @POST("app/device/notify/change")
    suspend fun changeNotifySetting(@Body body: RequestBody): Response<Any>
}
