package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

/**
 * 日志事件数据结构
 */
@JsonClass(generateAdapter = true)
data class EventData(
    val level: String,         // 日志级别
    val deviceId: String,
    val name: String,          // 事件名称
    val detail: String,        // 事件详情
    val time: Long             // 事件时间
)
