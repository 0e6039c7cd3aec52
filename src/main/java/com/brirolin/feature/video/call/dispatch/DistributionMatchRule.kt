package com.brirolin.feature.video.call.dispatch

import com.tg.data.bean.DeviceItem

/** Picks the call screen for a device; null leaves the choice to the next rule. */
interface DistributionMatchRule {
    fun match(deviceItem: DeviceItem): Class<*>?
}
