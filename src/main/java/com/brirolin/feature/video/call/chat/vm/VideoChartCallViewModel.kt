/*
 * Drives a video and voice call screen for one device and exposes its state to the UI through
 * LiveData: call state, the definition picker, the PTZ dialog, video availability, a
 * feature-loaded flag and toast messages. Setup needs two inputs that can arrive in either order:
 * a SUCCESS connection status and the device feature reply with command code 32805 from the shared
 * media source. Whichever arrives last triggers a single initialization of definitions, call state
 * and the default definition. `onBind` must run first, since it resets that one-time guard and
 * subscribes to device commands. Per-device quality values are read from and written back to an
 * ObjectBox store.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.appbase.custom.R
import com.appbase.custom.base.DeviceFeatureSettings
import com.blankj.utilcode.util.StringUtils
import com.ixdevex.icam.core.common.ktx.getResStr
import com.brirolin.ai.iot.core.media.capture.video.CameraId
import com.brirolin.ai.iot.core.media.capture.video.CodecType
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.Status
import com.brirolin.feature.video.call.CallAbilityFactory
import com.brirolin.feature.video.call.DeviceAbility
import com.brirolin.feature.video.call.chat.ui.dialog.Definition
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceFeature
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.ObjectBoxHelper

import io.objectbox.Box

class VideoChartCallViewModel(
    private val device: DeviceItem,
    private val composeViewModel: VideoChatComposeViewModel
) : LifecycleViewModel() {

    /**
     * Created on first use; when the helper returns null, later queries and saves are skipped.
     */
    private val settingsBox = lazy { createSettingsBox() }

    /**
     * Loaded once per view model: the first settings row whose uuid matches the device, or a new
     * `DeviceSettingsInfo` when there is no box or no row.
     */
    private val settingsInfo = lazy { loadDeviceSettings(this) }

    /**
     * Keeps `initIfReady` from running twice per bind; `onBind` resets it and a completed
     * initialization sets it.
     */
    private var initialized: Boolean = false

    /**
     * Stays null until the device answers with code 32805; `deviceAbility` and `initCallState`
     * read from it.
     */
    var feature: DeviceFeature? = null

    private val callStateData: MutableLiveData<CallState> = MutableLiveData(CallState())

    val callState: LiveData<CallState> = callStateData

    /**
     * The selection starts at -1 and the list starts empty until `initDefinitions` fills it; the
     * channel comes from the device's camera switch parameter.
     */
    private val definitionData: MutableLiveData<DefinitionState> = MutableLiveData(
        DefinitionState(false, channel = switchCameraParam(), selectPosition = -1, definitions = ArrayList())
    )

    val definitionState: MutableLiveData<DefinitionState> = definitionData

    private val ptzDialogVisible: MutableLiveData<Boolean> = MutableLiveData(false)

    val ptzDialogState: MutableLiveData<Boolean> = ptzDialogVisible

    private val videoEnabled: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Holds `deviceAbility.videoPlayEnable` and is set only by `syncVideoEnabled`, even though it
     * is exposed as `ptzState`.
     */
    val ptzState: MutableLiveData<Boolean> = videoEnabled

    private val featureLoaded: MutableLiveData<Boolean> = MutableLiveData(false)

    val hasFeature: MutableLiveData<Boolean> = featureLoaded

    private val toastData: MutableLiveData<String> = MutableLiveData()

    val toast: LiveData<String> get() = toastData

    /**
     * Holds the last reported status; `checkConnected` treats only SUCCESS as connected.
     */
    private var connectStatus: Status = Status.NONE

    /**
     * Negative parameters clamp to 0, so -1 becomes channel 0 and 2 stays 2.
     */
    private fun switchCameraParam() =
        TGBusiness.getAppModule().getSwitchCameraParam(device).takeIf { it >= 0 }?.toInt() ?: 0

    fun cameraClick() {
        if (!checkConnected()) {
            return
        }
        // Flips between front and back only while video is started; otherwise the click does
        // nothing.
        callStateData.value?.takeIf { it.isVideoStarted }?.let {
            callStateData.value = it.copy(
                cameraId = if (it.cameraId == CameraId.FACING_FRONT)
                    CameraId.FACING_BACK else CameraId.FACING_FRONT
            )
        }
    }

    fun definitionClick() {
        definitionData.value = definitionData.value?.copy(isDialogShowing = true)
    }

    fun definitionDialogDismiss() {
        definitionData.value = definitionData.value?.copy(isDialogShowing = false)
    }

    /**
     * Every status is stored, but only SUCCESS tries to initialize, and that still waits for the
     * device feature.
     */
    fun deviceConnectStatus(status: ConnectStatus) {
        TGLog.e("VideoChatCall", "连接状态 ${status.status}")
        connectStatus = status.status
        if (status.status == Status.SUCCESS) {
            initIfReady()
        }
    }

    /**
     * The observer is tied to this view model's lifecycle, so each bind starts the wait for the
     * feature reply again.
     */
    override fun onBind() {
        initialized = false
        observeDeviceCommands()
    }

    fun ptzClick() {
        ptzDialogVisible.value = true
    }

    fun ptzCloseClick() {
        ptzDialogVisible.value = false
    }

    fun setDefinitionSelectClick(position: Int) {
        if (!checkConnected()) {
            return
        }
        // Re-selecting the current position, an index outside the list and a null list all leave
        // the state unchanged.
        definitionData.value?.takeUnless { it.selectPosition == position }?.let { value ->
            val definition = value.definitions?.takeIf { position in it.indices }
            definition?.get(position)?.let {
                definitionData.value = definitionData.value?.copy(selectPosition = position)
            }
        }
    }

    /**
     * The channel is recomputed first; the selection is then reset to the code 1 definition and
     * does not keep the previous choice.
     */
    fun switchDeviceCamera() {
        definitionData.value = definitionData.value?.copy(channel = switchCameraParam())
        selectDefaultDefinition()
    }

    fun videoCallClick() {
        if (!checkConnected()) {
            return
        }
        // Works as a toggle: a started call is stopped, anything else is started.
        if (callStateData.value.isVideoStaredNullFalse()) {
            stopVideo()
        } else {
            startVideo()
        }
    }

    fun videoCaptorError(code: Int, msg: String) {
        // `postValue` lets capture callbacks report from a non-main thread; the error code is not
        // shown.
        toastData.postValue(msg)
    }

    fun videoCaptorPermissionDenied() {
        toastData.value = StringUtils.getString(R.string.audio_permission_deny)
    }

    fun voiceCallClick() {
        if (!checkConnected()) {
            return
        }
        if (callStateData.value.isVoiceStaredNullFalse()) {
            stopVoiceCall()
        } else {
            startVoiceCall()
        }
    }

    fun videoCaptorInitialPrepared(size: Pair<Int, Int>) {
    }

    fun voiceCaptorPermissionDenied() {
        toastData.value = StringUtils.getString(R.string.audio_permission_deny)
    }

    fun voiceCaptorStatus(ret: Ret) {
        if (!ret.success) {
            toastData.value = ret.message
        }
    }

    private fun syncVideoEnabled() {
        videoEnabled.value = deviceAbility.videoPlayEnable
    }

    private fun startVoiceCall() {
        // The public click handlers have already shown the offline toast, so this recheck stays
        // silent.
        if (!checkConnected(false)) {
            return
        }
        // Changes state only when the device supports voice and the call is not already started,
        // so a repeat start emits nothing.
        if (deviceAbility.voicePlayEnable && !callStateData.value.isVoiceStaredNullFalse()) {
            callStateData.value = callStateData.value?.copy(voiceState = DeviceCallState.Started)
        }
    }

    private fun stopVoiceCall() {
        if (!checkConnected(false)) {
            return
        }
        if (deviceAbility.voicePlayEnable && callStateData.value.isVoiceStaredNullFalse()) {
            callStateData.value = callStateData.value?.copy(voiceState = DeviceCallState.Stopped)
        }
    }

    private fun startVideo() {
        if (!checkConnected(false)) {
            return
        }
        if (deviceAbility.videoPlayEnable && !callStateData.value.isVideoStaredNullFalse()) {
            callStateData.value = callStateData.value?.copy(videoState = DeviceCallState.Started)
        }
    }

    private fun stopVideo() {
        if (!checkConnected(false)) {
            return
        }
        if (deviceAbility.videoPlayEnable && callStateData.value.isVideoStaredNullFalse()) {
            callStateData.value = callStateData.value?.copy(videoState = DeviceCallState.Stopped)
        }
    }

    private fun observeDeviceCommands() {
        // Each command pair from the media source goes to the feature handler; replies with other
        // codes are ignored there.
        composeViewModel.mediaSourceViewModel.onReceiveDeviceCommand.observe(this) { pair ->
            handleDeviceFeatureResponse(this, pair)
        }
    }

    private fun initIfReady() {
        val needInit = !initialized
        val connected = checkConnected(false)
        val settingready = feature != null
        TGLog.e("VideoChatCall", "初始化状态 ${needInit}，${connected},${settingready}")
        // Definitions must exist before `selectDefaultDefinition` looks up an index; the video
        // flag and call state both depend on `feature`.
        if (needInit && connected && settingready) {
            initDefinitions()
            syncVideoEnabled()
            initCallState()
            selectDefaultDefinition()
            initialized = true
        }
    }

    private fun initDefinitions() {
        // The list is filled only for a persistent video transport, with code 1 for full HD and
        // code 5 for HD; otherwise it stays empty.
        if (composeViewModel.mediaSourceViewModel.videoTransportPersistent) {
            definitionData.value =
                definitionData.value?.copy(
                    definitions = arrayListOf(
                        Definition(1, getResStr(R.string.full_high_definition)),
                        Definition(5, getResStr(R.string.high_definition)),
                    )
                )
        }
    }

    private fun initCallState() {

        // Supported streams start right away and unsupported ones are marked Nonsupport; the codec
        // and capture size come from the device feature.
        if (deviceAbility.playEnable && feature != null) {
            val state = callStateData.value?.copy(
                videoState = if (deviceAbility.videoPlayEnable) DeviceCallState.Started else DeviceCallState.Nonsupport,
                voiceState = if (deviceAbility.voicePlayEnable) DeviceCallState.Started else DeviceCallState.Nonsupport,
                cameraId = CameraId.FACING_FRONT,
                codecType = feature!!.codecType.toCodecType(),
                captureWidth = feature!!.captureWidth,
                captureHeight = feature!!.captureHeight
            )
            // This logs the previous state, before the new one replaces it.
            TGLog.e("VideoChatCall", "初始化连接状态 ${callStateData.value}")
            callStateData.value = state
        }
    }

    private fun selectDefaultDefinition() {
        // With the list [1, 5] this selects index 0; with an empty list the -1 result is stored,
        // so nothing is selected.
        definitionIndexFor(1)?.let {
            definitionData.value = definitionData.value?.copy(
                selectPosition = it
            )
        }
    }

    private fun checkConnected(hint: Boolean = true): Boolean {
        val connected = connectStatus == Status.SUCCESS
        // With `hint` false the check returns silently, as the internal start and stop steps need.
        if (hint && !connected) {
            toastData.value = getResStr(R.string.live_offline)
        }
        return connected
    }

    private val deviceAbility: DeviceAbility
        get() = feature?.let { CallAbilityFactory.create(device, it) } ?: DeviceAbility()

    companion object {
        private fun String.toCodecType(): CodecType {
            return when (this) {
                "mjpg" -> CodecType.MJPEG
                else -> CodecType.AVC
            }
        }

        private fun createSettingsBox(): Box<DeviceSettingsInfo>? {
            return ObjectBoxHelper.getDeviceSettingsInfo()
        }

        private fun loadDeviceSettings(model: VideoChartCallViewModel): DeviceSettingsInfo {
            return model.getSettingsBox()
                ?.query(DeviceSettingsInfo_.uuid.equal(model.device.uuid))
                ?.build()
                ?.findFirst()
                ?: DeviceSettingsInfo()
        }

        private fun handleDeviceFeatureResponse(
            model: VideoChartCallViewModel,
            pair: Pair<Int, ByteArray>
        ) {
            val (code, data) = pair.first to pair.second
            // Any other command code leaves the state untouched.
            if (code == 32805) {
                // The payload bytes are parsed as JSON into the feature response class and then
                // converted into a `DeviceFeature`.
                model.feature = DeviceFeature.newDeviceFeature(
                    JSON.parseObject(data, DeviceFeatureSettings.DeviceFeatureSettingsResp::class.java)
                )
                TGLog.i("VideoChatCall", "设备属性获取完成 ${model.feature}")
                TGBusiness.getAppModule().saveDeviceFeature(model.feature)
                if (model.feature != null) {
                    model.featureLoaded.value = true
                    // Tags from the feature are copied only where the device still has 0, so
                    // non-zero values already on the device are kept.
                    if (model.device.sdFullTag == 0) {
                        model.device.sdFullTag = model.feature?.sdFullTag ?: 0
                    }
                    if (model.device.hdFullTag == 0) {
                        model.device.hdFullTag = model.feature?.hdFullTag ?: 0
                    }
                }
                // This runs even when the feature is null, and in that case the readiness check
                // stops initialization.
                model.initIfReady()
            }
        }
    }

    private fun getSettingsBox() = settingsBox.value

    private fun getSettingsInfo() = settingsInfo.value

    private fun getQuality(): Int {
        // A channel above 0 reads `quality2`; channel 0, or no definition state, reads `quality`.
        return if (definitionData.value?.channel ?: 0 > 0) {
            getSettingsInfo().quality2
        } else {
            getSettingsInfo().quality
        }
    }

    private fun setQuality(quality: Int) {
        if (definitionData.value?.channel ?: 0 > 0) {
            getSettingsInfo().quality2 = quality
        } else {
            getSettingsInfo().quality = quality
        }
        // The whole cached settings record is saved, not just the changed field.
        getSettingsBox()?.put(getSettingsInfo())
    }

    private fun definitionIndexFor(devQuality: Int): Int? {
        // Quality 0 or 1 maps to definition code 1, and any higher value maps to code 5; for
        // example, 3 gives 5.
        return if (devQuality <= 1) {
            indexOfDefinition(1)
        } else {
            indexOfDefinition(5)
        }
    }

    // Index of the definition with the given code, -1 if absent, null if there is no list
    private fun indexOfDefinition(code: Int): Int? {
        val definitions = definitionData.value?.definitions ?: return null
        definitions.forEachIndexed { index, definition ->
            if (definition.code == code) {
                // This is a non-local return out of the function, so the first matching code wins.
                return index
            }
        }
        return -1
    }

}
