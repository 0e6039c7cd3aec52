/*
 * Assembles the device video chat screen. On bind it pads the root below the status bar and
 * observes the shared view model's immediate-finish, delayed-finish and background-notification
 * signals. It then creates and binds the player, loading, control and decoration children, all
 * sharing one activity, device, view binding and view model. Media capture pause and resume calls
 * pass through to the control child.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import com.brirolin.base.toolkit.DisplayUtils
import com.brirolin.base.toolkit.ui
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.feature.video.call.notification.DeviceCallBackgroundNotification
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem

open class VideoChatComposeUiComponent(
    val activity: Activity,
    val device: DeviceItem,
    val requestMoment: Long,
    val binding: BrirolinActivityDeviceCallBinding,
    val vm: VideoChatComposeViewModel,
    private val isSupportTumble: Boolean,
    private val extraMap: String,
) : LifecycleUiComponent(activity) {

    /**
     * Set only in bindChildComponents, so it stays null until onComponentBind has run, and pause
     * and resume do nothing before then.
     */
    private var controlComponent: VideoChatControlUiComponent? = null

    override fun onComponentBind() {
        TGLog.i(
            TAG, "[onComponentBind] activity = $activity, " +
                    "instance = $this, requestMoment = $requestMoment"
        )
        // Replaces all four paddings: the top becomes the status bar height and the other three
        // become zero.
        binding.videoChatRoot.setPadding(0, DisplayUtils.statusBarHeight(activity), 0, 0)
        binding.run {
            vm.finishActivity.observe(this@VideoChatComposeUiComponent) {
                onFinishActivityRequested(it)
            }
            vm.finishActivityWithDelay.observe(this@VideoChatComposeUiComponent) {
                scheduleFinishActivity(it)
            }
            vm.displayBackgroundNotification.observe(this@VideoChatComposeUiComponent) {
                updateBackgroundNotification(it)
            }
        }
        // Children are bound after the observers are registered, in the order player, loading,
        // control, decoration.
        bindChildComponents()
    }

    private fun onFinishActivityRequested(value: Boolean) {
        // Any emission finishes the activity at once, whatever its value.
        activity.finish()
    }

    private fun scheduleFinishActivity(value: Boolean) {
        // Finish the activity after a short delay.
        ui({ finishActivity() }, FINISH_DELAY_MILLIS)
    }

    private fun finishActivity() {
        activity.finish()
    }

    private fun updateBackgroundNotification(value: Boolean?) {
        // The notification is shown only for true while the activity is not finishing; false, null
        // or a finishing activity all cancel it.
        if (value == true && !activity.isFinishing) {
            DeviceCallBackgroundNotification.showNotification(activity, device.name)
        } else {
            DeviceCallBackgroundNotification.cancelNotification(activity)
        }
    }

    fun pauseMediaCapture() {
        controlComponent?.pauseMediaCapture()
    }

    fun resumeMediaCapture() {
        controlComponent?.resumeMediaCapture()
    }

    private fun bindChildComponents() {
        val playerComponent = VideoChatPlayerUiComponent(
            activity,
            device,
            binding,
            vm,
            isSupportTumble
        )
        bindUiComponent(playerComponent)
        bindUiComponent(
            VideoChatLoadingUiComponent(
                activity,
                device,
                binding,
                vm,
            )
        )
        controlComponent = VideoChatControlUiComponent(
            activity,
            device,
            requestMoment,
            binding,
            vm,
            isSupportTumble,
            extraMap
        ).also(::bindUiComponent)
        bindUiComponent(
            VideoChatDecorationUiComponent(
                activity,
                device,
                binding,
                vm,
            )
        )
    }

    companion object {
        const val TAG = "_VideoChat_VideoChatUiComponent_"
        /**
         * This is the delay passed to ui when the view model asks for a delayed finish: 2,000 ms.
         */
        const val FINISH_DELAY_MILLIS = 2_000L
    }
}
