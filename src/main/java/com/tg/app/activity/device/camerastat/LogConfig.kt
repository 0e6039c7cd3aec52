package com.tg.app.activity.device.camerastat

import com.google.gson.annotations.SerializedName

/**
 * 日志配置结构
 */
data class LogConfig(
    @SerializedName("preview_stat") val previewStatStatus: Int = 0
)
