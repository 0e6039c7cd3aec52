/*
 * Binds a device through the remote bind API, sending one request per UUID when the input packs
 * two UUIDs joined by "&". Both requests share the bind type, device type and one time-zone value,
 * and the two outcomes are merged into one Result in which the first UUID's response takes
 * priority.
 */
package com.ixdevex.icam.data.devicemanage.bind.source

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.core.remote.network.BrirolinRetrofit
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.TimeZoneBean
import javax.inject.Inject
import retrofit2.Retrofit

internal class DefaultDeviceBindNetWorkDataSource @Inject constructor(
    @BrirolinRetrofit val retrofit: Retrofit
) : DeviceBindNetWorkDataSource {

    /**
     * Created on first use from the injected Retrofit instance, so no API object is built until a
     * bind is attempted.
     */
    private val api: DeviceBindApi by lazy { retrofit.create(DeviceBindApi::class.java) }
    override suspend fun bindDevice(
        deviceUUID: String,
        deviceType: String,
        bindType: String
    ): Result<DeviceBindResult> {

        // A combined UUID has the form "first&second"
        val uuidArray = if (StringUtils.isEmpty(deviceUUID) || !deviceUUID.contains("&")) {
            null
        } else {
            // For "a&b&c" this yields three parts, of which only the first two are used. For "a&"
            // the second part is empty, so no second request is made.
            deviceUUID.split("&")
        }

        val firstUUID = if (uuidArray == null) {
            deviceUUID
        } else if (uuidArray.size < 2) {
            deviceUUID
        } else {
            uuidArray[0]
        }

        val secondUUID =
            if (uuidArray == null || uuidArray.size < 2) "" else uuidArray[1]

        // Read once so both requests send the same time zone.
        var timeZone = TimeZoneBean.getTimeZone()

        // Sent in every case; scan_result joins the UUID and the device type with "&".
        val firstResponse = api.bindDevice(
            mapOf(
                "uuid" to firstUUID, "scan_result" to "$firstUUID&$deviceType",
                "add_type" to bindType, "tz" to timeZone
            )
        )
        TGLog.i(
            "DeviceProgressFragment",
            "firstUUID: " + firstUUID + ", deviceType: " + deviceType
        )
        if (!StringUtils.isEmpty(deviceUUID) && deviceUUID.contains("&") && !StringUtils.isEmpty(
                secondUUID
            )
        ) {
            val secondResponse = api.bindDevice(
                mapOf(
                    "uuid" to secondUUID, "scan_result" to "$secondUUID&$deviceType",
                    "add_type" to bindType, "tz" to timeZone
                )
            )
            TGLog.i(
                "DeviceProgressFragment",
                "secondUUID: " + secondUUID + ", deviceType: " + deviceType
            )
            // The second result is used only when the first failed. When both succeed the first
            // wins, and when both fail the first one's error is reported below.
            if (secondResponse.isSuccessful() && !firstResponse.isSuccessful()) {
                // The returned data is stamped with the UUID that was actually sent, not the
                // combined input string.
                secondResponse.data.uuid = secondUUID
                return Result.Success(secondResponse.data)
            }
        }
        return if (firstResponse.isSuccessful()) {
            firstResponse.data.uuid = firstUUID
            Result.Success(firstResponse.data)
        } else {
            Result.Failed(errorCode = firstResponse.code, errorMessage = firstResponse.msg)
        }
    }

}
