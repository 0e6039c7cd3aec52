/*
 * One-off events from the feeder control ViewModel: open device settings, feed records or timing
 * tasks for a device, or show a toast.
 */
package com.ixdevex.icam.feat.device_feed.control

import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.tg.data.bean.DeviceItem

sealed class FeederControlUiEffect {
    class NavSetting(val deviceItem: DeviceItem) : FeederControlUiEffect()
    class NavRecords(val deviceItem: DeviceItem) : FeederControlUiEffect()
    class NavTiming(val deviceItem: DeviceItem, val feedConfig: FeedConfig) : FeederControlUiEffect()
    class Toast(val msg: String) : FeederControlUiEffect()
}
