/*
 * Runs the battery and work-mode settings screen for one device, working from a DeviceItem passed
 * in through SavedStateHandle. On creation it fills the UI state with the device's work-mode list
 * and then fetches the detection, PIR, screen-attribute and work-mode configs in parallel child
 * coroutines. Each fetch stores its result in a mutable config field and copies the relevant
 * values into the UI state. User intents are blocked until the work-mode fetch succeeds. Each
 * setter first applies the change to its config field and the UI state, then sends it to a
 * repository, and restores the old copy and shows a toast if the call fails.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.DeviceDetectionConfigRepository
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.NetworkScreenAttrConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.work.DeviceWorkRepository
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.helper.ThinkModelHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@HiltViewModel
class BatteryManageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    workModeFactory: WorkModeFactory,
    val workModeDialogConfig: WorkModeDialogConfig,
    batteryWorkRepository: DeviceWorkRepository,
    val detectionConfigRepository: DeviceDetectionConfigRepository,
) : MviViewModel<BatteryManageViewIntent, BatterManageUiState, BatteryManageUiEffect> (
    { BatterManageUiState() }
) {

    // Holds the same repository instance as the constructor's batteryWorkRepository; all work-mode
    // reads and writes below go through this name.
    val deviceWorkRepository: DeviceWorkRepository = batteryWorkRepository

    // The `!!` throws a NullPointerException during construction if the navigation argument under
    // "arg_device_item" is absent, so the screen cannot start without a device.
    val deviceItem: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!

    // Assigned only by a successful getWorkModeConfig or by a WorkTasksResult intent. Reading it
    // earlier throws UninitializedPropertyAccessException, which is why onViewIntent refuses every
    // intent until the fetch status is SUCCEED.
    lateinit var mWorkModeConfig: WorkModeConfig
    // Starts at Load and is changed only by getWorkModeConfig, to Error or SUCCEED. Nothing shown
    // sets it back to Load, so after an Error every later intent only produces the "get failed"
    // toast.
    var workModeConfigFetchStatus: WorkModeConfigFetchStatus

    // Default-constructed until getDetectionConfig succeeds; setHumanoidDetect builds its request
    // by copying whatever value is current here.
    var detectConfig: DetectConfig

    // Keeps its default when the device does not support PIR wake, because getScreenAttrConfig
    // returns early in that case.
    var screenAttrConfig: NetworkScreenAttrConfig

    // Source for setPirSensitivity's copy, and its rollback target if the write fails.
    var pirConfig: PirConfig

    init {
        // The work-mode list must be in the state before any fetch runs, because
        // updateWorkModeList maps over it to mark the checked entry.
        setState(
            getState().copy(
                workModeList = workModeFactory.getWorkModeList(deviceItem),
                recordAndHumanoidVisible = !DeviceItemHelper.isBirdFeeder(deviceItem)
            )
        )
        workModeConfigFetchStatus = WorkModeConfigFetchStatus.Load
        detectConfig = DetectConfig()
        screenAttrConfig = NetworkScreenAttrConfig()
        pirConfig = PirConfig()
        // Called last in init so every config field is already initialized before the fetch
        // coroutines can write to them.
        fetchAllConfig()
    }

    fun fetchAllConfig() {
        // The four fetches run as siblings and can finish in any order. Each one writes only its
        // own config field and its own slice of the UI state, so their order does not matter.
        viewModelScope.launch {
            val fetchDetection: suspend CoroutineScope.() -> Unit = { getDetectionConfig() }
            val fetchPir: suspend CoroutineScope.() -> Unit = { getPirConfig() }
            val fetchScreen: suspend CoroutineScope.() -> Unit = { getScreenAttrConfig() }
            val fetchWorkMode: suspend CoroutineScope.() -> Unit = { getWorkModeConfig() }
            // Each config is fetched in its own child coroutine
            launch(block = fetchDetection)
            launch(block = fetchPir)
            launch(block = fetchScreen)
            launch(block = fetchWorkMode)
        }
    }

    override fun onViewIntent(viewIntent: BatteryManageViewIntent) {
        // Covers every intent type, including the picker and navigation ones, so nothing reaches
        // the when below while mWorkModeConfig might still be uninitialized.
        if (workModeConfigFetchStatus == WorkModeConfigFetchStatus.Load) {
            sendUiEffect(BatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.data_acquisition)))
            return
        }

        if (workModeConfigFetchStatus == WorkModeConfigFetchStatus.Error) {
            sendUiEffect(BatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.get_failed)))
            return
        }

        when (viewIntent) {
            is BatteryManageViewIntent.WorkModeChecked -> {
                // The position is used directly as an index into workModeList; a position outside
                // the list throws IndexOutOfBoundsException.
                setWorkMode(getState().workModeList[viewIntent.position].workMode)
            }
            is BatteryManageViewIntent.WorkModeAlertUserAllow -> {
                val workMode = getState().workModeList[viewIntent.position].workMode
                setWorkMode(workMode)

                // The device write has already been started by setWorkMode above. This step only
                // stores the "don't ask again" choice and clears the alert flag on that list
                // entry.
                if (viewIntent.notPrompt) {
                    workModeDialogConfig.setWorkModeNeedAlertUser(workMode, needAlert = false)
                    setState(getState().copy(
                        workModeList = mutableListOf<WorkModeUiState>().apply {
                            addAll(getState().workModeList)
                            // removeAt returns the entry and add puts its copy back at the same
                            // index, so the list order stays the same. For example, position 2 of
                            // [A,B,C,D] becomes [A,B,C',D].
                            add(viewIntent.position, removeAt(viewIntent.position).copy(
                                needAlertUser = false
                            ))
                        }
                    ))
                }
            }
            BatteryManageViewIntent.RecordDurationClick -> {
                setState(getState().copy(recordDurationPickerShowing = true))
            }
            is BatteryManageViewIntent.RecordDurationPickerResult -> {
                // The picker is closed before the write starts, so it stays hidden even if
                // setRecordDuration later rolls back.
                setState(getState().copy(recordDurationPickerShowing = false))
                setRecordDuration(viewIntent.duration)
            }
            BatteryManageViewIntent.RecordDurationPickerDisappear -> {
                setState(getState().copy(recordDurationPickerShowing = false))
            }
            is BatteryManageViewIntent.HumanoidDetectSwitchChanged -> {
                setHumanoidDetect(viewIntent.isChecked)
            }
            is BatteryManageViewIntent.PirSensitivityChanged -> {
                setPirSensitivity(viewIntent.sens)
            }
            BatteryManageViewIntent.WorkModePlanClick -> {
                // Passes the current in-memory config, which includes any changes made here that
                // the device accepted and any config returned by WorkTasksResult.
                sendUiEffect(BatteryManageUiEffect.NavWorkModePlan(
                    deviceItem = deviceItem,
                    config = this.mWorkModeConfig
                ))
            }
            is BatteryManageViewIntent.ScreenAlarmSwitchChanged -> {
                setScreenAlarm(viewIntent.isChecked)
            }
            BatteryManageViewIntent.BatteryLeftClick -> {
                sendUiEffect(BatteryManageUiEffect.NavBatteryLeft(deviceItem))
            }
            is BatteryManageViewIntent.WorkTasksResult -> {
                // Replaces the local config without writing to the device or refreshing
                // workModeList or the visibility flags.
                mWorkModeConfig = viewIntent.config
            }
        }
    }

    // The config and UI are changed before the request completes. If the request fails, both go
    // back to the captured old value and a toast is shown.
    fun setHumanoidDetect(humanoidDetectOpened: Boolean) {
        val oldDetectConfig = detectConfig
        detectConfig = detectConfig.copy(humanoidDetectOpened = humanoidDetectOpened)
        setState(getState().copy(
            isLoading = true,
            humanoidDetectOpened = humanoidDetectOpened
        ))

        viewModelScope.launch {
            val result = detectionConfigRepository.setDetectionConfig(deviceItem.uuid, detectConfig)
            if (result is Result.Failed) {
                detectConfig = oldDetectConfig
                setState(getState().copy(humanoidDetectOpened = oldDetectConfig.humanoidDetectOpened))
                sendUiEffect(BatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.device_name_changed_failure)))
            }
            // Runs on both success and failure, so the loading flag is always cleared once the
            // request returns.
            setState(getState().copy(isLoading = false))
        }
    }

    // On failure nothing happens: detectConfig keeps its previous value and the switch keeps its
    // state, with no toast.
    suspend fun getDetectionConfig() {
        val result = detectionConfigRepository.getDetectionConfig(deviceItem.uuid)
        if (result is Result.Success) {
            detectConfig = result.data
            setState(getState().copy(humanoidDetectOpened = detectConfig.humanoidDetectOpened))
        }
    }

    suspend fun getPirConfig() {
        val result = detectionConfigRepository.getPirConfig(deviceItem.uuid)
        if (result is Result.Success) {
            pirConfig = result.data
            setState(getState().copy(pirSensitivity = pirConfig.sens))
        }
    }

    fun setPirSensitivity(sens: PirSensitivity) {
        val oldPirConfig = pirConfig
        // copy(sens) passes the new sensitivity as PirConfig's first constructor parameter,
        // leaving its other fields unchanged.
        pirConfig = pirConfig.copy(sens)
        setState(getState().copy(
            isLoading = true,
            pirSensitivity = sens
        ))

        viewModelScope.launch {
            val result = detectionConfigRepository.setPirConfig(deviceItem.uuid, pirConfig)
            if (result is Result.Failed) {
                pirConfig = oldPirConfig
                setState(getState().copy(pirSensitivity = oldPirConfig.sens))
                sendUiEffect(BatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.device_name_changed_failure)))
            }
            setState(getState().copy(isLoading = false))
        }
    }

    // This is the only fetch whose failure affects the rest of the screen: an Error status blocks
    // all intents, unlike the silent failures of the other fetches.
    suspend fun getWorkModeConfig() {
        when (val result = deviceWorkRepository.getWorkModeConfig(deviceItem.uuid)) {
            is Result.Failed -> {
                workModeConfigFetchStatus = WorkModeConfigFetchStatus.Error
                sendUiEffect(BatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.get_failed)))
            }
            is Result.Success -> {
                workModeConfigFetchStatus = WorkModeConfigFetchStatus.SUCCEED
                mWorkModeConfig = result.data
                // This also recomputes the visibility flags through applyWorkModeState, so the
                // visible controls match the mode the device reports.
                updateWorkModeList(workMode = mWorkModeConfig.mode)
                setState(getState().copy(
                    recordDuration = mWorkModeConfig.recordDuration
                ))
            }
        }
    }

    fun setWorkMode(workMode: WorkMode) {
        setState(getState().copy(isLoading = true))

        val oldWorkModeConfig: WorkModeConfig = mWorkModeConfig
        // The list and visibility are updated right away from the new mode. If the write fails,
        // the rollback goes through updateWorkModeList again to restore both.
        mWorkModeConfig = mWorkModeConfig.copy(mode = workMode)
        updateWorkModeList(workMode)

        viewModelScope.launch {
            val res = deviceWorkRepository.setWorkModeConfig(deviceItem.uuid, mWorkModeConfig)
            if (res is Result.Failed) {
                mWorkModeConfig = oldWorkModeConfig
                updateWorkModeList(workMode = oldWorkModeConfig.mode)
                sendUiEffect(BatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.device_name_changed_failure)))
            } else {
                // Reached only when the repository call did not return Failed. It mirrors the new
                // mode into a thing-model update keyed by device uuid, and any exception is logged
                // rather than passed to the coroutine.
                try {
                    val map = HashMap<String, Any>()
                    map["uuid"] = "${deviceItem.uuid}"
                    val jsonObject = JSONObject()
                    try {
                        // startProtect is 0 only for SUPER_POWER_SAVING and 1 for every other
                        // mode. For example, switching to POWER_SAVING sends startProtect 1
                        // together with POWER_SAVING's value as lastProtectStrategy.
                        jsonObject["startProtect"] =
                            if (mWorkModeConfig.mode.value == WorkMode.SUPER_POWER_SAVING.value) 0 else 1
                        jsonObject["lastProtectStrategy"] = mWorkModeConfig.mode.value
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    map["properties"] = jsonObject
                    ThinkModelHelper.getInstance().setThingModelBean(map)
                } catch (e: Exception) {
                    TGLog.e("BatteryManage", "setThingModel error: $e")
                }
            }
            setState(getState().copy(isLoading = false))
        }
    }

    // Exactly the entries whose workMode equals the argument get isChecked true; all others are
    // unchecked.
    fun updateWorkModeList(workMode: WorkMode) {
        setState(getState().copy(workModeList = getState().workModeList.map {
            it.copy(isChecked = workMode == it.workMode)
        }))

        applyWorkModeState(workMode = workMode)
    }

    // Maps each work mode to the set of visible controls. For example, SUPER_POWER_SAVING hides
    // humanoid detection and battery-left, and only USER_DEFINED shows the screen alarm. Any other
    // mode leaves the current visibility as it is.
    fun applyWorkModeState(workMode: WorkMode) {
        val state = getState().run {
            when(workMode) {
                WorkMode.PERFORMANCE_FIRST,
                WorkMode.POWER_SAVING -> {
                    copy(
                        screenAlarmVisible = false,
                        humanoidDetectVisible = true,
                        batteryLeftVisible = true,
                        workModePlanVisible = true
                    )
                }
                WorkMode.SUPER_POWER_SAVING -> {
                    copy(
                        screenAlarmVisible = false,
                        humanoidDetectVisible = false,
                        batteryLeftVisible = false,
                        workModePlanVisible = true
                    )
                }
                WorkMode.USER_DEFINED -> {
                    copy(
                        screenAlarmVisible = true,
                        humanoidDetectVisible = true,
                        batteryLeftVisible = true,
                        workModePlanVisible = true
                    )
                }
                WorkMode.MICRO_POWER -> {
                    copy(
                        screenAlarmVisible = false,
                        humanoidDetectVisible = true,
                        batteryLeftVisible = true,
                        workModePlanVisible = true
                    )
                }
                WorkMode.POWER_SUPPLY -> {
                    copy(
                        screenAlarmVisible = false,
                        humanoidDetectVisible = true,
                        batteryLeftVisible = false,
                        workModePlanVisible = true
                    )
                }
                else -> this
            }
        }

        // PIR visibility depends only on device support, not on the work mode, so it is set the
        // same way for every branch.
        setState(state.copy(
            pirVisible = DeviceItemHelper.isSupportPirWake(deviceItem)
        ))
    }

    fun setRecordDuration(recordDuration: Int) {
        val oldWorkModeConfig: WorkModeConfig = mWorkModeConfig
        // Only recordDuration changes; the mode and the other config fields are sent back to the
        // device as they are.
        mWorkModeConfig = oldWorkModeConfig.copy(recordDuration = recordDuration)
        setState(getState().copy(
            isLoading = true,
            recordDuration = recordDuration
        ))

        viewModelScope.launch {
            when (deviceWorkRepository.setWorkModeConfig(deviceItem.uuid, mWorkModeConfig)) {
                is Result.Failed -> {
                    mWorkModeConfig = oldWorkModeConfig
                    setState(getState().copy(recordDuration = oldWorkModeConfig.recordDuration))
                    sendUiEffect(BatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.device_name_changed_failure)))
                }
                is Result.Success -> {}
            }
            setState(getState().copy(isLoading = false))
        }
    }

    fun setScreenAlarm(screenAlarmOpened: Boolean) {
        val oldScreenAttrConfig = screenAttrConfig
        // The first constructor parameter of the copy is given 1 for on and 0 for off. The
        // rollback reads isOpened from the old copy.
        screenAttrConfig = screenAttrConfig.copy(if (screenAlarmOpened) 1 else 0)
        setState(getState().copy(
            isLoading = true,
            screenAlarmOpened = screenAlarmOpened
        ))

        viewModelScope.launch {
            when (detectionConfigRepository.setScreenAttrConfig(deviceItem.uuid, screenAttrConfig)) {
                is Result.Failed -> {
                    screenAttrConfig = oldScreenAttrConfig
                    setState(getState().copy(
                        screenAlarmOpened = oldScreenAttrConfig.isOpened
                    ))

                    sendUiEffect(BatteryManageUiEffect.Toast(getResStr(com.appbase.custom.R.string.device_name_changed_failure)))
                }
                is Result.Success -> {}
            }
            setState(getState().copy(isLoading = false))
        }
    }

    suspend fun getScreenAttrConfig() {
        // The screen-attribute fetch is skipped for devices without PIR wake, so screenAlarmOpened
        // keeps its default in the state.
        if (!DeviceItemHelper.isSupportPirWake(deviceItem)) {
            return
        }

        when (val result = detectionConfigRepository.getScreenAttrConfig(deviceItem.uuid)) {
            is Result.Failed -> {}
            is Result.Success -> {
                screenAttrConfig = result.data
                setState(getState().copy(
                    screenAlarmOpened = screenAttrConfig.isOpened
                ))
            }
        }
    }

    // Tracks only the work-mode fetch, since it is the one that gates onViewIntent.
    enum class WorkModeConfigFetchStatus {
        Load,
        Error,
        SUCCEED
    }
}
