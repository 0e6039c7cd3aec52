package com.tg.data.http.entity

/** Message tags whose events an AI service recognises; other messages are free to watch. */
object TrackingConstants {
    val messageAiTags: List<String> = listOf("person", "human", "car", "vehicle", "pet", "bird", "face", "package", "ai_summary")

    fun isFreeMsg(tag: String?): Boolean = tag == null || tag.lowercase() !in messageAiTags
}
