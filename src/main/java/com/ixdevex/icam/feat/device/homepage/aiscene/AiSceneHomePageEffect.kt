/*
 * Events for the AI scene home page: show a toast, or open AI search.
 */
package com.ixdevex.icam.feat.device.homepage.aiscene

import com.tg.data.bean.DeviceItem

sealed class AiSceneHomePageEffect {
    data class Toast(val msg: String) : AiSceneHomePageEffect()
    data class NavAISearch(val deviceItem: DeviceItem) : AiSceneHomePageEffect()
}
