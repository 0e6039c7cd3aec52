@file:JvmName("CameraViewStatKt")

package com.tg.app.activity.device.camerastat

/**
 * 主控页统计信息
 */
internal const val statName = "CameraViewStat"

/** The console event as the report records it. */
internal fun com.brirolin.core.camera.base.tookit.ConsoleEvents.Event.toEventData() =
    EventData(level.name, deviceId, name, detail, time)
