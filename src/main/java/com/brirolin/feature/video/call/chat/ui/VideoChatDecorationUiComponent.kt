/*
 * Keeps the call screen's status decorations in step with two child view models of the shared view
 * model. The counting one drives the session-ends countdown and the chat duration text. The
 * decoration one drives battery, signal, bitrate and frame rate in the top info bar. Binding sets
 * the initial state first, then registers one observer per value. Each handler writes into the
 * shared view binding, and most make their view visible on the first update.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import com.appbase.custom.R
import com.zaldefen.helper.SignalHelper
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.ResourcesUtil
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem

class VideoChatDecorationUiComponent(
    private val activity: Activity,
    private val device: DeviceItem,
    private val binding: BrirolinActivityDeviceCallBinding,
    private val vm: VideoChatComposeViewModel,
) : LifecycleUiComponent(activity) {
    override fun onComponentBind() {
        TGLog.i(TAG, "[onComponentBind] $this")
        binding.run {
            // Initial state.
            chattingDurationTv.gone()
            cameraPlayerTopInfo.showSpeed()
            with(vm.countingViewModel) {
                updateSessionEndsCountdown.observe(this@VideoChatDecorationUiComponent) {
                    updateSessionEndsCountdownView(it)
                }
                updateChatTimeCounting.observe(this@VideoChatDecorationUiComponent) {
                    updateChatTimeView(it)
                }
            }
            with(vm.decorationViewModel) {
                updateBatteryStatus.observe(this@VideoChatDecorationUiComponent) {
                    updateBatteryView(it)
                }
                updateSignalStatus.observe(this@VideoChatDecorationUiComponent) {
                    updateSignalView(it)
                }
                updateSpeed.observe(this@VideoChatDecorationUiComponent) {
                    updateSpeedView(it)
                }
                updateFrameRate.observe(this@VideoChatDecorationUiComponent) {
                    updateFrameRateView(it)
                }
            }
        }
    }

    private fun updateSessionEndsCountdownView(text: String) {
        // An empty string hides the countdown. Otherwise the localized countdown label, a space
        // and the text are joined, so "00:30" shows as the label followed by " 00:30".
        if (text.isEmpty()) {
            binding.sessionEndsCountDownTv.gone()
        } else {
            binding.sessionEndsCountDownTv.visible()
            binding.sessionEndsCountDownTv.text = activity.getString(R.string.device_call_count_down) + " " + text
        }
    }

    private fun updateChatTimeView(it: String) {
        binding.chattingDurationTv.text = it
    }

    private fun updateBatteryView(it: Pair<Int, Int>) {
        binding.cameraPlayerTopInfo.run {
            battery.visible()
            // The pair is passed reversed, second value first, so Pair(1, 80) becomes
            // setBattery(80, 1).
            setBattery(
                it.second,
                it.first
            )
        }
    }

    private fun updateSignalView(it: Pair<Int, Int>) {
        binding.cameraPlayerTopInfo.run {
            signalView.visible()
            // Only the pair's second value is used, together with the device's is4GDevice flag, to
            // choose the signal image.
            SignalHelper.setSignalImage(
                device.is4GDevice(),
                signalView,
                it.second.toInt()
            )
        }
    }

    private fun updateSpeedView(it: Float) {
        binding.cameraPlayerTopInfo.run {
            speedView.visible()
            speedView.text = StringUtils.getBitrateString(it)
        }
    }

    private fun updateFrameRateView(it: Int?) {
        binding.cameraPlayerTopInfo.run {
            frameRateView.visible()
            // Concatenation puts the number straight after the label with no separator, and a null
            // value appears as the text null.
            frameRateView.text = ResourcesUtil.getString(R.string.setting_frame_rate) + it
        }
    }

    companion object {
        const val TAG = "_VideoChat_DecorationUiComponent_"
    }
}
