/*
 * Keeps a mutable list of player states, each a time and a code defaulting to -1.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UiState(
    val playerStateList: MutableList<PlayerState> = mutableListOf() // Recorded player states.
) {
    @JsonClass(generateAdapter = true)
    data class PlayerState(
        /**
         * 播放时间
         */
        val time: Long = -1,
        val code: Int = -1,
    )
}
