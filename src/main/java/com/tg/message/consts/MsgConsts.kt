/*
 * Holds the message tags that MsgHelper.isPay handles specially.
 */
package com.tg.message.consts

/**
 * Msg Consts
 */
object MsgConsts {
    /**
     * A listed tag other than ai_summary is never counted as paid on a device where
     * isOnlyAiSentryServer holds. Matching uses List.contains, so a tag must equal an entry
     * exactly, including case.
     */
    val tags: List<String> = listOf(
        "ai_summary",
        "enter",
        "leave",
        "body",
        "motion",
        "sound",
        "pir",
        "missed",
        "answered",
        "cancelled",
        "doorbell",
        "image_abnormal",
        "bad_posture",
        "snapshot",
        "pet",
        "tumble",
        "g-sensor",
        "non_vehicle",
        "car",
        "ai-scene",
        "outdoor_security",
        "fire",
        "package_found",
        "human_loitering",
        "vehicle_stay",
        "human_loitering_near_vehicle",
        "non_vehicle_stay",
    )
}
