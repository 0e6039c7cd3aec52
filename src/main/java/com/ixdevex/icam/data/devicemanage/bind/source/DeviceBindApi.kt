/*
 * Retrofit service that posts the bind parameters map as the request body to app/device/bind and
 * returns the wrapped DeviceBindResult.
 */
package com.ixdevex.icam.data.devicemanage.bind.source

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult
import retrofit2.http.Body
import retrofit2.http.POST

interface DeviceBindApi {

    @POST("app/device/bind")
    suspend fun bindDevice(@Body params: Map<String, String>): Response<DeviceBindResult>
}
