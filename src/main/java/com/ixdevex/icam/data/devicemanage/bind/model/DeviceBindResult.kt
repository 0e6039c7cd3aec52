package com.ixdevex.icam.data.devicemanage.bind.model

import com.squareup.moshi.Json

/** The cloud's answer to a bind; uuid is set by the app to the device that was bound. */
data class DeviceBindResult(
    @Json(name = "device_id") val deviceId: Long = 0,
    @Json(name = "uuid") var uuid: String? = null,
)
