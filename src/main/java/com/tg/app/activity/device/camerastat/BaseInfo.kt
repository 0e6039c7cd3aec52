/*
 * Holds the head of a camera-view statistics report as six nested groups. Every field of each
 * group defaults to an empty string or zero, so BaseInfo() alone builds a full head that can then
 * be filled group by group. Moshi's generated adapter serializes the outer class, and DeviceInfo
 * and AppInfo get their own generated adapters too.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

/**
 * Who, on what and where a preview session ran: the head of the camera-view statistics report.
 */
@JsonClass(generateAdapter = true)
data class BaseInfo(
    val userInfo: UserInfo = UserInfo(),
    val deviceInfo: DeviceInfo = DeviceInfo(),
    val appInfo: AppInfo = AppInfo(),
    val phoneInfo: PhoneInfo = PhoneInfo(),
    val locationInfo: LocationInfo = LocationInfo(),
    val sessionInfo: SessionInfo = SessionInfo()
) {
    data class UserInfo(val userId: String = "")

    /**
     * The six device strings default to empty, so a device without a SIM can leave iccid unset and
     * still serialize.
     */
    @JsonClass(generateAdapter = true)
    data class DeviceInfo(
        val uuid: String = "",
        val p2pId: String = "",
        val iccid: String = "",
        val category: String = "",
        val connectionType: String = "",
        val deviceType: String = ""
    )

    @JsonClass(generateAdapter = true)
    data class AppInfo(
        val packageName: String = "",
        val appVersion: String = "",
        val sdkVersion: Int = 0
    )

    data class PhoneInfo(val model: String = "", val osVer: String = "")

    data class LocationInfo(val language: String = "", val region: String = "", val time: String = "")

    data class SessionInfo(val sessionId: String = "")
}
