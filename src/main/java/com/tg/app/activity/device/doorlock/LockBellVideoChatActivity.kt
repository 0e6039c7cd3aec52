/*
 * Opens a lock bell's call with the shared video call screen, swapping in the lock's own Compose
 * UI component.
 */
package com.tg.app.activity.device.doorlock

import android.app.Activity
import com.brirolin.feature.video.call.chat.VideoChatActivity
import com.brirolin.feature.video.call.chat.ui.VideoChatComposeUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.data.bean.DeviceItem

/** The call screen of a lock bell: the video call with the lock's unlock controls. */
class LockBellVideoChatActivity : VideoChatActivity() {
    /**
     * The base screen asks for its UI here. The lock component is handed the base class's
     * videoChatComposeViewModel, so it shares the view model that the base screen holds.
     */
    override fun createViewDelete(
        activity: Activity,
        device: DeviceItem,
        callTimePoint: Long,
        binding: BrirolinActivityDeviceCallBinding,
        isSupportTumble: Boolean,
        extraMap: String,
    ): VideoChatComposeUiComponent =
        LockVideoChatComposeComposeUiComponent(activity, device, callTimePoint, binding, videoChatComposeViewModel, isSupportTumble)
}
