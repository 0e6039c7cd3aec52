package com.tg.app.activity.device.camerastat

/** One check of the device password in a preview session: sent, answered, and its result. */
data class PWVerificationInfo(
    val startTime: Long = -1,
    val endTime: Long = -1,
    val result: String = "",
)
