/*
 * Runs the video area of the call screen. Without tumble support it builds a MediaPlayCombination
 * over the view model's media source and attaches the main stream to a container, plus the sub
 * stream on dual-camera devices. It then pauses, resumes and destroys that player with the
 * component's lifecycle. playerIndex is shared by the feature, render and selection observers and
 * the camera-switch button: 0 or 1 shows one full-size view, and a negative value keeps the
 * stacked two-view layout. With tumble support no player is built and the player, screenshot and
 * lens controls are hidden.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.appbase.custom.R
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.brirolin.core.trouble.shooting.entry.DebuggingAssistant
import com.brirolin.feature.media.play.combine.MediaPlayCombination
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.ImageUtils
import com.tg.appcommon.android.LanguageUtils
import com.tg.appcommon.android.PermissionUtil
import com.tg.appcommon.android.ResourcesUtil
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper

/**
 * supportTumble picks one of the two setup branches in onComponentBind and never changes
 * afterwards. Views come from binding, and shared call state comes from viewModel's callViewModel
 * and mediaSourceViewModel.
 */
class VideoChatPlayerUiComponent(
    val activity: Activity,
    val device: DeviceItem,
    val binding: BrirolinActivityDeviceCallBinding,
    val viewModel: VideoChatComposeViewModel,
    private val supportTumble: Boolean
) :
    LifecycleUiComponent(activity) {
    companion object {
        const val LOG_TAG = "_VideoChat_PlayerUiComponent_"
    }

    /**
     * Assigned only in the non-tumble branch of onComponentBind, so any use outside that branch
     * must first check isInitialized, as the lifecycle hooks do.
     */
    private lateinit var mediaPlayCombination: MediaPlayCombination

    /**
     * -2 is the start and fallback value when no channel is known. -1 and -2 both mean the stacked
     * two-view layout, while 0 and 1 mean a single full-size main or sub view.
     */
    private var playerIndex = -2

    /**
     * Last valid index from selectedPlayerIndex; takeScreenshot reads it only while playerIndex is
     * negative.
     */
    private var selectedIndex = 0

    /**
     * Lens value sent through set2LensesCmd. -1f from the app module hides the lens control, and a
     * click only flips between 0f and 1f.
     */
    private var switchCameraParam: Float = 0F

    /**
     * Asks for the image and video read permissions through PermissionUtil, handing it
     * takeScreenshot as the action and the two strings as the prompt text.
     */
    private fun requestScreenshotPermission() {
        val title = ResourcesUtil.getString(R.string.no_permission_to_work_with_screenvideo)
        val message = ResourcesUtil.getString(R.string.enable_permission_storage)
        val permissionUtil = PermissionUtil(activity)
        permissionUtil.checkPermissionFirst(
            { takeScreenshot() },
            title,
            message,
            *arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        )
    }

    /**
     * Exports to a file name from ImageUtils and posts a tip string id to displayTips. Example:
     * playerIndex -1 with selectedIndex 1 exports the sub stream, and playerIndex 0 exports the
     * main stream whatever selectedIndex holds.
     */
    private fun takeScreenshot() {
        val path: String = ImageUtils.getScreenFileName()
        // In single-view mode the visible view is exported; otherwise selectedIndex decides.
        // Index 0 exports the main stream; any other value exports the sub stream.
        val ret = if ((if (playerIndex >= 0) playerIndex else selectedIndex) == 0) {
            mediaPlayCombination.exportMainScreenshot(path)
        } else mediaPlayCombination.exportSubScreenshot(path)

        // Only an exact true counts as success, so a false or null result posts the failure tip.
        if (ret == true) {
            viewModel.displayTips.postValue(R.string.picture_saved_successfully)
        } else {
            viewModel.displayTips.postValue(R.string.picture_saved_failed)
        }
    }

    override fun onComponentBind() {
        val isSupportDualCamera = viewModel.mediaSourceViewModel.deviceDualCamera
        // Dual-camera devices start from the index the app module keeps per uuid; other devices
        // get -2, so every later playerIndex >= 0 check fails for them.
        playerIndex = if (isSupportDualCamera) {
            TGBusiness.getAppModule().getPlayerIndex(device.uuid)
        } else -2

        TGLog.i(
            LOG_TAG,
            "[isSupportTumble] = $supportTumble [onComponentBind] $this [isSupportDualCamera] = $isSupportDualCamera playerIndex = $playerIndex"
        )

        // Fires on each hasFeature change but acts only when the feature's videocallchn differs
        // from playerIndex; a null feature counts as -2.
        viewModel.callViewModel.hasFeature.observe(this) {
            TGLog.i(LOG_TAG, "PlayerUiComponent_[hasFeature] = $it")
            if (it) {
                val feature = viewModel.callViewModel.feature
                val videocallchn = feature?.videocallchn ?: -2
                TGLog.i(LOG_TAG, "index = $videocallchn playerIndex = $playerIndex")
                if (videocallchn != playerIndex) {
                    playerIndex = videocallchn
                    // A new negative channel is stored without touching any view; only a
                    // dual-camera device with a non-negative channel gets relaid out.
                    if (viewModel.mediaSourceViewModel.deviceDualCamera && playerIndex >= 0) {
                        binding.cameraSwitch.visibility =
                            if (isSupportDualCamera && playerIndex >= 0) View.VISIBLE else View.GONE
                        // The text label under the switch button appears only in the Simplified
                        // Chinese locale.
                        binding.bottomAnsweredSwitchCameraTv.visibility =
                            if (isSupportDualCamera && playerIndex >= 0 && LanguageUtils.isSimChinese(
                                    activity
                                )
                            ) View.VISIBLE else View.GONE

                        if (videocallchn >= 0) {
                            // Both player views get zero height constrained to all four parent
                            // edges, so they fill the parent and overlap instead of stacking;
                            // updatePlayerVisibility then hides one of them.
                            binding.playerView.layoutParams = ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.MATCH_PARENT,
                                0
                            ).apply {
                                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            }

                            binding.subPlayerView.layoutParams = ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.MATCH_PARENT,
                                0
                            ).apply {
                                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            }

                            binding.playerViewContainer.layoutParams =
                                FrameLayout.LayoutParams(
                                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
                                )

                            binding.subPlayerViewContainer.layoutParams =
                                FrameLayout.LayoutParams(
                                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
                                )

                            // The selection border only makes sense with two views on screen, so
                            // it goes away in single-view mode.
                            binding.selectedBorder.visibility = View.GONE

                            (binding.videoCover.layoutParams as FrameLayout.LayoutParams).apply {
                                gravity = Gravity.CENTER
                            }.run {
                                binding.videoCover.layoutParams = this
                            }

                            (binding.subVideoCover.layoutParams as FrameLayout.LayoutParams).apply {
                                // The sub cover copies the main cover's size so both look alike
                                // whichever view is shown.
                                width = binding.videoCover.layoutParams.width
                                height = binding.videoCover.layoutParams.height
                                gravity = Gravity.CENTER
                            }.run {
                                binding.subVideoCover.layoutParams = this
                            }

                            // The child attached by mediaPlayCombination, if present, is re-laid
                            // out to fill and centre, replacing the bottom or top gravity used for
                            // the stacked layout.
                            binding.playerViewContainer.getChildAt(0)?.run {
                                layoutParams = FrameLayout.LayoutParams(
                                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
                                )
                            }

                            binding.subPlayerViewContainer.getChildAt(0)?.run {
                                layoutParams = FrameLayout.LayoutParams(
                                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
                                )
                            }

                            if (playerIndex >= 0) {
                                // Before the first frame renders, the main view is forced (0);
                                // after that the feature channel is used. Example: channel 1
                                // before render gives 0, and the onVideoRendered observer later
                                // moves it to 1.
                                if (viewModel.mediaSourceViewModel.onVideoRendered.value == true) {
                                    val renderedChannel = viewModel.callViewModel.feature?.videocallchn ?: -2
                                    if (renderedChannel >= 0) {
                                        playerIndex = renderedChannel
                                    }
                                } else {
                                    playerIndex = 0
                                }

                                updatePlayerVisibility()
                            }
                        }
                    }

                }
            }

        }

        if (!supportTumble) {
            mediaPlayCombination = MediaPlayCombination(
                activity,
                DeviceItem.createBasicDevice(device),
                viewModel.mediaSource()
            )
            mediaPlayCombination.setAudioPlayInCommunicationMode(true)
            // AGC is turned off only when the app's package name contains the given substring.
            mediaPlayCombination.setAudioAgcDisable(activity.packageName.contains("buguniao"))

            DebuggingAssistant.attach(
                activity,
                binding.textDoorbellRing,
                false
            )

            mediaPlayCombination.attachMainVideoToView(
                binding.playerViewContainer, FrameLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    if (isSupportDualCamera) {
                        // Here playerIndex is still the app-module value. In the stacked case (-1
                        // or -2) main video sits at the bottom of its container and sub video at
                        // the top, so the two meet in the middle; otherwise both are centred.
                        if (playerIndex == -1 || playerIndex == -2) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL else Gravity.CENTER
                    } else
                        Gravity.CENTER
                )
            )

            if (isSupportDualCamera) {
                mediaPlayCombination.attachSubVideoToView(
                    binding.subPlayerViewContainer,
                    FrameLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        if (playerIndex == -1 || playerIndex == -2) Gravity.TOP or Gravity.CENTER_HORIZONTAL else Gravity.CENTER
                    )
                )
            }

            // The view model's render, timestamp and data listeners are set before create(), so
            // they are in place when playback is created.
            mediaPlayCombination.setMediaPlayRenderListener(viewModel.mediaSourceViewModel.mediaRenderListener)
            mediaPlayCombination.setMediaPlayTimestampListener(viewModel.mediaSourceViewModel.mediaPlayTimestampListener)
            mediaPlayCombination.setMediaSourceDataListener(viewModel.mediaSourceViewModel.mediaSourceDataListener)

            mediaPlayCombination.create()

            // 截屏设置
            binding.llScreenshot.setOnClickListener {
                requestScreenshotPermission()
            }

            binding.cameraSwitch.setOnClickListener {
                togglePlayerIndex()
            }

            val appModule = TGBusiness.getAppModule()
            switchCameraParam = appModule.getSwitchCameraParam(device)
            TGLog.i(LOG_TAG, "uuid = ${device.uuid}")
            // -1f hides the row and sends nothing. Any other value shows the row and sends the
            // stored lens value at once, so the device follows the saved setting.
            if (switchCameraParam == -1f) {
                binding.llSwitchCamera.gone()
            } else {
                binding.llSwitchCamera.visible()
                viewModel.camera().set2LensesCmd(switchCameraParam)
            }

            binding.llSwitchCamera.setOnClickListener {
                // 1f and 0f swap. Any other value, which cannot be -1f because the row is hidden
                // then, is resent unchanged. The result is saved under the uuid before the call
                // view model switches the device camera.
                if (switchCameraParam == 1f) {
                    switchCameraParam = 0f
                } else if (switchCameraParam == 0f) {
                    switchCameraParam = 1f
                }
                viewModel.camera().set2LensesCmd(switchCameraParam)

                val builder = TGBusiness.getAppModule()
                builder.saveSwitchCameraParam(device.uuid, switchCameraParam)

                viewModel.callViewModel.switchDeviceCamera()
            }

            if (isSupportDualCamera) {
                // Initial visibility uses the app-module index; the observers below update it
                // later.
                binding.cameraSwitch.visibility =
                    if (playerIndex >= 0) View.VISIBLE else View.GONE
                binding.bottomAnsweredSwitchCameraTv.visibility =
                    if (playerIndex >= 0 && LanguageUtils.isSimChinese(activity)) View.VISIBLE else View.GONE
                binding.subPlayerView.visibility = View.VISIBLE

                // Taps only report 0 or 1 to the view model; the selectedPlayerIndex observer
                // below applies the choice.
                binding.playerView.setOnClickListener {
                    viewModel.mediaSourceViewModel.onPlayerViewClick(0)
                }

                binding.subPlayerView.setOnClickListener {
                    viewModel.mediaSourceViewModel.onPlayerViewClick(1)
                }

                // Values outside 0..1 are ignored. Otherwise the border's top and bottom are bound
                // to the chosen view, and the screenshot target follows.
                viewModel.mediaSourceViewModel.selectedPlayerIndex.observe(this) { index ->
                    if (index in 0..1) {
                        selectedIndex = index
                        val isSelectPlayer = index == 0
                        binding.selectedBorder.layoutParams.run {
                            this as ConstraintLayout.LayoutParams
                            topToTop =
                                if (isSelectPlayer) binding.playerView.id else binding.subPlayerView.id
                            bottomToBottom =
                                if (isSelectPlayer) binding.playerView.id else binding.subPlayerView.id
                            binding.selectedBorder.layoutParams = this
                        }
                    }
                }
                // In single-view mode a non-negative feature channel is adopted and visibility
                // refreshed. In stacked mode the channel is re-read: -1 or -2 keeps the border,
                // any other value moves to one view. Example: playerIndex -2 with channel 1
                // becomes 1, showing the sub view only.
                viewModel.mediaSourceViewModel.onVideoRendered.observe(this@VideoChatPlayerUiComponent) {
                    TGLog.i(LOG_TAG, "[onVideoRendered] playerIndex = $playerIndex")

                    if (playerIndex >= 0) {
                        val videocallchn = viewModel.callViewModel.feature?.videocallchn ?: -2
                        if (videocallchn >= 0) {
                            playerIndex = videocallchn
                        }

                        binding.selectedBorder.visibility = View.GONE
                        updatePlayerVisibility()
                    } else {
                        playerIndex = viewModel.callViewModel.feature?.videocallchn ?: -2
                        TGLog.i(LOG_TAG, "[onVideoRendered] playerIndex2 = $playerIndex")
                        if (playerIndex == -1 || playerIndex == -2) {
                            binding.selectedBorder.visibility = View.VISIBLE
                        } else {
                            binding.selectedBorder.visibility = View.GONE
                            updatePlayerVisibility()
                        }
                    }
                }

                // With no index from the app module, the feature's channel is tried. The same
                // render check as in the feature observer then chooses 0 or that channel.
                if (playerIndex == -2) {
                    playerIndex = viewModel.callViewModel.feature?.videocallchn ?: -2
                }
                if (playerIndex >= 0) {
                    if (viewModel.mediaSourceViewModel.onVideoRendered.value == true) {
                        val videocallchn = viewModel.callViewModel.feature?.videocallchn ?: -2
                        if (videocallchn >= 0) {
                            playerIndex = videocallchn
                        }
                    } else {
                        playerIndex = 0
                    }

                    updatePlayerVisibility()
                }

            } else {
                // Single-camera devices never show the switch button.
                binding.cameraSwitch.visibility = View.GONE
            }
        } else {
            // In tumble mode playerIndex is still the bind-time value, so the switch button shows
            // only if the app module gave a non-negative index.
            binding.playerViewRoot.gone()
            binding.llScreenshot.gone()
            binding.llSwitchCamera.gone()

            binding.cameraSwitch.visibility =
                if (isSupportDualCamera && playerIndex >= 0) View.VISIBLE else View.GONE
            binding.bottomAnsweredSwitchCameraTv.visibility =
                if (isSupportDualCamera && playerIndex >= 0 && LanguageUtils.isSimChinese(activity)) View.VISIBLE else View.GONE
        }

        // 显示截屏逻辑
        viewModel.mediaSourceViewModel.onVideoRendered.observe(this) {
            // This runs alongside the other onVideoRendered observer; it only reveals the
            // screenshot entry, and only without tumble support.
            if (!supportTumble) {
                // 截屏
                binding.llScreenshot.visible()
            }
        }

        // 是否为立式监控设备
        if (DeviceItemHelper.isVerticalDevice(device)) {
            // Vertical devices get the landscape PTZ background and a close button that hides the
            // whole PTZ layout.
            binding.ptzVerticalDevice.setLandscape(true)
            binding.ptzVerticalDevice.setImageView(R.mipmap.ptz_control_bg_land)
            binding.ptzVerticalDevice.isClickable = true
            binding.ptzControlLayoutClose.setOnClickListener {
                binding.ptzControlLayout.gone()
            }
        }
    }

    override fun onComponentHidden() {
        // Pauses playback while hidden; in tumble mode no player exists, so this only logs.
        TGLog.i(LOG_TAG, "[onComponentHidden] $this")
        if (this::mediaPlayCombination.isInitialized) {
            mediaPlayCombination.pause()
        }
    }

    override fun onComponentUnbind() {
        // Releases the player when the component unbinds; it is not recreated by the hooks here.
        TGLog.i(LOG_TAG, "[onComponentUnbind] $this")
        if (this::mediaPlayCombination.isInitialized) {
            mediaPlayCombination.destroy()
        }
    }

    override fun onComponentVisible() {
        // Resumes playback paused in onComponentHidden; skipped when no player was built.
        TGLog.i(LOG_TAG, "[onComponentVisible] $this")
        if (this::mediaPlayCombination.isInitialized) {
            mediaPlayCombination.resume()
        }
    }

    /**
     * Always hides the border. 0 shows only the main view and 1 only the sub view; any other value
     * leaves both visibilities as they were.
     */
    private fun updatePlayerVisibility() {
        binding.selectedBorder.visibility = View.GONE
        when (playerIndex) {
            0 -> {
                binding.playerView.visibility = View.VISIBLE
                binding.subPlayerView.visibility = View.GONE
            }

            1 -> {
                binding.playerView.visibility = View.GONE
                binding.subPlayerView.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Works on dual-camera devices only. 1 becomes 0 and any other value becomes 1, so from the
     * stacked layout (-1 or -2) the first click shows the sub view.
     */
    private fun togglePlayerIndex() {
        if (viewModel.mediaSourceViewModel.deviceDualCamera) {
            playerIndex = if (playerIndex == 1) 0 else 1
            updatePlayerVisibility()
        }
    }
}
