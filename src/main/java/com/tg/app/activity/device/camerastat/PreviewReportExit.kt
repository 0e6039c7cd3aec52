package com.tg.app.activity.device.camerastat

/** When the preview session ended. */
data class PreviewReportExit(
    val exitTime: Long = -1,
)
