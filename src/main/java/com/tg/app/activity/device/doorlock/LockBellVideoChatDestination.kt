package com.tg.app.activity.device.doorlock

import com.brirolin.feature.video.call.dispatch.DistributionMatchRule
import com.tg.app.helper.DeviceHelper
import com.tg.data.bean.DeviceItem

/** Sends a lock bell's call to the lock's call screen, which also unlocks. */
class LockBellVideoChatDestination : DistributionMatchRule {
    override fun match(deviceItem: DeviceItem): Class<*>? =
        if (DeviceHelper.isLockBell(deviceItem)) LockBellVideoChatActivity::class.java else null
}
