/*
 * Runs the call screen for a device video chat. It wires the ringing, answered and tumble buttons
 * to the view model, and turns the view model's call state into camera and microphone capture sent
 * to the device. The observers registered in onComponentBind feed setupCall, the definition and
 * PTZ controls, and toasts. setupCall builds a MediaCaptor whenever the camera id changes, and
 * sends each start through a permission queue that handles one request at a time. The device
 * connection opens when the view model reports the device ready, and each successful connect
 * status rebuilds the captor and restores what was capturing. resumeMediaCapture only restores
 * what an earlier pauseMediaCapture recorded.
 */
package com.brirolin.feature.video.call.chat.ui

import android.Manifest
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import com.appbase.custom.R
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.zaldefen.view.PtzView
import com.brirolin.ai.iot.core.media.capture.video.CameraId
import com.brirolin.ai.iot.core.media.capture.video.CaptureObserver
import com.brirolin.ai.iot.core.media.capture.video.CodecType
import com.brirolin.ai.iot.core.media.capture.video.VideoCaptureConfigure
import com.brirolin.ai.iot.core.media.capture.video.VideoFrame
import com.brirolin.base.toolkit.TGThreadPool
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.brirolin.core.device.talk.Transform
import com.brirolin.core.media.captor.MediaCaptor
import com.brirolin.core.media.render.AudioMode
import com.brirolin.feature.video.call.chat.stopCaptureAudioIfNeed
import com.brirolin.feature.video.call.chat.stopCaptureVideoIfNeed
import com.brirolin.feature.video.call.chat.startCaptureAudioIfNeed
import com.brirolin.feature.video.call.chat.startCaptureVideoIfNeed
import com.brirolin.feature.video.call.chat.ui.dialog.DefinitionBottomDialogFragment
import com.brirolin.feature.video.call.chat.ui.dialog.PtzBottomDialog
import com.brirolin.feature.video.call.chat.ui.dialog.SoundBottomDialog
import com.brirolin.feature.video.call.chat.vm.CallState
import com.brirolin.feature.video.call.chat.vm.DeviceCallState
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.brirolin.soundtouch.SoundTouchMgr
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.app.camera.Camera
import com.tg.app.camera.CameraCMDHelper
import com.tg.appcommon.android.LanguageUtils
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import kotlin.Pair

/**
 * activity is cast to AppCompatActivity whenever a dialog is shown, so it must be one. A
 * requestMoment of -1 hides the ringing bar. isSupportTumble swaps the ringing and answered bars
 * for the tumble bar, and extraMap is only handed to openMessagePlay.
 */
class VideoChatControlUiComponent(
    private val activity: Activity,
    private val device: DeviceItem,
    private val requestMoment: Long,
     val binding: BrirolinActivityDeviceCallBinding,
    private val vm: VideoChatComposeViewModel,
    private val isSupportTumble: Boolean,
    private val extraMap: String,
) : LifecycleUiComponent(activity) {

    /**
     * Default capture settings used by buildVideoConfig. They reach the config only for non-AVC
     * codecs, because the AVC branch overwrites all three with -1.
     */
    private val frameRate = 15
    private val bitrate = 512
    private val keyFrameIntervalSec = 50
    /**
     * First-in, first-out queue of camera and microphone permission requests. permissionPending is
     * true while one XXPermissions request is in flight, so a second request waits here instead of
     * starting in parallel.
     */
    private val permissionRequests = mutableListOf<PermissionRequest>()
    private var permissionPending = false


    /**
     * Created the first time a definition state asks for it to be shown. A pick is passed to the
     * view model by row position, and closing the dialog calls definitionDialogDismiss.
     */
    private val definitionDialog by lazy {
        DefinitionBottomDialogFragment(::onDefinitionSelected).apply {
            onDisappear = ::onDefinitionDialogDismiss
        }
    }
    /**
     * Holds the voice choice that myTransform reads for every captured PCM buffer. It starts on
     * the original voice, and onSoundDialogClick changes isOriginalVoice.
     */
    private val soundDialog by lazy {
        SoundBottomDialog(clickListener = ::onSoundDialogClick).apply {
            this.isOriginalVoice = true
        }

    }

    /**
     * Each PTZ gesture is dropped, with an offline toast, while the device is not connected. Short
     * taps use sendPTZCMDShort, held presses use sendPTZCMD, and release sends control 0 through
     * sendPTZCMD. Dismissing the dialog only reports ptzCloseClick, because ptzDialogState is what
     * drives show and dismiss.
     */
    private val ptzDialog by lazy {
        PtzBottomDialog().apply {
            onPtzControlTouchListener = object : PtzView.OnPtzControlTouchListener {
                override fun onShortCmd(control: Int) {
                    if (!checkDeviceConnect()) return
                    camera.sendPTZCMDShort(control, switchCameraParam)
                }

                override fun onLongCmd(control: Int) {
                    if (!checkDeviceConnect()) return
                    camera.sendPTZCMD(control, switchCameraParam)
                }

                override fun onStopCmd() {
                    if (!checkDeviceConnect()) return
                    camera.sendPTZCMD(0, switchCameraParam)
                }
            }
            onDisappear = ::closePtzDialog
        }
    }
    /**
     * Taken from the view model on the first PTZ or definition command and reused after that;
     * cameraCmdHelper wraps this same instance.
     */
    private val camera by lazy { vm.camera() }
    private val cameraCmdHelper by lazy { CameraCMDHelper(camera) }
    /**
     * Recomputed from the app module on every PTZ command. A negative value is clamped, so -1
     * gives 0 and 2 gives 2.
     */
    private val switchCameraParam: Int
        get() {
            val switchParam = TGBusiness.getAppModule().getSwitchCameraParam(device)
            return if (switchParam < 0) 0 else switchParam.toInt()
        }

    /**
     * Kept as a single instance because unObserveConnectStatus must be given the same consumer
     * that was registered. Statuses that come on the camera's thread are handled on the main
     * thread, queued with the device's answers; one reported on it (connect) is handled at once.
     */
    private val connectStatusConsumer by lazy {
        Consumer<ConnectStatus> { TGThreadPool.executeOnUiThread { onDeviceConnectStatus(it) } }
    }

    /**
     * Building the facade registers the status consumer, so listening starts on the first touch of
     * this property. That first touch may be a checkDeviceConnect call from an observer rather
     * than connect(). releaseDeviceConnection undoes both steps.
     */
    private val deviceFacade by lazy {
        DeviceFacade(device.uuid).apply {
            observeConnectStatus(connectStatusConsumer)
        }
    }

    /**
     * Null until setupCall or resumeMediaCapture builds one. releaseMediaCaptor only stops its
     * capture and keeps the reference, so recoverMediaCaptor can read the previous capturing flags
     * before replacing it.
     */
    private var mediaCaptor: MediaCaptor? = null
    /**
     * Last config built by startVideoCapture or resumeMediaCapture. recoverMediaCaptor restarts
     * video with this config, that is, with the camera and size of the last start, not those of
     * the current call state.
     */
    private var videoConfig: VideoCaptureConfigure? = null
    /**
     * Camera of the current captor. setupCall compares it with each call state and rebuilds the
     * captor when they differ.
     */
    private var cameraId: CameraId? = null
    /**
     * Voice changer attached to every audio captor. Each PCM buffer passes through untouched for
     * the original voice; otherwise it runs through SoundTouchMgr with the fixed argument -5f
     * before output.
     */
    private var myTransform: Transform = object : Transform() {
        override fun emit(pcmDataInput: ByteArray) {
            // Reading soundDialog here creates the dialog lazily if the picker was never opened,
            // and that leaves the original voice selected.
            if (soundDialog.isOriginalVoice) {
                super.output(pcmDataInput)
            } else {
                super.output(SoundTouchMgr.instance.transform(-5f, pcmDataInput))
            }
        }
    }

    /**
     * Sets up visibility, click handlers and every view-model observer; all observers use this
     * component as their lifecycle owner.
     */
    override fun onComponentBind() {
        showControlIcons()
        TGLog.i(TAG, "[onComponentBind] ")

        binding.bottomAnsweredLayoutHangup.setOnClickListener(::onAnsweredHangupClick)
        binding.bottomTumbleBtnCancel.setOnClickListener(::onTumbleCancelClick)
        binding.bottomTumbleBtn.setOnClickListener(::onTumbleClick)
        binding.bottomRingingLayoutHangupBtn.setOnClickListener(::onRingingHangupClick)
        binding.bottomRingingLayoutAnswerBtn.setOnClickListener(::onAnswerClick)
        binding.bottomRingingSelectSoundBtn.setOnClickListener(::onSelectSoundClick)


        // Only doorbells get the voice picker on the ringing screen.
        if (DeviceItemHelper.isDoorBell(device)) {
            binding.bottomRingingSelectSoundBtn.visible()
            binding.bottomRingingSelectSoundTv.visible()
        } else {
            binding.bottomRingingSelectSoundBtn.gone()
            binding.bottomRingingSelectSoundTv.gone()
        }

        // Tumble mode hides both the ringing and the answered bars. Passive door bells and lock
        // bells also lose the tumble button, leaving only cancel.
        if (isSupportTumble) {
            binding.bottomRingingLayout.gone()
            binding.bottomAnsweredLayout.gone()
            binding.bottomTumbleLayout.visible()
            binding.tvTumbleDeviceName.text = device.name

            if (DeviceItemHelper.isPassiveDoorBellDevice(device)
                || DeviceItemHelper.isPassiveLockBell(device)) {
                binding.bottomTumbleBtn.gone()
            }
        }

        // With requestMoment -1 the ringing bar is hidden, whatever the branches above chose.
        if (requestMoment == -1L) {
            binding.bottomRingingLayout.gone()
        }


        // Fires when the call is answered; showAnsweredLayout does not use the boolean it carries.
        vm.responseViewModel.onVideoChatAnswered.observe(this, ::showAnsweredLayout)


        binding.voiceCall.setOnClickListener(::onVoiceCallClick)
        binding.videoCall.setOnClickListener(::onVideoCallClick)
        binding.cameraState.setOnClickListener(::onCameraClick)

        // Every call state emission runs setupCall, which starts or stops capture. Emissions that
        // arrive while the device is offline are dropped there.
        vm.callViewModel.callState.observe(this) {
            setupCall(it)
        }

        binding.definitionState.setOnClickListener(::onDefinitionClick)

        // Position last sent to the device, kept in this closure; -1 means nothing has been sent
        // yet.
        var oldPosition = -1;
        vm.callViewModel.definitionState.observe(this) {
            if (it.isDialogShowing) {
                definitionDialog.show(this.activity as AppCompatActivity)
                definitionDialog.definitionList = it.definitions
                definitionDialog.selectedPosition = it.selectPosition
            } else {
                definitionDialog.dismiss()
            }
            // The stream command goes out only when there is more than one definition and the
            // selection has changed. With two definitions and position 1 arriving twice, only the
            // first sends setStreamCtrlCMD. If the device is offline, the return skips updating
            // oldPosition, so the next emission of that position tries again.
            if (it.selectPosition >= 0 && it.definitions.size > 1) {
                if (it.selectPosition != oldPosition) {
                    binding.definitionState.visible()
                    binding.definition.text = it.selectDefinition.name
                    if (!checkDeviceConnect(false)) return@observe
                    cameraCmdHelper.setStreamCtrlCMD(it.channel, it.selectDefinition.code)
                    oldPosition = it.selectPosition
                }
            } else {
                binding.definitionState.gone()
            }
        }

        binding.ptz.setOnClickListener(::onPtzClick)

        // ptzState only toggles the PTZ button, while ptzDialogState opens or closes the bottom
        // dialog through togglePtzDialog.
        vm.callViewModel.ptzState.observe(this) { ptz -> binding.ptz.visibility = if (ptz) View.VISIBLE else View.GONE }
        vm.callViewModel.ptzDialogState.observe(this) { showDialogState -> togglePtzDialog(showDialogState) }

        vm.callViewModel.toast.observe(this, ::showToast)

        // The connection is opened only when this flag is true; its statuses then come back
        // through connectStatusConsumer.
        vm.mediaSourceViewModel.onDeviceConnected.observe(this) {
            if (it) {
                TGLog.e(TAG, "开始连接")
                deviceFacade.connect()
            }
        }
    }



    /**
     * Parent teardown runs first, then the connection and its observer are dropped, then capture
     * is stopped. The captor reference itself is kept.
     */
    override fun onComponentUnbind() {
        super.onComponentUnbind()
        releaseDeviceConnection()
        releaseMediaCaptor()
    }

    /**
     * 暂停音频和视频采集
     */
    fun pauseMediaCapture() {
        // Snapshots the current call state and what it had started, so resumeMediaCapture can
        // rebuild from it. The captor is only stopped, not replaced. A null call state records
        // both flags as false.
        TGLog.i(TAG, "[pauseMediaCapture] Pausing audio and video capture")
        val callState = vm.callViewModel.callState.value
        lastCallState = callState

        videoWasStarted = callState?.isVideoStarted == true
        voiceWasStarted = callState?.isVoiceStarted == true

        TGLog.i(TAG, "[pauseMediaCapture] Before pause - video: $videoWasStarted, audio: $voiceWasStarted")
        TGLog.i(TAG, "[pauseMediaCapture] CallState - video: ${lastCallState?.videoState}, voice: ${lastCallState?.voiceState}")

        mediaCaptor?.stopCaptureVideoIfNeed()
        mediaCaptor?.stopCaptureAudioIfNeed()

    }

    /**
     * Written by pauseMediaCapture and read by resumeMediaCapture. hasRecovered becomes true after
     * the first rebuild in recoverMediaCaptor and is never reset, which lets later reconnects
     * restore audio.
     */
    private var videoWasStarted = false
    private var voiceWasStarted = false
    private var lastCallState: CallState? = null
    private var hasRecovered = false

    /**
     * 恢复音频和视频采集
     */
    fun resumeMediaCapture() {
        TGLog.i(TAG, "[resumeMediaCapture] Resuming audio and video capture")
        TGLog.i(TAG, "[resumeMediaCapture] Restore state - video: $videoWasStarted, audio: $voiceWasStarted")
        TGLog.i(TAG, "[resumeMediaCapture] LastCallState - video: ${lastCallState?.videoState}, voice: ${lastCallState?.voiceState}")

        // Nothing is rebuilt if neither medium was running at pause time, or if no call state was
        // captured.
        if (videoWasStarted || voiceWasStarted) {
            val currentState = lastCallState ?: return

            // The old captor is stopped and the container emptied before the new captor is made,
            // so the preview attach that createMediaCaptor posts starts from an empty container.
            releaseMediaCaptor()

            TGLog.i(TAG, "[resumeMediaCapture] Clearing old preview views before recreating MediaCaptor")
            binding.cameraContainer.removeAllViews()
            TGLog.i(TAG, "[resumeMediaCapture] Old views cleared, childCount: ${binding.cameraContainer.childCount}")

            // 重新创建MediaCaptor(这会附加新的预览视图)
            mediaCaptor = createMediaCaptor(currentState.codecType)
            // The new captor gets the device's audio sample rate from the app module, the same
            // step that setupCall and recoverMediaCaptor take.
            mediaCaptor?.getAudioCaptor()?.setSampleRate(TGBusiness.getAppModule().getAudioFmtSample(device.uuid))

            TGLog.i(TAG, "[resumeMediaCapture] MediaCaptor recreated, preview should be attached")

            binding.cameraContainer.visible()
            TGLog.i(TAG, "[resumeMediaCapture] Camera container visibility set to visible")
            TGLog.i(TAG, "[resumeMediaCapture] Camera container info - width: ${binding.cameraContainer.width}, height: ${binding.cameraContainer.height}, childCount: ${binding.cameraContainer.childCount}")

            // Both flags come from the same snapshot, so video restarts whenever it was started at
            // pause. The saved config is reused, and it is rebuilt from the snapshot only if none
            // exists.
            if (videoWasStarted && currentState.isVideoStarted) {
                if (videoConfig == null) {
                    // 重新构建配置
                    videoConfig = buildVideoConfig(currentState)
                    TGLog.i(TAG, "[resumeMediaCapture] Recreated video config: $videoConfig")
                }

                videoConfig?.let { config ->
                    TGLog.i(TAG, "[resumeMediaCapture] Restoring video capture with config: $config")
                    mediaCaptor?.startCaptureVideoIfNeed(config)
                    TGLog.i(TAG, "[resumeMediaCapture] Video capture started, isCapturing: ${mediaCaptor?.videoCapturing}")

                    // 恢复UI显示
                    updateVideoStateUi(currentState)
                    TGLog.i(TAG, "[resumeMediaCapture] UI state restored via setVideoStateUi")
                } ?: run {
                    TGLog.e(TAG, "[resumeMediaCapture] Failed to create video config!")
                }
            }

            // 恢复音频采集
            if (voiceWasStarted && currentState.isVoiceStarted) {
                // Audio is restarted directly here, without the permission queue that setupCall
                // goes through.
                TGLog.i(TAG, "[resumeMediaCapture] Restoring audio capture")
                mediaCaptor?.startCaptureAudioIfNeed()
                TGLog.i(TAG, "[resumeMediaCapture] Audio capture started, isCapturing: ${mediaCaptor?.audioCapturing}")
            }
        }
    }

    /**
     * Replaces the ringing bar and the cover with the answered bar; in tumble mode the answered
     * bar stays hidden.
     */
    private fun showAnsweredLayout(isOnline: Boolean) {
        binding.bottomRingingLayout.gone()
        if (!isSupportTumble) binding.bottomAnsweredLayout.visible()
        binding.coverPlaceholder.gone()
    }

    /**
     * Reports the dismiss to the view model, whose ptzDialogState then drives togglePtzDialog.
     */
    private fun closePtzDialog() {
        vm.callViewModel.ptzCloseClick()
    }

    /**
     * Stops video if it is running, then updates the buttons from the given state, which hides the
     * preview container for Stopped.
     */
    private fun stopVideoCapture(state: CallState) {
        mediaCaptor?.stopCaptureVideoIfNeed()
        updateVideoStateUi(state)
        TGLog.e(TAG, "视频采集停止")
    }

    /**
     * 将预览视图附加到容器中
     * 包含检查逻辑以确保容器已准备好
     */
    private fun attachPreviewToContainer(captor: MediaCaptor) {
        // Posting delays the attach until the container has been through a layout pass, so its
        // width and height can be checked.
        val container = binding.cameraContainer
        TGLog.i(TAG, "[attachPreviewToContainer] Requesting preview attachment")

        // 使用 post 确保视图已完全测量
        container.post {
            attachPreviewWhenReady(container, captor)
        }
    }

    /**
     * 预览视图附加核心方法
     * 执行实际的视图添加操作
     */
    private fun attachPreviewWhenReady(container: FrameLayout, captor: MediaCaptor) {
        try {
            // 检查容器是否有有效的尺寸
            val hasValidSize = container.width > 0 && container.height > 0

            // A container with no size yet, for example one that is still gone, gets one more
            // post. retryAttachPreview then attaches without checking the size again.
            if (!hasValidSize) {
                TGLog.i(TAG, "[attachPreviewToContainer] Container size 0, scheduling retry")
                // 延迟重试
                container.post {
                    retryAttachPreview(container, captor)
                }
                return
            }

            TGLog.i(TAG, "[attachPreviewToContainer] Container ready - width: ${container.width}, height: ${container.height}")

            // Any earlier preview is removed, so the container holds one preview at a time.
            if (container.childCount > 0) {
                container.removeAllViews()
            }

            // MATCH_PARENT for both sizes, so the preview fills the container, centred.
            captor.videoCaptor.attachPreview(container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            })

            // Raises the container above its siblings so the preview is not covered.
            container.bringToFront()

            TGLog.i(TAG, "[attachPreviewToContainer] Attached successfully, childCount: ${container.childCount}")

        } catch (e: Exception) {
            TGLog.e(TAG, "[attachPreviewToContainer] Error: ${e.message}")
        }
    }

    /**
     * 重新尝试附加预览
     * 用于容器未准备好时的兜底逻辑
     */
    private fun retryAttachPreview(container: FrameLayout, captor: MediaCaptor) {
        // Attaches only into an empty container, so a preview added in the meantime is not
        // doubled. There is no further retry after this one.
        if (container.childCount == 0) {
            TGLog.i(TAG, "[attachPreviewToContainer] Retry attaching - width: ${container.width}, height: ${container.height}")
            captor.videoCaptor.attachPreview(container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            })
            container.bringToFront()
            TGLog.i(TAG, "[attachPreviewToContainer] Retry attached successfully, childCount: ${container.childCount}")
        }
    }


    /**
     * 检查设备连接状态
     * @param showToast 是否在未连接时显示提示 Toast，默认为 true
     * @return 是否已连接
     */
    private fun checkDeviceConnect(showToast: Boolean = true): Boolean {
        // Queries the facade on each call. Callers acting in the background pass false, so a
        // failed check there stays silent.
        if (!deviceFacade.connected()) {
            if (showToast) {
                ToastUtils.showShort(R.string.live_offline)
            }
            return false
        }
        return true
    }

    /**
     * Applies one call state. The captor is rebuilt when the camera changes; then video and voice
     * are each started through the permission queue, stopped, or marked unsupported.
     */
    private fun setupCall(state: CallState) {
        if (!checkDeviceConnect(false)) return

        var isMediaCaptorChange = false;
        // A state whose cameraId differs from that of the current captor, including the first
        // state while cameraId is still null, forces a new captor. A state with the same camera
        // keeps the existing captor.
        if (cameraId != state.cameraId) {
            isMediaCaptorChange = true;
        }

        TGLog.i(TAG, "[setupCall] state = $state cameraIdChanged = $isMediaCaptorChange isMediaCaptorChange = $isMediaCaptorChange")

        if (isMediaCaptorChange) {
            releaseMediaCaptor()

            TGLog.i(TAG, "[setupCall] Clearing old preview views before recreating MediaCaptor")
            // The container is emptied before the captor is created, so the preview attach that
            // createMediaCaptor posts starts from an empty container.
            binding.cameraContainer.removeAllViews()
            TGLog.i(TAG, "[setupCall] Old views cleared, childCount: ${binding.cameraContainer.childCount}")

            mediaCaptor = createMediaCaptor(state.codecType)
            mediaCaptor?.getAudioCaptor()?.setSampleRate(TGBusiness.getAppModule().getAudioFmtSample(device.uuid))
            cameraId = state.cameraId
        }

        // Covers a missing captor when the camera id has not changed. This path skips the
        // sample-rate and cameraId steps above.
        if (mediaCaptor == null) {
            mediaCaptor = createMediaCaptor(state.codecType)
        }

        // Starting video waits on the camera permission. Any state other than Started or Stopped
        // only updates the buttons from the state.
        when (state.videoState) {
            DeviceCallState.Started -> enqueueVideoRequest(state)
            DeviceCallState.Stopped -> stopVideoCapture(state)
            else -> {
                updateVideoStateUi(state)
                TGLog.e(TAG, "视频采集不支持")
            }
        }

        // Starting voice waits on the microphone permission and is queued after any pending video
        // request. Any other state hides the voice button.
        when (state.voiceState) {
            DeviceCallState.Started -> enqueueAudioRequest()
            DeviceCallState.Stopped -> stopAudioCapture()
            else -> {
                updateVoiceStateUi(DeviceCallState.Nonsupport)
                TGLog.e(TAG, "音频采集不支持")
            }
        }

    }


    /**
     * Driven by ptzDialogState; show needs the activity to be an AppCompatActivity.
     */
    private fun togglePtzDialog(show: Boolean) {
        if (show) {
            ptzDialog.show(activity as AppCompatActivity)
        } else {
            ptzDialog.dismiss()
        }
    }

    /**
     * Only the row position is passed to the view model.
     */
    private fun onDefinitionSelected(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        vm.callViewModel.setDefinitionSelectClick(position)
    }

    private fun onDefinitionDialogDismiss() {
        vm.callViewModel.definitionDialogDismiss()
    }

    /**
     * Runs once the microphone permission is granted. The UI switches to the on state right after
     * the start call.
     */
    private fun startAudioCapture() {
        mediaCaptor?.startCaptureAudioIfNeed()
        updateVoiceStateUi(DeviceCallState.Started)
        TGLog.e(TAG, "音频采集启动")
    }

    private fun showToast(text: String) {
        ToastUtils.showShort(text)
    }

    /**
     * Disconnects, then removes the same consumer instance that was registered.
     */
    private fun releaseDeviceConnection() {
        deviceFacade.disconnect()
        deviceFacade.unObserveConnectStatus(connectStatusConsumer)
    }

    private fun onAnsweredHangupClick(view: View) {
        vm.responseViewModel.hangup()
    }

    /**
     * 显示控制图标
     */
    private fun showControlIcons() {
        // Icons are always shown; their text labels appear only when the app language is
        // simplified Chinese.
        binding.switchCameraIv.visible()
        binding.bottomAnsweredLayoutMicrophoneIv.visible()
        binding.videoCallIcon.visible()
        binding.cameraIcon.visible()
        binding.ptzIcon.visible()
        binding.definition.visible()
        binding.switchCameraIv.visible()
        binding.answeredLayoutRightIv.visible()
        binding.screenshotIv.visible()
        if (LanguageUtils.isSimChinese(activity)) {
            binding.switchCameraTv.visible()
            binding.bottomAnsweredLayoutMicrophoneTv.visible()
            binding.videoCallText.visible()
            binding.cameraText.visible()
            binding.ptzText.visible()
            binding.definitionText.visible()
            binding.switchCameraTv.visible()
            binding.answeredLayoutRightTv.visible()
            binding.screenshotTv.visible()
        }
    }

    /**
     * Ignored unless video is started in the state read at click time.
     */
    private fun onCameraClick(view: View) {
        val snapshot = vm.callViewModel.callState.value ?: return
        if (snapshot.videoState == DeviceCallState.Started) {
            vm.callViewModel.cameraClick()
        }
    }

    /**
     * Only notifies the view model; capture changes happen only through the callState observer.
     */
    private fun onVideoCallClick(view: View) {
        vm.callViewModel.videoCallClick()
    }

    private fun onVoiceCallClick(view: View) {
        vm.callViewModel.voiceCallClick()
    }

    private fun onRingingHangupClick(view: View) {
        vm.responseViewModel.hangup()
    }

    /**
     * Answering goes through queryBeforeAnswer; the layout switches later, when
     * onVideoChatAnswered fires.
     */
    private fun onAnswerClick(view: View) {
        vm.responseViewModel.queryBeforeAnswer()
    }

    /**
     * Opens message playback for this device with the fixed value 11 and extraMap, then ends the
     * call.
     */
    private fun onTumbleClick(view: View) {
        TGBusiness.getAppModule().openMessagePlay(activity, 11, device, extraMap)
        vm.responseViewModel.hangup()
    }

    private fun onTumbleCancelClick(view: View) {
        vm.responseViewModel.hangup()
    }

    /**
     * Vertical devices use the PTZ pad embedded in the layout, with the same connection checks as
     * the dialog, and get a new listener on each click. Other devices ask the view model to open
     * the PTZ dialog.
     */
    private fun onPtzClick(view: View) {
        if (DeviceItemHelper.isVerticalDevice(device)) {
            binding.ptzVerticalDevice.setOnPtzControlTouchListener(object : PtzView.OnPtzControlTouchListener {
                override fun onLongCmd(control: Int) {
                    if (!checkDeviceConnect()) return
                    camera.sendPTZCMD(control, switchCameraParam)
                }

                override fun onShortCmd(control: Int) {
                    if (!checkDeviceConnect()) return
                    camera.sendPTZCMDShort(control, switchCameraParam)
                }

                override fun onStopCmd() {
                    if (!checkDeviceConnect()) return
                    camera.sendPTZCMD(0, switchCameraParam)
                }
            })
            binding.ptzControlLayout.visible()
        } else {
            vm.callViewModel.ptzClick()
        }
    }

    /**
     * Opens the voice picker; the choice takes effect in onSoundDialogClick.
     */
    private fun onSelectSoundClick(view: View) {
        soundDialog.showTipDialog(activity)
    }

    private fun onDefinitionClick(view: View) {
        vm.callViewModel.definitionClick()
    }

    /**
     * 设备连接状态回调
     */
    private fun onDeviceConnectStatus(status: ConnectStatus) {
        // Every status is forwarded to the view model; only SUCCESS rebuilds the captor.
        vm.callViewModel.deviceConnectStatus(status)
        if (status.status == Status.SUCCESS) {
            recoverMediaCaptor()
        }
    }

    /**
     * 设备连接成功后重建 MediaCaptor，并恢复之前的采集状态
     */
    private fun recoverMediaCaptor() {
        // Returns without rebuilding when no captor or no call state exists yet, and then
        // hasRecovered stays false. It is set only when a rebuild actually happens.
        val captor = mediaCaptor ?: return
        // These flags are read before releaseMediaCaptor stops the old captor, so they describe
        // capture as it was when the status arrived.
        val videoCapturing = captor.videoCapturing
        val audioCapturing = captor.audioCapturing
        val config = videoConfig
        val state = vm.callViewModel.callState.value ?: return

        TGLog.i(TAG, "[recoverMediaCaptorBecauseConnected] Recreating captor. Video: $videoCapturing, Audio: $audioCapturing, Config: $config")

        releaseMediaCaptor()
        binding.cameraContainer.removeAllViews()

        mediaCaptor = createMediaCaptor(state.codecType)
        mediaCaptor?.getAudioCaptor()?.setSampleRate(TGBusiness.getAppModule().getAudioFmtSample(device.uuid))

        // Video restarts only if it was running and a saved config exists. The saved config is
        // used, not one built from the current state.
        if (videoCapturing && config != null) {
            TGLog.i(TAG, "[recoverMediaCaptorBecauseConnected] Restoring video...")
            mediaCaptor?.startCaptureVideoIfNeed(config)
            updateVideoStateUi(state)
        }

        // 首次连接时不恢复音频采集
        if (audioCapturing && hasRecovered) {
            // Audio is restored only from the second rebuild on; the first rebuild sets
            // hasRecovered without restarting the microphone.
            TGLog.i(TAG, "[recoverMediaCaptorBecauseConnected] Restoring audio...")
            mediaCaptor?.startCaptureAudioIfNeed()
        }

        hasRecovered = true
    }

    /**
     * 释放 MediaCaptor 相关资源
     */
    private fun releaseMediaCaptor() {
        // Stops both capture paths but keeps the captor and its preview. Callers that replace the
        // captor clear the container themselves.
        TGLog.d(TAG, "[releaseMediaCaptor] ")
        mediaCaptor?.stopCaptureVideoIfNeed()
        mediaCaptor?.stopCaptureAudioIfNeed()
    }

    /**
     * 根据编码类型创建 MediaCaptor（不启动采集）
     */
    private fun createMediaCaptor(codecType: CodecType): MediaCaptor {
        TGLog.i(TAG, "[createMediaCaptor] Creating MediaCaptor with codecType: $codecType")

        // Builds a captor bound to the device facade and the application context. No capture is
        // started, but a preview attach is posted to the container.
        val captor = MediaCaptor(deviceFacade, context.applicationContext, codecType)
        TGLog.i(TAG, "[createMediaCaptor] MediaCaptor created, setting up video captor")

        captor.getVideoCaptor().apply {
            isMirrorOnFront = true
            attachPreviewToContainer(captor)

            // onPrepared only logs. The first frame size goes to the view model, and capture
            // errors are passed on with their code and message.
            videoCaptureListener = object : CaptureObserver {
                override fun onPrepared(frame: VideoFrame) {
                    val videoCapturing = mediaCaptor?.videoCapturing
                    TGLog.i(TAG, "[onPrepared] Video frame received: $frame, videoCapturing=$videoCapturing")
                    TGLog.i(TAG, "[onPrepared] Container info - width: ${binding.cameraContainer.width}, height: ${binding.cameraContainer.height}, childCount: ${binding.cameraContainer.childCount}")
                }

                override fun onInitialFramePrepared(size: Pair<Int, Int>) {
                    TGLog.i(TAG, "[onInitialFramePrepared] Video frame prepared with size: $size")
                    TGLog.i(TAG, "[onInitialFramePrepared] Container info - width: ${binding.cameraContainer.width}, height: ${binding.cameraContainer.height}, childCount: ${binding.cameraContainer.childCount}")
                    vm.callViewModel.videoCaptorInitialPrepared(size)
                    TGLog.i(TAG, "[recoverMediaCaptorBecauseConnected] onInitialFramePrepared send 2")
                    // Sends the call-state command built from 2 after the first frame. An
                    // exception is logged and swallowed, after the view model has already been
                    // told the size.
                    try {
                        vm.camera().sendIOCtrl(
                            Camera.IOTYPE_CALL_STATE, AVIOCTRLDEFs.Tcis_AnswerToCall.parseContent(2)
                        )
                    } catch (e: Exception) {
                        TGLog.e(TAG, "[recoverMediaCaptorBecauseConnected] onInitialFramePrepared send error = ${e.message}")
                    }
                }

                override fun onError(code: Int, message: String) {
                    TGLog.e(TAG, "[onError] Video capture error, code=$code, message=$message")
                    vm.callViewModel.videoCaptorError(code, message)
                }
            }
        }

        captor.getAudioCaptor().apply {
            // Audio is captured in communication mode, reports its status to the view model, and
            // passes every buffer through myTransform.
            mode = AudioMode.MODE_IN_COMMUNICATION
            observeStatus(::onVoiceCaptorStatus)
            transform = myTransform
        }

        return captor
    }

    private fun onVoiceCaptorStatus(ret: Ret) {
        vm.callViewModel.voiceCaptorStatus(ret)
    }

    /**
     * The request keeps the state it was created with, so capture later starts with that state's
     * camera and size even if a newer state has arrived.
     */
    private fun enqueueVideoRequest(state: CallState) {
        enqueuePermissionRequest(PermissionRequest.Video(state))
    }

    private fun enqueueAudioRequest() {
        enqueuePermissionRequest(PermissionRequest.Audio)
    }

    private fun enqueuePermissionRequest(request: PermissionRequest) {
        permissionRequests.add(request)
        processPermissionQueue()
    }

    /**
     * Starts the oldest request only when none is pending. Each permission callback clears the
     * flag and calls back here, so requests run one after another. Example: a state starting both
     * video and voice queues Video, then Audio; the camera prompt runs first, and the microphone
     * prompt runs only after it is granted or denied. Repeated states queue repeated requests;
     * nothing is merged.
     */
    private fun processPermissionQueue() {
        if (permissionPending || permissionRequests.isEmpty()) return
        permissionPending = true
        when (val request = permissionRequests.removeAt(0)) {
            is PermissionRequest.Video -> requestVideoPermission(request.state)
            PermissionRequest.Audio -> requestAudioPermission()
        }
    }

    /**
     * On grant, capture starts before the queue moves on; on denial, the view model is told and
     * the queue moves on as well.
     */
    private fun requestVideoPermission(state: CallState) {
        XXPermissions.with(activity)
            .permission(Manifest.permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    TGLog.i(TAG, "[requestVideoPermission] onGranted")
                    startVideoCapture(state)
                    permissionPending = false
                    processPermissionQueue()
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    TGLog.i(TAG, "[requestVideoPermission] onDenied")
                    vm.callViewModel.videoCaptorPermissionDenied()
                    permissionPending = false
                    processPermissionQueue()
                }
            })
    }

    /**
     * Same flow as the video request, but for the microphone and the voice callbacks of the view
     * model.
     */
    private fun requestAudioPermission() {
        XXPermissions.with(activity)
            .permission(Manifest.permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    TGLog.i(TAG, "[requestAudioPermission] onGranted")
                    startAudioCapture()
                    permissionPending = false
                    processPermissionQueue()
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    TGLog.i(TAG, "[requestAudioPermission] onDenied")
                    vm.callViewModel.voiceCaptorPermissionDenied()
                    permissionPending = false
                    processPermissionQueue()
                }
            })
    }

    private fun startVideoCapture(state: CallState) {
        // 构建视频捕获配置
        videoConfig = buildVideoConfig(state)
        // videoConfig is rebuilt on every start, so recoverMediaCaptor and resumeMediaCapture
        // later reuse the config of the latest start.
        TGLog.i(TAG, "[setCaptureVideoStarted] Starting video capture with state: $state")
        TGLog.i(TAG, "[setCaptureVideoStarted] Video config created: $videoConfig")
        TGLog.i(TAG, "[setCaptureVideoStarted] MediaCaptor exists: ${mediaCaptor != null}")

        val config = videoConfig!!
        mediaCaptor?.startCaptureVideoIfNeed(config)
        TGLog.i(TAG, "[setCaptureVideoStarted] Video capturing started: ${mediaCaptor?.videoCapturing}")

        updateVideoStateUi(state)
        TGLog.e(TAG, "视频采集启动")
    }


    /**
     * 构建视频捕获配置
     */
    private fun buildVideoConfig(state: CallState): VideoCaptureConfigure {
        // Camera id and size come from the state. Example: a non-AVC state gives 15 fps, bitrate
        // 512 and key frame interval 50, while an AVC state gets -1 for all three.
        return VideoCaptureConfigure(state.cameraId, state.captureWidth, state.captureHeight).apply {
            setFrameRate(this@VideoChatControlUiComponent.frameRate)
            setBitrate(this@VideoChatControlUiComponent.bitrate)
            setKeyFrameIntervalSec(this@VideoChatControlUiComponent.keyFrameIntervalSec)

            // AVC 模式
            if (state.codecType == CodecType.AVC) {
                setFrameRate(-1)
                setBitrate(-1)
                setKeyFrameIntervalSec(-1)
            }
        }
    }

    /**
     * 更新视频状态 UI
     */
    private fun updateVideoStateUi(state: CallState) {
        // Only changes views; callers start or stop the capture itself.
        TGLog.i(TAG, "[setVideoStateUi] Setting UI for video state: ${state.videoState}")

        when (state.videoState) {
            // Started shows the call and camera buttons and raises the preview container. Stopped
            // hides the preview but keeps the call button. Nonsupport hides all three.
            DeviceCallState.Started -> {
                TGLog.i(TAG, "[setVideoStateUi] Video started - making camera container visible")
                binding.videoCall.visible()
                binding.cameraState.visible()
                binding.cameraContainer.visible()
                binding.cameraContainer.bringToFront()
                TGLog.i(TAG, "[setVideoStateUi] Camera container info after visible - width: ${binding.cameraContainer.width}, height: ${binding.cameraContainer.height}, childCount: ${binding.cameraContainer.childCount}")
                binding.videoCallIcon.setImageResource(com.brirolin.module.device.call.R.drawable.ic_camera_stared)
                binding.videoCallText.setText(R.string.video_call_btn_on_state_title)
            }
            DeviceCallState.Stopped -> {
                binding.videoCall.visible()
                binding.cameraContainer.gone()
                binding.videoCallIcon.setImageResource(com.brirolin.module.device.call.R.drawable.ic_camera_closed)
                binding.videoCallText.setText(R.string.video_call_btn_off_state_title)
            }
            DeviceCallState.Nonsupport -> {
                binding.videoCall.gone()
                binding.cameraState.gone()
                binding.cameraContainer.gone()
            }
        }
    }

    /**
     * 停止音频采集
     */
    private fun stopAudioCapture() {
        // Stops the microphone if it is capturing and shows the muted icon and text.
        mediaCaptor?.stopCaptureAudioIfNeed()
        updateVoiceStateUi(DeviceCallState.Stopped)
        TGLog.e(TAG, "音频采集停止")
    }

    /**
     * 更新语音状态 UI
     */
    private fun updateVoiceStateUi(state: DeviceCallState) {
        // Nonsupport hides the voice button; the microphone icon and text change only for Started
        // and Stopped.
        when (state) {
            DeviceCallState.Started -> {
                binding.voiceCall.visible()
                binding.bottomAnsweredLayoutMicrophoneIv.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white)
                binding.bottomAnsweredLayoutMicrophoneTv.setText(R.string.doorlock_call_mic_on)
            }
            DeviceCallState.Stopped -> {
                binding.voiceCall.visible()
                binding.bottomAnsweredLayoutMicrophoneIv.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_off_white)
                binding.bottomAnsweredLayoutMicrophoneTv.setText(R.string.doorlock_call_mic_off)
            }
            DeviceCallState.Nonsupport -> {
                binding.voiceCall.gone()
            }
        }
    }

    /**
     * Original and male voice set the flag that myTransform reads on the next buffer and update
     * the label; cancel only closes the picker.
     */
    private fun onSoundDialogClick(view: View) {
        when (view.id) {
            com.brirolin.module.device.call.R.id.original_voice -> {
                soundDialog.isOriginalVoice = true
                soundDialog.dismiss()
                binding.bottomRingingSelectSoundTv.setText(R.string.original_voice)
            }

            com.brirolin.module.device.call.R.id.male_voice -> {
                soundDialog.isOriginalVoice = false
                soundDialog.dismiss()
                binding.bottomRingingSelectSoundTv.setText(R.string.male_voice)
            }

            com.brirolin.module.device.call.R.id.voice_cancel -> {
                soundDialog.dismiss()
            }
        }
    }


    /**
     * Queue items. Video keeps the call state it was requested for. Audio needs no data, so one
     * object serves every request.
     */
    private sealed class PermissionRequest {
        data class Video(val state: CallState) : PermissionRequest()
        object Audio : PermissionRequest()
    }


    /**
     * Log tag shared by every log line here.
     */
    companion object {
        const val TAG = "VideoChatCall"
    }
}
