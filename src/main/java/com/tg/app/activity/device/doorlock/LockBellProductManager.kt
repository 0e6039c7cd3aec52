/*
 * Registers LockBellVideoChatDestination with VideoChatRequestDistribution when init is called, so
 * lock-bell video chat requests have a destination.
 */
package com.tg.app.activity.device.doorlock

import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution

object LockBellProductManager {

    fun init() {
        VideoChatRequestDistribution.registerVideoChatDestination(LockBellVideoChatDestination())
    }
}
