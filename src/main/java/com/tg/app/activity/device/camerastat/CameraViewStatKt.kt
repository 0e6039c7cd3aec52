@file:JvmName("CameraViewStatKt")

package com.tg.app.activity.device.camerastat

/**
 * 主控页统计信息
 */
internal const val statName = "CameraViewStat"
