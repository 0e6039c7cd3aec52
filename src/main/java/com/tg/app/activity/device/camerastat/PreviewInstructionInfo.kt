package com.tg.app.activity.device.camerastat

/**
 * One start of the live stream in a preview session: the channel, when the start was sent, and
 * when the first video and audio frames came with their delay after it.
 */
data class PreviewInstructionInfo(
    val channel: Int = 0,
    val sendTime: Long = -1,
    val videoFrame: FirstFrameData? = null,
    val audioFrame: FirstFrameData? = null,
) {
    data class FirstFrameData(
        val timestamp: Long = -1,
        val latency: String = "",
    )
}
