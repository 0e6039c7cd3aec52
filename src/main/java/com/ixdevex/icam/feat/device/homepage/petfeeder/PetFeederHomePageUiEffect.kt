/*
 * PetFeederHomePageActivity handles these in onCollectUiEffect: a toast, the portion picker capped
 * at maxCopies, and navigation to the feeding plan or a highlight video.
 */
package com.ixdevex.icam.feat.device.homepage.petfeeder

import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.device_highlight.bean.HighLightBean
import com.tg.data.bean.DeviceItem

/** One-shot events of the pet feeder's home page. */
sealed class PetFeederHomePageUiEffect {
    data class Toast(val msg: String) : PetFeederHomePageUiEffect()
    data class PickCopies(val maxCopies: Int) : PetFeederHomePageUiEffect()
    data class NavTiming(val deviceItem: DeviceItem, val feedConfig: FeedConfig) : PetFeederHomePageUiEffect()
    data class NavHighlight(val highlight: HighLightBean) : PetFeederHomePageUiEffect()
}
