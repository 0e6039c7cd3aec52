/*
 * Drives the loading state of the device call screen: the cover image, the loading layout, the
 * closed-video notice and positioned tip toasts. On bind it reads dual-camera support and a player
 * index, sets layout params on the player and cover views, then observes view-model streams that
 * update the index, reload the cover, show tips and toggle loading views. Cover loading goes
 * through a MediaCoverDisplay whose callback starts the view model's cover load timer on failure
 * and finishes it on success. The display and its callback are created before the first load call
 * at the end of binding.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.magicindicator.buildins.UIUtil
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.ui
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.media.play.decoration.MediaCoverDisplay
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.android.TGToast
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper

internal class VideoChatLoadingUiComponent(
    val activity: Activity,
    private val device: DeviceItem,
    private val binding: BrirolinActivityDeviceCallBinding,
    private val viewModel: VideoChatComposeViewModel
) : LifecycleUiComponent(activity) {

    companion object {
        const val TAG = "_VideoChat_LoadingUiComponent_"

        private const val REFRESH_DELAY = 100L
    }

    /**
     * Player index for dual-camera devices; -2 is the local default and, like -1, is treated as
     * having no index by every check in this component.
     */
    private var playerIndex = -2
    /**
     * Created in onComponentBind; null until then, so the load calls use a safe call.
     */
    private var coverDisplay: MediaCoverDisplay? = null

    /**
     * Runs all setup and observer registration in one pass; observers are bound to this
     * component's lifecycle.
     */
    override fun onComponentBind() {
        TGLog.i(TAG, "[onComponentBind] $this")
        val isSupportDualCamera = viewModel.mediaSourceViewModel.deviceDualCamera
        // Reset so a repeated bind starts from the default rather than a stale index.
        playerIndex = -2
        if (isSupportDualCamera) {
            playerIndex = TGBusiness.getAppModule().getPlayerIndex(device.uuid)
        }
        // @formatter:off
        TGLog.i(TAG, "device.image_path = ${device.image_path}" + ", uuid = ${device.uuid}" + ", playerIndex = $playerIndex" + ", isSupportDualCamera = $isSupportDualCamera")
        // @formatter:on
        if (playerIndex != -1 && playerIndex != -2) {
            // Width MATCH_PARENT with height 0 and all four edges constrained to the parent (0 is
            // the parent id) makes the main player fill the parent between top and bottom; the sub
            // player gets the same params below.
            val station = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
            station.startToStart = 0
            station.endToEnd = 0
            station.topToTop = 0
            station.bottomToBottom = 0
            binding.playerView.layoutParams = station
            val subPlayerViewParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
            subPlayerViewParams.startToStart = 0
            subPlayerViewParams.endToEnd = 0
            subPlayerViewParams.topToTop = 0
            subPlayerViewParams.bottomToBottom = 0
            binding.subPlayerView.layoutParams = subPlayerViewParams
        }
        // Replaces playerIndex with the feature's videocallchn, or -2 when feature is null. The
        // gravity chosen below uses the index at bind time, while onSuccess reads it when the
        // cover arrives, so a later change affects only the sub cover.
        viewModel.callViewModel.hasFeature.observe(this) { hasFeature ->
            TGLog.i(TAG, "LoadingUiComponent_[hasFeature] = $hasFeature")
            if (hasFeature) {
                val index = if (viewModel.callViewModel.feature == null) {
                    -2
                } else {
                    viewModel.callViewModel.feature!!.videocallchn
                }
                TGLog.i(TAG, "index = $index playerIndex = $playerIndex")
                if (index != playerIndex) {
                    playerIndex = index
                }
            }
        }
        val videoCoverLayoutParams = binding.videoCover.layoutParams as FrameLayout.LayoutParams
        // Example: a dual-camera device with index -2 puts the main cover at bottom-center; a
        // single-camera device, or one with index 0, centers it.
        videoCoverLayoutParams.gravity = if (isSupportDualCamera && (playerIndex == -1 || playerIndex == -2)) {
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        } else {
            Gravity.CENTER
        }
        binding.videoCover.layoutParams = videoCoverLayoutParams
        val callback = object : MediaCoverDisplay.Callback {
            override fun onFailed() {
                TGLog.i(TAG, "[loadVideoCover][onFailed] retry later")
                viewModel.startCoverLoadTimer()
            }

            override fun onSuccess(bitmap: Bitmap, isDefault: Boolean) {
                // @formatter:off
                TGLog.i(TAG, "[loadVideoCover][onSuccess] isSupportDualCamera = $isSupportDualCamera" + " layoutParams = ${binding.subVideoCover.layoutParams}")
                // @formatter:on
                if (isSupportDualCamera) {
                    // Sizes the sub cover from the main cover and, with no index, places it
                    // top-center, so the two covers stack above and below each other; with an
                    // index both are centered.
                    val params =
                        binding.subVideoCover.layoutParams as FrameLayout.LayoutParams
                    params.width = binding.videoCover.layoutParams.width
                    params.height = binding.videoCover.layoutParams.height
                    if (playerIndex != -1 && playerIndex != -2) {
                        params.gravity = Gravity.CENTER
                    } else {
                        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    }
                    binding.subVideoCover.layoutParams = params

                    binding.subVideoCover.setImageBitmap(bitmap)
                }
                // Reached for default covers too (isDefault is not checked), so a default image
                // also stops the timer and hides the placeholder.
                viewModel.finishCoverLoadTimer()
                gone(binding.coverPlaceholder)
            }
        }
        // The callback is attached before any load call, so the first result is never missed.
        coverDisplay = MediaCoverDisplay(
            activity,
            binding.videoCover,
            DeviceItem.createBasicDevice(device),
            device.image_path
        ).also { display ->
            display.setCallback(callback)
        }
        // Every emission triggers a reload; the emitted value is ignored.
        viewModel.loadVideoCover.observe(this) { load ->
            coverDisplay?.load()
        }
        viewModel.displayTips.observe(this) { showTip ->
            showTip(showTip)
        }
        // Hides the loading views after REFRESH_DELAY instead of at once, whatever value is
        // emitted.
        viewModel.mediaSourceViewModel.onVideoRendered.observe(this) { value ->
            ui({
                refreshLoadingViews()
            }, REFRESH_DELAY)
        }
        viewModel.mediaSourceViewModel.onDeviceConnecting.observe(this) { connecting ->
            TGLog.i(
                TAG,
                "LoadingUiComponent_[onDeviceConnecting] isPicLockBell = ${
                    DeviceItemHelper.isPicLockBell(
                        device
                    )
                } , device.is_open = ${device.is_open}"
            )
            // Pic lock bell devices keep their current views. Otherwise the vertical closed notice
            // replaces the loading layout only when is_open is 0 and the device is vertical; every
            // other case shows the loading layout.
            if (!DeviceItemHelper.isPicLockBell(device)) {
                if (device.is_open == 0) {
                    if (DeviceItemHelper.isVerticalDevice(device)) {
                        visible(binding.llVerticalVideoClose)
                        gone(binding.loadingLayout)
                    } else {
                        visible(binding.loadingLayout)
                        gone(binding.llVerticalVideoClose)
                    }
                } else {
                    visible(binding.loadingLayout)
                    gone(binding.llVerticalVideoClose)
                }
            }
        }
        coverDisplay?.load()
    }

    /**
     * Always hides the loading layout and placeholder. It shows the closed notice only for a
     * vertical device with is_open 0, keeps the main cover visible only for pic lock bells, and
     * hides the sub cover on dual-camera devices.
     */
    private fun refreshLoadingViews() {
        gone(binding.loadingLayout)
        if (device.is_open == 0) {
            if (DeviceItemHelper.isVerticalDevice(device)) {
                visible(binding.llVerticalVideoClose)
            } else {
                gone(binding.llVerticalVideoClose)
            }
        } else {
            gone(binding.llVerticalVideoClose)
        }
        if (!DeviceItemHelper.isPicLockBell(device)) {
            gone(binding.videoCover)
        }
        if (viewModel.mediaSourceViewModel.deviceDualCamera) {
            gone(binding.subVideoCover)
        }
        gone(binding.coverPlaceholder)
    }

    private fun showTip(resId: Int) {
        // Places the toast at 90% of the container height; for example, a measured height of 1000
        // gives a top offset of 900.
        val offsetY = (binding.playerViewContainer.measuredHeight * 0.9).toInt()
        // fall back to half the screen height when the container has not been measured
        val rawOffsetY = if (offsetY <= 0) {
            UIUtil.getScreenHeight(activity) / 2
        } else {
            offsetY
        }
        ui ({
            try {
                // Uses the application context, so the toast does not hold on to the activity.
                val aToast = Toast.makeText(TGApplicationBase.getApplication(), resId, Toast.LENGTH_LONG)
                aToast.setGravity(Gravity.TOP, 0, rawOffsetY)
                aToast.show()
            } catch (e: Throwable) {
                // ignore, just use common toast
                TGToast.showToast(resId)
            }
        })
    }
}
