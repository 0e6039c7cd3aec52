package com.tg.data.http.entity

/** Key under which the last pick of a pet sound is kept in the app's global objects. */
val CLICK_TAG = "voice_click"

/** Where a pet sound was picked: the portrait panel or the landscape player. */
enum class VoiceClickSource {
    VOICE_CLICK_PORTRAIT, VOICE_CLICK_LANDSCAPE
}

/** A pet sound picked by the user, posted so that the other orientation's view follows it. */
data class VoiceClick(
    val timeStamp: Long,
    val position: Int,
    val source: VoiceClickSource,
    val deviceBellBean: DeviceBellBean,
)
