package com.ixdevex.icam.data.devicemanage.bind.source

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DeviceBindApi {

    @FormUrlEncoded
    @POST("app/device/bind")
    suspend fun bindDevice(@FieldMap params: Map<String, String>): Response<DeviceBindResult>
}
