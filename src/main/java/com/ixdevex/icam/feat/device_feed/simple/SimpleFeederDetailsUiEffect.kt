/*
 * One-shot events for the simple feeder activity: a toast text, or a screen to open, carrying the
 * device and, for timed feedings, its feed configuration.
 */
package com.ixdevex.icam.feat.device_feed.simple

import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.tg.data.bean.DeviceItem

/** One-shot events of the simple feeder screen. */
sealed class SimpleFeederDetailsUiEffect {
    data class Toast(val text: String) : SimpleFeederDetailsUiEffect()
    data class NavRecords(val deviceItem: DeviceItem) : SimpleFeederDetailsUiEffect()
    data class NavTiming(val deviceItem: DeviceItem, val feedConfig: FeedConfig) : SimpleFeederDetailsUiEffect()
}
