/*
 * Holds an entry time and a device status, defaulting to -1 and empty when absent.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreviewStartInfo (
    /**
     * 进入时间
     */
    val entryTime: Long = -1,
    val deviceStatus: String = "",       //设备状态
)
