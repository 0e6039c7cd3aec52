/*
 * Closed set of user actions the AI scene tab can emit: stateless clicks are singleton objects,
 * while message and service item clicks carry the tapped item's position.
 */
package com.ixdevex.icam.feat.device.homepage.aiscene

/**
 * AI 场景 Tab 用户意图
 */
sealed class AiSceneHomepageViewIntent {
    object BatteryClick : AiSceneHomepageViewIntent()
    object DeviceDialogClick : AiSceneHomepageViewIntent()
    /** 设备信息弹窗被关闭。 */
    object DeviceDialogDismiss : AiSceneHomepageViewIntent()
    object LiveClick : AiSceneHomepageViewIntent()
    object FullDynamicClick : AiSceneHomepageViewIntent()
    data class MessageItemClick(val position: Int) : AiSceneHomepageViewIntent()
    data class ServiceItemClick(val position: Int) : AiSceneHomepageViewIntent()
}
