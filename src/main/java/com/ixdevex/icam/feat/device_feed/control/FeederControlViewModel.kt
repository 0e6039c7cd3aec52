/*
 * Drives the feeder control screen by turning view intents into UI state changes and one-shot
 * effects, using the feed and general device repositories and the camera. At construction it reads
 * the device item from saved state, loads the feed config and starts watching the device
 * connection. The connection status, kept in deviceOnline, gates feeding, laser, tease and PTZ
 * actions. The camera and device feature arrive later through the Init or Update intents, so PTZ
 * commands do nothing before then. Laser, motion and tease-dialog countdown work each keep their
 * own Job field, so a newer call can cancel the older one.
 */
package com.ixdevex.icam.feat.device_feed.control

import androidx.core.util.Consumer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.FeedRepository
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.deviceconfig.general.GeneralRepository
import com.ixdevex.icam.feat.device_feed.FeedLocalConfig
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.tg.app.camera.Camera
import com.tg.data.bean.DeviceFeature
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The ViewModel is built by Hilt with the navigation arguments in savedStateHandle. The initial UI
 * state is a default FeederControlUiState, which init and the intents then fill in.
 */
@HiltViewModel
class FeederControlViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val feedLocalConfig: FeedLocalConfig,
    private val feedRepository: FeedRepository,
    private val deviceGeneraRepository: GeneralRepository,
) : MviViewModel<FeederControlViewIntent, FeederControlUiState, FeederControlUiEffect>({ FeederControlUiState() }) {
    // The countdown values are in milliseconds, so 60_000 means the tease dialog closes after one
    // minute with no interaction.
    companion object {
        /**
         * 逗猫弹窗自动关闭倒计时
         */
        const val TEASE_DIALOG_CLOSE_COUNTDOWN = 60_000L

        /**
         * 逗猫弹窗关闭时间减去操作提示的时间
         */
        const val TEASE_DIALOG_CLOSE_COUNTDOWN_ALERT_DIFF = 3000L
    }

    // This stays null until an Init or UpdateCamera intent arrives. The PTZ helpers call it with
    // ?., so commands sent before then do nothing.
    private var camera: Camera? = null
    // This is read by getPtzLevel and updateSupportTease, and is set by the Init and
    // UpdateDeviceFeature intents.
    private var feature: DeviceFeature? = null
    // The device item must be in the saved state under "arg_device_item". If it is missing, the !!
    // throws while the ViewModel is being constructed.
    private val deviceItem: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!

    // The loading spinner uses a counter, so overlapping requests share it. With two loads it goes
    // 0→1→2, and the first to finish brings it to 1, which keeps isLoading true. The second brings
    // it to 0 and hides the spinner.
    private fun setLoading(show: Boolean) {
        val count = if (show) {
            state.loadingCount + 1
        } else {
            // The max keeps an extra setLoading(false) from pushing the count below zero.
            max(0, state.loadingCount - 1)
        }
        state = state.copy(isLoading = count > 0, loadingCount = count)
    }

    // Set before init's fetch, which may store the camera's config before construction ends.
    private var feedConfig: FeedConfig? = null

    init {
        // The first load keeps the picker closed. showPicker = true is passed only by
        // TriggerFeedNowClick.
        getFeedConfig(deviceItem.uuid, showPicker = false)
        deviceConnectListen()
    }

    // This falls back to a default FeedConfig(10, 5) when no config has been fetched yet or the
    // fetch failed. The default is then kept, so later calls reuse the same instance.
    private fun getOrCreateFeedConfig(): FeedConfig {
        if (feedConfig == null) {
            feedConfig = FeedConfig(10, 5)
        }

        return feedConfig!!
    }

    // This raises the loading count before launching and lowers it after either branch. Because of
    // that, the spinner covers the whole fetch whether it succeeds or fails.
    private fun getFeedConfig(uuid: String, showPicker: Boolean = false) {
        setLoading(true)
        viewModelScope.launch {
            val config = feedRepository.getFeedConfig(uuid)
            if (config is Result.Success) {
                feedConfig = config.data

                // The last amount the user confirmed is reused unless it exceeds the device's
                // maximum. For example, a stored 12 with a maximum of 10 gives 1, and a stored 7
                // stays 7.
                val oldSelectedAmount =
                    if (feedLocalConfig.oldSelectedAmount > getOrCreateFeedConfig().maxFeedAmount) {
                        1
                    } else {
                        feedLocalConfig.oldSelectedAmount
                    }

                state = state.copy(
                    maxFeedAmount = getOrCreateFeedConfig().maxFeedAmount,
                    selectedAmount = oldSelectedAmount,
                    isFeedAmountPickerShowing = showPicker,
                )
            } else {
                // On failure the picker still opens when requested, but only the amount 1 can be
                // chosen. feedConfig keeps whatever it held before.
                state = state.copy(
                    maxFeedAmount = 1,
                    selectedAmount = 1,
                    isFeedAmountPickerShowing = showPicker,
                )
            }
            setLoading(false)
        }
    }

    /**
     * 设备是否在线
     */
    private fun deviceConnectListen() {
        // The callbackFlow registers the observer before calling connect, so the first status
        // change is not missed.
        callbackFlow<ConnectStatus> {
            val deviceFacade = DeviceFacade(deviceItem.uuid)
            val callback = Consumer<ConnectStatus> {
                trySend(it)
            }
            deviceFacade.observeConnectStatus(callback)
            deviceFacade.connect()

            // This runs when the collector is cancelled, which happens when viewModelScope ends.
            // It unregisters the callback and disconnects the facade.
            awaitClose {
                deviceFacade.unObserveConnectStatus(callback)
                deviceFacade.disconnect()
            }
        }
            .onEach { status -> state = state.copy(deviceOnline = status.status == Status.SUCCESS) }
            .launchIn(viewModelScope)
    }

    /**
     * Life cycle---------------------------------------------------------------------------------------------------
     */
    override fun onViewIntent(viewIntent: FeederControlViewIntent) {
        when (viewIntent) {
            is FeederControlViewIntent.Init -> {
                // Init supplies both the camera and the feature in one step, then recomputes
                // whether tease is supported.
                camera = viewIntent.camera
                feature = viewIntent.feature

                updateSupportTease()
            }

            is FeederControlViewIntent.UpdateCamera -> camera = viewIntent.camera

            is FeederControlViewIntent.UpdateDeviceFeature -> {
                feature = viewIntent.feature
                updateSupportTease()
            }

            // Pausing always marks the voice call closed in state.
            FeederControlViewIntent.OnPause -> state = state.copy(isVoiceCallOpened = false)

            FeederControlViewIntent.OnResume -> {
                // Each resume refreshes the laser state from the server, so changes made elsewhere
                // show up.
                fetchLaserConfig()
            }

            /*Feed amount dialog---------------------------------------------------------------------------------------------------*/
            FeederControlViewIntent.ManualFeedingClick -> {
                // This opens the picker with the maximum and selection already in state, without a
                // new fetch.
                state = state.copy(isFeedAmountPickerShowing = true)
            }

            FeederControlViewIntent.TriggerFeedNowClick -> {
                // This fetches the config again first. The picker opens only once that fetch
                // finishes, with fresh limits.
                getFeedConfig(deviceItem.uuid, showPicker = true)
            }

            is FeederControlViewIntent.FeedAmountPickerAffirm -> {
                // When the device is offline, the branch returns before closing the picker. The
                // user sees a toast and the dialog stays open.
                if (!state.deviceOnline) {
                    sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.tips_device_offline)))
                    return
                }

                state = state.copy(selectedAmount = viewIntent.amount, isFeedAmountPickerShowing = false)
                setLoading(true)
                // The amount is saved locally before the request is sent, so the next
                // getFeedConfig preselects it even if feeding fails.
                feedLocalConfig.oldSelectedAmount = viewIntent.amount

                viewModelScope.launch {
                    val deviceUUID = deviceItem.uuid
                    // The result of feed is not inspected. Loading is cleared whether or not the
                    // request succeeded.
                    feedRepository.feed(deviceUUID, viewIntent.amount)
                    setLoading(false)
                }

                viewModelScope.launch {
                    delay(2000)
                }
            }

            FeederControlViewIntent.FeedAmountPickerDisappear -> {
                state = state.copy(isFeedAmountPickerShowing = false)
            }

            /*Feed amount dialog---------------------------------------------------------------------------------------------------*/
            /*Microphone---------------------------------------------------------------------------------------------------*/
            FeederControlViewIntent.MicrophoneButtonClick -> {
                state = state.copy(isVoiceCallOpened = state.isVoiceCallOpened.not())
            }

            /*Microphone---------------------------------------------------------------------------------------------------*/
            /*Bottom menu button---------------------------------------------------------------------------------------------------*/
            FeederControlViewIntent.TimingButtonClick -> {
                // This passes the fetched config if there is one, otherwise the default from
                // getOrCreateFeedConfig.
                sendUiEffect(FeederControlUiEffect.NavTiming(deviceItem, getOrCreateFeedConfig()))
            }

            FeederControlViewIntent.RecordsButtonClick -> sendUiEffect(FeederControlUiEffect.NavRecords(deviceItem))
            FeederControlViewIntent.SettingButtonClick -> {
                // The button does nothing unless updateSupportTease has marked tease as supported.
                if (state.supportTease) {
                    state = state.copy(teaseDialogShowing = true)

                    // 默认显示弹窗时打开激光开关
                    setLaserConfig(laserOn = true)

                    // 逗宠弹窗倒计时
                    startTeaseDialogCloseCountdown()
                }
            }
            /*Bottom menu button---------------------------------------------------------------------------------------------------*/
            /*Tease dialog---------------------------------------------------------------------------------------------------*/
            FeederControlViewIntent.LaserOnOffClick -> {
                // This toggles based on the optimistic state. If the request fails, setLaserConfig
                // rolls the state back.
                setLaserConfig(laserOn = state.laserOn.not())
                // Every tease action restarts the one-minute auto-close, even when the device is
                // offline and the action itself is refused.
                restartTeaseCloseCountdown()
            }

            FeederControlViewIntent.CircleClick -> {
                startCircle()
                restartTeaseCloseCountdown()
            }

            FeederControlViewIntent.ShakeClick -> {
                startShake()
                restartTeaseCloseCountdown()
            }

            is FeederControlViewIntent.PtzShort -> {
                ptzShortMove(viewIntent.code)
                restartTeaseCloseCountdown()
            }

            is FeederControlViewIntent.PtzLong -> {
                ptzMove(viewIntent.code)
                restartTeaseCloseCountdown()
            }

            FeederControlViewIntent.PtzReset -> {
                ptzReset()
                restartTeaseCloseCountdown()
            }

            FeederControlViewIntent.PtzStop -> {
                ptzStop()
                restartTeaseCloseCountdown()
            }

            FeederControlViewIntent.TeaseDialogDisappear -> {
                // The laser request is skipped when the laser is already off, which avoids a
                // needless call and an offline toast.
                if (state.laserOn) {
                    setLaserConfig(laserOn = false)
                }

                // 关闭逗宠弹窗
                cancelTeaseCloseCountdown()
                // The countdown is cancelled first so a pending timer cannot act on a dialog that
                // is already closed.
                state = state.copy(teaseDialogShowing = false)
            }
            /*Tease dialog---------------------------------------------------------------------------------------------------*/
        }
    }

    /**
     * Ptz---------------------------------------------------------------------------------------------------
     */
    /**
     * 短按移动
     *
     * @param control
     */
    private fun ptzShortMove(control: Int) {
        if (!checkDeviceOnline()) return

        camera?.sendPTZCMDShort(control, getPtzLevel())
    }

    /**
     * 长安移动
     */
    private fun ptzMove(control: Int) {
        if (!checkDeviceOnline()) return

        camera?.sendPTZCMD(control, getPtzLevel())
    }

    /**
     * 停止长按移动指令
     */
    private fun ptzStop() {
        if (!checkDeviceOnline()) return

        camera?.sendPTZCMD(0, getPtzLevel())
    }

    /**
     * 球机复位
     */
    private fun ptzReset() {
        if (!checkDeviceOnline()) return

        sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.tease_reset_succeed_toast)))
        camera?.sendPTZCMD(35, getPtzLevel())
    }

    // The checks run in order, so a feature with several PTZ flags gets the level of the first
    // match. For example, supportPTZ2 and supportPTZ3 together give 1. A missing feature gives 0.
    private fun getPtzLevel(): Int = when {
        feature == null -> 0
        feature!!.supportPTZ2 -> 1
        feature!!.supportPTZ3 -> 2
        feature!!.supportPTZ4 -> 3
        else -> 0
    }

    // This shows the offline toast as a side effect and also returns the status, so callers can
    // just return on false.
    private fun checkDeviceOnline(): Boolean {
        if (!state.deviceOnline) {
            sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.tease_off_line_fail_toast)))
        }
        return state.deviceOnline
    }
    /*Tease dialog---------------------------------------------------------------------------------------------------*/
    /*Https---------------------------------------------------------------------------------------------------*/
    /**
     * 控制激光灯 true是打开，false是关闭 接口回调失败会恢复上一个状态
     *
     * @param laserOn
     */
    private var cloudLaserJob: Job? = null
    // The laser state is updated optimistically and restored if the request fails. Cancelling the
    // previous job means only the latest request's result is applied.
    private fun setLaserConfig(laserOn: Boolean) {
        if (!checkDeviceOnline()) return

        // 乐观更新
        val oldLaserOn = state.laserOn
        state = state.copy(laserOn = laserOn)

        // For example, toggling off→on starts job A, and toggling on→off cancels A and starts B.
        // If B fails, laserOn reverts to true, the value captured when B began.
        cloudLaserJob?.cancel()
        cloudLaserJob = viewModelScope.launch {
            val deviceUUID = deviceItem.uuid
            val result = deviceGeneraRepository.setLaserConfig(deviceUUID, laserOn)
            when (result) {
                is Result.Failed -> {
                    state = state.copy(laserOn = oldLaserOn)
                    sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.change_wifi_failed)))
                }

                is Result.Success -> {
                    // nothing
                }
            }
        }
    }

    // A failed fetch leaves the current laserOn untouched and shows nothing.
    private fun fetchLaserConfig() {
        viewModelScope.launch {
            val deviceUUID = deviceItem.uuid
            val result = deviceGeneraRepository.getLaserConfig(deviceUUID)
            when (result) {
                is Result.Failed -> {
                    // nothing
                }

                is Result.Success -> {
                    val enabled = result.data.laserOn
                    state = state.copy(laserOn = enabled)
                }
            }
        }
    }

    /*Https---------------------------------------------------------------------------------------------------*/
    /*Tease---------------------------------------------------------------------------------------------------*/
    /**
     * 摇摇乐
     */
    private var motionJob: Job? = null
    // Shake and circle share motionJob. Starting either one cancels the pending result handling
    // and toast of the other.
    private fun startShake() {
        if (!checkDeviceOnline()) return

        motionJob?.cancel()
        motionJob = viewModelScope.launch {
            when (sendTeaseCommand(1)) {
                is Result.Failed -> {
                    sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.change_wifi_failed)))
                }

                is Result.Success -> {
                    sendUiEffect(
                        FeederControlUiEffect.Toast(
                            getResStr(R.string.tease_shake_succeed_toast),
                        ),
                    )
                }
            }
        }
    }

    /**
     * 随机伴侣
     */
    private fun startCircle() {
        if (!checkDeviceOnline()) return

        motionJob?.cancel()
        motionJob = viewModelScope.launch {
            when (sendTeaseCommand(2)) {
                is Result.Failed -> {
                    sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.change_wifi_failed)))
                }

                is Result.Success -> {
                    sendUiEffect(
                        FeederControlUiEffect.Toast(
                            getResStr(R.string.tease_circle_succeed_toast),
                        ),
                    )
                }
            }
        }
    }

    // The mode is passed to setTeasePetConfig unchanged. startShake sends 1 and startCircle sends
    // 2.
    private suspend fun sendTeaseCommand(mode: Int): Result<*> {
        val deviceUUID = deviceItem.uuid
        return deviceGeneraRepository.setTeasePetConfig(deviceUUID, mode)
    }

    private var teaseCloseJob: Job? = null
    // The field is nulled after cancelling, so the job is not kept around once the countdown has
    // been abandoned.
    private fun cancelTeaseCloseCountdown() {
        teaseCloseJob?.cancel()
        teaseCloseJob = null
    }

    // This cancels before starting, so only one close timer runs per interaction.
    private fun restartTeaseCloseCountdown() {
        cancelTeaseCloseCountdown()
        startTeaseDialogCloseCountdown()
    }

    // When the timer fires it changes only teaseDialogShowing. The laser-off and cancel steps live
    // in the TeaseDialogDisappear branch.
    private fun startTeaseDialogCloseCountdown() {
        teaseCloseJob = viewModelScope.launch {
            delay(TEASE_DIALOG_CLOSE_COUNTDOWN)
            state = state.copy(teaseDialogShowing = false)
        }
    }

    /**
     * 是否支持逗宠功能
     *
     */
    private fun updateSupportTease() {
        // This waits until a feature is known, but the support flag itself is computed from
        // deviceItem through DeviceItemHelper.
        feature?.let {
            state = state.copy(supportTease = DeviceItemHelper.isSupportTease(deviceItem))
        }
    }
    /*Tease---------------------------------------------------------------------------------------------------*/
}
