/*
 * Shows a screen that checks a camera's signal strength while playing its live video. On creation
 * the activity reads a DeviceItem from the intent, connects to the camera and sends it a command.
 * The view model then drives the screen through a flow of SignalDetectionUiState values, one of
 * which makes loadVideo build a CameraMediaSource and a MediaPlayCombination and place the video
 * where the cover view sits. Button taps go to the view model as view intents, and its Completed
 * effect returns RESULT_OK to the caller and finishes. A global AudioDecoder flag is turned off
 * for this screen's lifetime and turned back on in onDestroy.
 */
package com.ixdevex.icam.feat.device_setting.detection

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.annotation.ColorInt
import com.appbase.custom.R
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.getDpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.feat.device_setting.databinding.ActivitySignalDetectionBinding
import com.noober.background.drawable.DrawableCreator
import com.brirolin.core.data.structure.Device
import com.brirolin.feature.device.query.DeviceConnectHelper
import com.brirolin.feature.media.play.combine.MediaPlayCombination
import com.brirolin.feature.media.play.render.MediaPlayRenderListener
import com.brirolin.feature.media.source.impl.CameraMediaSource
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.business.VideoChatContainer
import com.tg.data.bean.DeviceItem
import com.tg.data.media.AudioDecoder
import com.tg.data.media.OnICameraListener
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class SignalDetectionActivity : Hilt_SignalDetectionActivity<ActivitySignalDetectionBinding, SignalDetectionViewModel>(), VideoChatContainer {
    /**
     * Read from the "arg_device_item" extra in onCreate; when it is null, no connection is made.
     */
    private var deviceItem: DeviceItem? = null
    /**
     * Created only in loadVideo and paused, destroyed and cleared in onDestroy.
     */
    private var mediaPlayCombination: MediaPlayCombination? = null
    /**
     * Set by the render callback once video has appeared.
     */
    private var firstFrameRendered = false
    private var device: Device? = null
    private var cameraMediaSource: CameraMediaSource? = null

    companion object {
        const val TAG = "SignalDetectionActivity"

        /**
         * The context defaults to the top activity. Request code 1 is used, and on completion the
         * caller receives RESULT_OK with "arg_tap_completed" set to true.
         */
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
        ) {
            val intent = Intent(context, SignalDetectionActivity::class.java)
                .putExtra("arg_device_item", deviceItem)
            context.startActivityForResult(intent, 1)
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivitySignalDetectionBinding =
        ActivitySignalDetectionBinding::inflate
    override val viewModel: SignalDetectionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one used in start.
        deviceItem = intent.getParcelableExtra("arg_device_item")

        initTitleBar()
        bindClickListeners()
        // This static flag is shared by every AudioDecoder user, so it stays false until onDestroy
        // sets it back to true.
        AudioDecoder.ENABLE_MEDIA_SYNC_BY_ASSISTANT = false
        deviceItem?.let {
            with(DeviceConnectHelper) {
                // The listener ignores both control data and connection state changes, so nothing
                // on this screen reacts to them.
                connectCamera(it, object : OnICameraListener {
                    override fun receiveIOCtrlData(type: Int, data: ByteArray?) {}
                    override fun receiveUpdateConnectStates(state: Int) {}
                })
                // Sent through the same helper right after connectCamera is requested.
                sendCommand(1064, 8)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The combination is paused before it is destroyed, and the field is then cleared so no
        // later callback reaches it.
        mediaPlayCombination?.let {
            it.pause()
            it.destroy()
        }
        mediaPlayCombination = null
        AudioDecoder.ENABLE_MEDIA_SYNC_BY_ASSISTANT = true
    }

    /**
     * Does nothing for a null item. The source is configured and told to receive video before the
     * player wraps it, and the camera interaction connects only after playback has been set up.
     */
    private fun loadVideo(deviceItem: DeviceItem?) {
        if (deviceItem != null) {
            val basicDevice = DeviceItem.createBasicDevice(deviceItem)
            device = basicDevice
            // Live stream source in mode 1 with stream quality 1; media is not transported
            cameraMediaSource = CameraMediaSource(basicDevice).apply {
                sourceMode = 1
                cameraLiveControl().streamQuality = 1
                cameraInteraction().transportMedia = false
            }

            (cameraMediaSource as CameraMediaSource).cameraLiveControl().enableVideoReceive()

            val source = cameraMediaSource
            val currentDevice = device
            // Local copies let the nullable fields be smart-cast.
            if (source != null && currentDevice != null) {
                val combination = MediaPlayCombination(this, currentDevice, source)
                mediaPlayCombination = combination
                combination.setMediaPlayRenderListener(object :
                    MediaPlayRenderListener {
                    override fun onVideoFirstFrameRendered() {
                        TGLog.d("SignalDetection", "Video first frame rendered")
                        // Hiding the loading views is moved to the UI thread because the render
                        // callback is not assumed to arrive there.
                        runOnUiThread {
                            viewBinding.loading.visibility = View.GONE
                            viewBinding.loadingDescription.visibility = View.GONE
                        }
                        firstFrameRendered = true
                    }

                    override fun onVideoSizeChanged(
                        width: Int, height: Int, reverseWidthAndHeight: Boolean
                    ) {
                    }

                    override fun onVideoPlayStateChanged(isStart: Boolean) {
                        TGLog.d("SignalDetection", "Video play state changed: isStart=$isStart")
                        if (isStart) {
                            if (firstFrameRendered) {
                            }
                        }
                    }
                })

                // Posting waits until the cover has been laid out. The video view then goes into
                // the cover's parent with the cover's layout params, so it takes the cover's
                // place, while create and resume below run before it is attached.
                viewBinding.cover.post {
                    mediaPlayCombination?.attachMainVideoToView(
                        viewBinding.cover.parent as ViewGroup, viewBinding.cover.layoutParams
                    )
                }
                mediaPlayCombination?.create()
                mediaPlayCombination?.resume()
            }
            (cameraMediaSource as CameraMediaSource).cameraInteraction?.connect()
        }
    }

    private fun initTitleBar() {
        // The title bar uses the same colour as the status bar.
        statusBarColor = "#DDEDFE".getParseColor()
        with(titleBar) {
            setBackgroundColor(statusBarColor)
            title = R.string.device_signal_delection.getResStr()
        }
    }

    /**
     * Taps are only forwarded as intents, and the view model decides what happens, for example
     * emitting Completed.
     */
    private fun bindClickListeners() {
        viewBinding.run {
            complete.setOnClickListener {
                viewModel.sendViewIntent(SignalDetectionViewIntent.CompletedClick)
            }
            refresh.setOnClickListener {
                viewModel.sendViewIntent(SignalDetectionViewIntent.RefreshClick)
            }
        }
    }

    /**
     * The result panel gets a solid background with 10dp corners. INVISIBLE rather than GONE keeps
     * the refresh button's space in the layout.
     */
    private fun showResult(
        isLoading: Boolean,
        loadingDesc: String,
        coverPath: String,
        result: String,
        @ColorInt resultBackgroundColor: Int,
        description: String,
        isRefreshHide: Boolean,
    ) {
        viewBinding.run {
            resultContainer.background = DrawableCreator.Builder()
                .setSolidColor(resultBackgroundColor)
                .setCornersRadius(10.getDpf())
                .build()
            resultText.text = result
            descriptionText.text = description
            refresh.visibility = if (isRefreshHide) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Collection is tied to the lifecycle. Loading shows a green checking panel with refresh
     * hidden, Failed shows a gray panel with refresh shown, and Succeed maps the signal strength
     * through toInfo for its text and colour.
     */
    override fun onCollectUiState() {
        viewModel.uiState.onEach { state ->
            when (state) {
                SignalDetectionUiState.Loading -> {
                    showResult(
                        isLoading = true,
                        loadingDesc = R.string.loading.getResStr(),
                        coverPath = "",
                        result = R.string.device_signal_checking.getResStr(),
                        resultBackgroundColor = "#81E3B3".getParseColor(),
                        description = "",
                        isRefreshHide = true,
                    )
                }

                is SignalDetectionUiState.Failed -> {
                    showResult(
                        isLoading = false,
                        loadingDesc = "",
                        coverPath = "",
                        result = R.string.device_signal_level_check_fail.getResStr(),
                        resultBackgroundColor = Color.GRAY,
                        description = R.string.device_signal_level_check_fail_desc.getResStr(),
                        isRefreshHide = false,
                    )
                }

                is SignalDetectionUiState.Succeed -> {
                    val info = state.result.toInfo()
                    showResult(
                        isLoading = false,
                        loadingDesc = "",
                        coverPath = state.coverPath,
                        result = info.result,
                        resultBackgroundColor = info.backgroundColor,
                        description = info.description,
                        isRefreshHide = false,
                    )
                }

                is SignalDetectionUiState.StartLoadVideo -> {
                    loadVideo(state.deviceItem)
                }

                is SignalDetectionUiState.ResumeLoadVideo -> {
                    // Only resumes an existing player and has no effect before StartLoadVideo has
                    // created one.
                    mediaPlayCombination?.resume()
                }

                is SignalDetectionUiState.PauseLoadVideo -> {}
            }
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                SignalDetectionUiEffect.Completed -> {
                    // Sets the result that start's caller receives in onActivityResult.
                    setResult(RESULT_OK, Intent().putExtra("arg_tap_completed", true))
                    finish()
                }
            }
        }.launchInLifecycle(lifecycle)
    }
}
