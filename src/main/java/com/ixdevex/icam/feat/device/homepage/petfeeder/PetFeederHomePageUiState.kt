package com.ixdevex.icam.feat.device.homepage.petfeeder

import com.ixdevex.icam.data.device_feed.bean.FeedTagResponse
import com.ixdevex.icam.data.device_highlight.bean.HighlightVideo

/**
 * The pet feeder's home page: today's portions and its feedings, the next timed feeding ("HH:mm",
 * null when none is on) and the highlight videos.
 */
data class PetFeederHomePageUiState(
    val deviceName: String? = null,
    val todayFeedAmount: Int = 0,
    val feedTags: List<FeedTagResponse> = emptyList(),
    val nextFeedTime: String? = null,
    val highlights: List<HighlightVideo> = emptyList(),
    val isLoading: Boolean = false,
)
