/*
 * Drives a battery-management settings screen for one device, covering work mode, maximum
 * recording length, motion-sensor sensitivity, humanoid detection, capture interval, event
 * interval and automatic low-power settings. It mirrors these into an immutable UI state and sends
 * user edits to the matching repositories. On construction six fetches run in parallel, and each
 * replaces a local config copy and its state fields only on success. Every edit follows one
 * pattern: remember the old config, apply the new one to the field and state at once, send it, and
 * on failure restore both and toast. Work-mode and recording-length edits also depend on the
 * work-mode fetch having succeeded, because they copy that config instead of building a fresh one.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.aov.DeviceAovRepository
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkAovCaptureIntervalConfig
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkAutoToLowPowerConfig
import com.ixdevex.icam.data.deviceconfig.aov.model.NetworkEventFiringIntervalConfig
import com.ixdevex.icam.data.deviceconfig.detection.DeviceDetectionConfigRepository
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.work.DeviceWorkRepository
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.ixdevex.icam.feat.device_setting.batterymanage.WorkModeDialogConfig
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.helper.ThinkModelHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Hilt supplies the saved-state handle and four collaborators. The lambda passed to the base class
 * builds the initial state, whose work-mode list fixes which four modes are shown and in what
 * order; the position-based intents index into that order.
 */
@HiltViewModel
class AovBatteryManageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val workModeDialogConfig: WorkModeDialogConfig,
    private val batteryWorkRepository: DeviceWorkRepository,
    private val detectionConfigRepository: DeviceDetectionConfigRepository,
    private val aovRepository: DeviceAovRepository
) : MviViewModel<AovBatteryManageViewIntent, AovBatterManageUiState, AovBatteryManageUiEffect>({
    AovBatterManageUiState(
        workModeList = buildList {
            // Performance-first and user-defined hard-code needAlertUser = true, so their
            // confirmation dialog is requested every time, whatever the stored dialog preference
            // says.
            add(
                AovWorkModeUiState(
                    workMode = WorkMode.PERFORMANCE_FIRST,
                    title = getResStr(R.string.work_mode_performance_first),
                    tag = getResStr(R.string.device_low_power),
                    tagBgColor = getParseColor("#2EC84E"),
                    description = getResStr(R.string.work_mode_performance_first_desc),
                    needAlertUser = true,
                    dialogTitle = getResStr(R.string.work_mode_performance_first_dialog_title),
                    dialogMessage = getResStr(R.string.work_mode_performance_first_dialog_message)
                )
            )
            // Power-saving sets no dialog fields, so needAlertUser and the dialog texts keep the
            // defaults declared on AovWorkModeUiState.
            add(
                AovWorkModeUiState(
                    workMode = WorkMode.POWER_SAVING,
                    title = getResStr(R.string.work_mode_power_saving),
                    tag = getResStr(R.string.device_relatively_power),
                    tagBgColor = getParseColor("#FFC422"),
                    description = getResStr(R.string.work_mode_power_saving_desc),
                )
            )
            // Power-supply is the only entry with showNotPromptButton, and its needAlertUser is
            // read from the persisted preference at construction. It is therefore the entry whose
            // dialog can be switched off through WorkModeAlertUserAllow.
            add(AovWorkModeUiState(
                workMode = WorkMode.POWER_SUPPLY,
                title = getResStr(R.string.work_mode_power_supply),
                tag = getResStr(R.string.device_high_energy),
                tagBgColor = getParseColor("#F35B5B"),
                description = getResStr(R.string.work_mode_power_supply_desc),
                needAlertUser = workModeDialogConfig.getWorkModeNeedAlertUser(WorkMode.POWER_SUPPLY),
                dialogTitle = getResStr(R.string.work_mode_power_supply_dialog_title),
                dialogMessage = getResStr(R.string.work_mode_power_supply_dialog_message),
                showNotPromptButton = true
            ))
            add(
                AovWorkModeUiState(
                    workMode = WorkMode.USER_DEFINED,
                    title = getResStr(R.string.work_mode_user_defined),
                    tag = getResStr(R.string.device_high_energy),
                    tagBgColor = getParseColor("#F35B5B"),
                    description = getResStr(R.string.work_mode_user_defined_desc),
                    needAlertUser = true,
                    dialogTitle = getResStr(R.string.work_mode_user_defined_dialog_title),
                    dialogMessage = getResStr(R.string.work_mode_user_defined_dialog_message)
                )
            )
        }
    )
}) {

    // Assigned by a successful work-mode fetch or by WorkTasksResult. Reading it earlier throws
    // UninitializedPropertyAccessException, which is why every read sits behind a fetchStatus ==
    // SUCCEED check.
    private lateinit var mWorkModeConfig: WorkModeConfig

    // The key must be present; otherwise !! throws NullPointerException during construction. The
    // device uuid is the deviceUuid for every repository call below.
    private val device: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!

    // Stays Load until getWorkModeConfig ends, then becomes Error or SUCCEED. That fetch runs only
    // from init, so Error lasts for the ViewModel's lifetime.
    private var fetchStatus = WorkModeConfigFetchStatus.Load

    // Each of these config fields is the base for copy() on edits and the value restored when a
    // write fails. They keep these defaults until their fetch succeeds.
    private var detectConfig = DetectConfig()

    private var pirConfig = PirConfig()

    // If the capture-interval fetch fails, the next edit is built from this default, for example
    // NetworkAovCaptureIntervalConfig(2) copied with the picked duration.
    private var captureIntervalConfig = NetworkAovCaptureIntervalConfig(2)

    // Both the switch and the ratio edits copy this object, so changing one keeps the other's last
    // known value.
    private var autoToLowPowerConfig = NetworkAutoToLowPowerConfig(0, 10)

    private var eventFiringIntervalConfig = NetworkEventFiringIntervalConfig(5)

    // After the fields above: Kotlin runs initializers and init blocks in textual order, and a fetch
    // that ends before construction does would otherwise be overwritten by their defaults.
    init {
        // This is the only call site of fetchAllConfig, so the device configs are read once per
        // ViewModel and never refreshed from here.
        fetchAllConfig()
    }

    override fun onViewIntent(viewIntent: AovBatteryManageViewIntent) {
        when (viewIntent) {
            is AovBatteryManageViewIntent.AiDetectSwitchChanged -> {
                // A switch event equal to the current state sends no request. For example, a
                // re-bound switch reporting true while aiDetectOpened is already true does
                // nothing.
                if (viewIntent.isChecked == state.aiDetectOpened) {
                    return
                }
                setDetectionConfig(viewIntent.isChecked)
            }

            AovBatteryManageViewIntent.WorkModePlanClick -> {
                // The toast tells apart a fetch still running (Load, data-acquisition text) from
                // one that failed (Error, get-failed text).
                if (fetchStatus != WorkModeConfigFetchStatus.SUCCEED) {
                    sendUiEffect(AovBatteryManageUiEffect.Toast(getResStr(
                        if (fetchStatus == WorkModeConfigFetchStatus.Load) R.string.data_acquisition else R.string.get_failed
                    )))
                    return
                }
                // Reaching this line means fetchStatus is SUCCEED, so mWorkModeConfig has been
                // assigned.
                sendUiEffect(AovBatteryManageUiEffect.NavWorkModePlan(device, mWorkModeConfig))
            }

            AovBatteryManageViewIntent.BatteryLeftClick -> {
                sendUiEffect(AovBatteryManageUiEffect.NavBatteryLeft(device))
            }

            // Each picker has a flag: its Click intent sets it to true, and its Disappear or
            // Result intent sets it to false.
            AovBatteryManageViewIntent.EventFiringIntervalClick -> {
                setState(
                    state.copy(eventFiringIntervalPickerShowing = true)
                )
            }

            AovBatteryManageViewIntent.EventFiringIntervalPickerDisappear -> {
                setState(
                    state.copy(eventFiringIntervalPickerShowing = false)
                )
            }

            is AovBatteryManageViewIntent.EventFiringIntervalPickerResult -> {
                // The picker closes before the write starts, so it stays closed even if the write
                // later fails and the value rolls back.
                setState(
                    state.copy(eventFiringIntervalPickerShowing = false)
                )
                setEventFiringInterval(viewIntent.duration)
            }

            AovBatteryManageViewIntent.AutoToLowPowerSettingClick -> {
                setState(
                    state.copy(autoToLowPowerRatioPickerShowing = true)
                )
            }

            // Cancelling changes nothing here; the ratio picker flag is cleared only by the
            // Disappear or Result intents.
            AovBatteryManageViewIntent.AutoToLowPowerDialogCancel -> {}

            AovBatteryManageViewIntent.AutoToLowPowerRatioPickerDisappear -> {
                setState(
                    state.copy(autoToLowPowerRatioPickerShowing = false)
                )
            }

            is AovBatteryManageViewIntent.AutoToLowPowerRatioPickerResult -> {
                setState(
                    state.copy(autoToLowPowerRatioPickerShowing = false)
                )
                // Only the ratio is replaced; the switch value comes from the current
                // autoToLowPowerConfig.
                setAutoToLowPowerConfig(
                    autoToLowPowerConfig.copy(
                        ratio = viewIntent.ratio
                    )
                )
            }

            is AovBatteryManageViewIntent.AutoToLowPowerSwitchChanged -> {
                // As with the detection switch, an unchanged value sends no request.
                if (viewIntent.isChecked == state.autoToLowPower) {
                    return
                }
                // The Boolean is mapped to the 1/0 field while the ratio is kept. For example,
                // turning the switch on with ratio 10 sends autoToLowPower = 1 with ratio 10.
                setAutoToLowPowerConfig(
                    autoToLowPowerConfig.copy(
                        autoToLowPower = if (viewIntent.isChecked)
                            1 else 0
                    )
                )
            }

            AovBatteryManageViewIntent.AovCaptureIntervalClick -> {
                setState(
                    state.copy(captureIntervalPickerShowing = true)
                )
            }

            is AovBatteryManageViewIntent.AovCaptureInterValPickerResult -> {
                setState(
                    state.copy(captureIntervalPickerShowing = false)
                )
                setAovCaptureInterval(viewIntent.duration)
            }

            AovBatteryManageViewIntent.MaximumRecordingDurationClick -> {
                setState(
                    state.copy(maximumRecordingDurationPickerShowing = true)
                )
            }

            AovBatteryManageViewIntent.AovCaptureIntervalPickerDisappear -> {
                setState(
                    state.copy(captureIntervalPickerShowing = false)
                )
            }

            AovBatteryManageViewIntent.MaximumRecordingDurationPickerDisappear -> {
                setState(
                    state.copy(maximumRecordingDurationPickerShowing = false)
                )
            }

            is AovBatteryManageViewIntent.MaximumRecordingDurationPickerResult -> {
                setState(
                    state.copy(maximumRecordingDurationPickerShowing = false)
                )
                // The recording duration lives inside the work-mode config, so this edit is
                // refused until that config has been fetched.
                setWorkModeConfigRecordDuration(viewIntent.duration)
            }

            is AovBatteryManageViewIntent.PirSensitivityChanged -> {
                setPirConfig(viewIntent.sens)
            }

            is AovBatteryManageViewIntent.WorkModeChecked -> {
                // The position must be 0..3, one per list entry. A position outside that range
                // throws IndexOutOfBoundsException from the list lookup.
                setWorkModeConfigMode(state.workModeList[viewIntent.position].workMode)
            }

            is AovBatteryManageViewIntent.WorkModeAlertUserAllow -> {
                val workMode = state.workModeList[viewIntent.position].workMode
                // The mode is applied before the preference is handled. setWorkModeConfigMode may
                // refuse while the fetch is Load or Error, but the "do not prompt" choice below is
                // still stored.
                setWorkModeConfigMode(workMode)
                if (viewIntent.notPrompt) {
                    // The stored preference is what the initial state reads for power-supply the
                    // next time the ViewModel is built; the line below updates the current list.
                    workModeDialogConfig.setWorkModeNeedAlertUser(workMode, false)
                    setState(
                        state.copy(
                            workModeList = buildList {
                                // This replaces the entry in place and keeps the order. For
                                // example, with position 2 the list [PF, PS, SUP, UD] loses SUP,
                                // gets it back at index 2 with needAlertUser = false, and stays
                                // four entries long. It copies whatever state.workModeList holds
                                // at this point.
                                addAll(state.workModeList)
                                add(
                                    viewIntent.position,
                                    removeAt(viewIntent.position).run {
                                        copy(needAlertUser = false)
                                    }
                                )
                            }
                        )
                    )
                }
            }

            is AovBatteryManageViewIntent.WorkTasksResult -> {
                // This swaps in the config returned by the plan screen without touching
                // fetchStatus or the UI state. If the fetch never succeeded, the gated setters
                // still refuse.
                mWorkModeConfig = viewIntent.config
            }
        }
    }

    // Optimistic update: the new sensitivity shows at once and is put back only if the repository
    // reports Failed. The isChanged flag stays true either way.
    private fun setPirConfig(sens: PirSensitivity) {
        val oldPirConfig = pirConfig
        pirConfig = pirConfig.copy(sens = sens)
        setState(
            state.copy(isChanged = true, pirSensitivity = sens)
        )
        viewModelScope.launch {
            when (detectionConfigRepository.setPirConfig(
                deviceUuid = device.uuid,
                config = pirConfig
            )) {
                is Result.Failed -> {
                    // Both the local copy and the UI value roll back, so the next edit starts from
                    // the last value the device accepted.
                    pirConfig = oldPirConfig
                    setState(
                        state.copy(pirSensitivity = oldPirConfig.sens)
                    )
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_failed)
                        )
                    )
                }

                is Result.Success -> {
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_succeeded)
                        )
                    )
                }
            }
        }
    }

    // copy(duration) sets the first constructor parameter by position. The request copies the old
    // config with the same argument, so the stored config and the sent config carry the same
    // duration.
    private fun setAovCaptureInterval(duration: Int) {
        val oldCaptureIntervalConfig = captureIntervalConfig
        captureIntervalConfig = captureIntervalConfig.copy(duration)
        setState(
            state.copy(isChanged = true, captureInterval = duration)
        )
        viewModelScope.launch {
            when (aovRepository.setCaptureIntervalConfig(device.uuid, oldCaptureIntervalConfig.copy(duration))) {
                is Result.Failed -> {
                    // On rollback the state reads back the old interval field, so the picker shows
                    // what was in place before the edit.
                    captureIntervalConfig = oldCaptureIntervalConfig
                    setState(
                        state.copy(captureInterval = oldCaptureIntervalConfig.interval)
                    )
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_failed)
                        )
                    )
                }

                is Result.Success -> {
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_succeeded)
                        )
                    )
                }
            }
        }
    }

    // The caller passes a complete config; both state fields come from it, with isEnabled read
    // from the config rather than from the raw 1/0 value.
    private fun setAutoToLowPowerConfig(newConfig: NetworkAutoToLowPowerConfig) {
        val oldAutoToLowPowerConfig = autoToLowPowerConfig
        autoToLowPowerConfig = newConfig
        setState(
            state.copy(
                isChanged = true,
                autoToLowPower = newConfig.isEnabled,
                autoToLowPowerRatio = newConfig.ratio
            )
        )
        viewModelScope.launch {
            when (aovRepository.setAutoToLowPowerConfig(device.uuid, newConfig)) {
                is Result.Failed -> {
                    autoToLowPowerConfig = oldAutoToLowPowerConfig
                    setState(
                        state.copy(
                            autoToLowPower = oldAutoToLowPowerConfig.isEnabled,
                            autoToLowPowerRatio = oldAutoToLowPowerConfig.ratio
                        )
                    )
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_failed)
                        )
                    )
                }

                is Result.Success -> {
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_succeeded)
                        )
                    )
                }
            }
        }
    }

    // Same optimistic pattern as the capture interval. The sent config is built from the old
    // config with interval replaced, so it equals the value just stored in the field.
    private fun setEventFiringInterval(duration: Int) {
        val oldEventFiringIntervalConfig = eventFiringIntervalConfig
        eventFiringIntervalConfig = eventFiringIntervalConfig.copy(interval = duration)
        setState(
            state.copy(isChanged = true, eventFiringInterval = duration)
        )
        viewModelScope.launch {
            when (aovRepository.setEventFiringIntervalConfig(
                device.uuid,
                oldEventFiringIntervalConfig.copy(interval = duration)
            )) {
                is Result.Failed -> {
                    eventFiringIntervalConfig = oldEventFiringIntervalConfig
                    setState(
                        state.copy(eventFiringInterval = oldEventFiringIntervalConfig.interval)
                    )
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_failed)
                        )
                    )
                }

                is Result.Success -> {
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_succeeded)
                        )
                    )
                }
            }
        }
    }

    // Gated on fetchStatus like setWorkModeConfigMode, because it copies mWorkModeConfig. Only
    // maximumRecordingDuration changes in the config and the state.
    private fun setWorkModeConfigRecordDuration(duration: Int) {
        when (fetchStatus) {
            WorkModeConfigFetchStatus.Load -> {
                sendUiEffect(AovBatteryManageUiEffect.Toast(getResStr(R.string.data_acquisition)))
                return
            }

            WorkModeConfigFetchStatus.Error -> {
                sendUiEffect(AovBatteryManageUiEffect.Toast(getResStr(R.string.get_failed)))
                return
            }

            WorkModeConfigFetchStatus.SUCCEED -> {}
        }

        val oldConfig = mWorkModeConfig
        mWorkModeConfig = mWorkModeConfig.copy(recordDuration = duration)
        setState(
            state.copy(isChanged = true, maximumRecordingDuration = duration)
        )
        viewModelScope.launch {
            // The whole work-mode config is sent, so the current mode goes with the new duration.
            when (batteryWorkRepository.setWorkModeConfig(device.uuid, mWorkModeConfig)) {
                is Result.Failed -> {
                    mWorkModeConfig = oldConfig
                    setState(
                        state.copy(maximumRecordingDuration = oldConfig.recordDuration)
                    )
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_failed)
                        )
                    )
                }

                is Result.Success -> {
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_succeeded)
                        )
                    )
                }
            }
            // isLoading is cleared after the write whatever its result, including after a
            // rollback.
            setState(state.copy(isLoading = false))
        }
    }

    // The work mode is checked in the list immediately. If the write fails, the config and the
    // checkmark both return to the previous mode.
    private fun setWorkModeConfigMode(mode: WorkMode) {
        when (fetchStatus) {
            WorkModeConfigFetchStatus.Load -> {
                sendUiEffect(AovBatteryManageUiEffect.Toast(getResStr(R.string.data_acquisition)))
                return
            }

            WorkModeConfigFetchStatus.Error -> {
                sendUiEffect(AovBatteryManageUiEffect.Toast(getResStr(R.string.get_failed)))
                return
            }

            WorkModeConfigFetchStatus.SUCCEED -> {}
        }
        // isChanged is set only after the fetch-status gate, so a refused change does not mark the
        // screen as changed.
        setState(
            state.copy(isChanged = true)
        )
        val oldWorkModeConfig = mWorkModeConfig
        mWorkModeConfig = mWorkModeConfig.copy(mode = mode)
        // This moves the checkmark before the request starts, so the list already shows the new
        // mode while the write is in flight.
        updateWorkModeList(mode)
        viewModelScope.launch {
            when (batteryWorkRepository.setWorkModeConfig(device.uuid, mWorkModeConfig)) {
                is Result.Failed -> {
                    mWorkModeConfig = oldWorkModeConfig
                    // Rebuilding the list from the old mode also restores currentWorkMode.
                    updateWorkModeList(oldWorkModeConfig.mode)
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_failed)
                        )
                    )
                }

                is Result.Success -> {
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_succeeded)
                        )
                    )
                    // Report the new protection strategy to the thing model
                    try {
                        val map = HashMap<String, Any>()
                        map["uuid"] = device.uuid.toString()
                        val json = JSONObject()
                        try {
                            // startProtect is 0 only when the mode's value equals
                            // SUPER_POWER_SAVING's, which is not one of the four list entries this
                            // screen offers; lastProtectStrategy carries the raw mode value. The
                            // inner catch lets the map be sent even if a put throws.
                            json.put("startProtect", if (mWorkModeConfig.mode.value == WorkMode.SUPER_POWER_SAVING.value) 0 else 1)
                            json.put("lastProtectStrategy", mWorkModeConfig.mode.value)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        map["properties"] = json
                        // The outer catch logs any failure of this report, so the success toast
                        // already sent and the new mode both stand.
                        ThinkModelHelper.getInstance().setThingModelBean(map)
                    } catch (e: Exception) {
                        TGLog.e("AovBatteryManager", "setThingModel error: $e")
                    }
                }
            }
            // As with the recording duration, isLoading is cleared after either outcome.
            setState(state.copy(isLoading = false))
        }
    }

    // Only humanoidDetectOpened changes; the other fields of detectConfig are sent as last
    // fetched, or as the defaults if that fetch failed.
    private fun setDetectionConfig(humanoid: Boolean) {
        val oldDetectConfig = detectConfig
        detectConfig = detectConfig.copy(
            humanoidDetectOpened = humanoid
        )
        setState(
            state.copy(isChanged = true, aiDetectOpened = humanoid)
        )
        viewModelScope.launch {
            when (detectionConfigRepository.setDetectionConfig(device.uuid, detectConfig)) {
                is Result.Failed -> {
                    detectConfig = oldDetectConfig
                    setState(
                        state.copy(aiDetectOpened = oldDetectConfig.humanoidDetectOpened)
                    )
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_failed)
                        )
                    )
                }

                is Result.Success -> {
                    sendUiEffect(
                        AovBatteryManageUiEffect.Toast(
                            getResStr(R.string.setting_succeeded)
                        )
                    )
                }
            }
        }
    }

    // The six child coroutines run concurrently under one parent, and their completion order is
    // not fixed. Each child writes its own state fields, so the order does not change the final
    // state.
    private fun fetchAllConfig() {
        viewModelScope.launch {
            launch { getAutoToLowPowerConfig() }
            launch { getAovCaptureIntervalConfig() }
            launch { getDetectionConfig() }
            launch { getPirConfig() }
            launch { getWorkModeConfig() }
            launch { getEventFiringIntervalConfig() }
        }
    }

    // A failed fetch is silent here: the default config and initial state stay, with no toast. The
    // same holds for every fetch except the work-mode fetch.
    private suspend fun getAovCaptureIntervalConfig() {
        when (val result = aovRepository.getCaptureIntervalConfig(deviceUuid = device.uuid)) {
            is Result.Failed -> {}
            is Result.Success -> {
                captureIntervalConfig = result.data
                setState(
                    state.copy(captureInterval = captureIntervalConfig.interval)
                )
            }
        }
    }

    private suspend fun getAutoToLowPowerConfig() {
        when (val result = aovRepository.getAutoToLowPowerConfig(deviceUuid = device.uuid)) {
            is Result.Failed -> {}
            is Result.Success -> {
                // The switch and ratio fields are set together from one config, so they always
                // match a single device reply.
                autoToLowPowerConfig = result.data
                setState(
                    state.copy(
                        autoToLowPower = autoToLowPowerConfig.isEnabled,
                        autoToLowPowerRatio = autoToLowPowerConfig.ratio
                    )
                )
            }
        }
    }

    private suspend fun getEventFiringIntervalConfig() {
        when (val result =
            aovRepository.getEventFiringIntervalConfig(deviceUuid = device.uuid)) {
            is Result.Failed -> {}
            is Result.Success -> {
                eventFiringIntervalConfig = result.data
                setState(
                    state.copy(eventFiringInterval = eventFiringIntervalConfig.interval)
                )
            }
        }
    }

    private suspend fun getPirConfig() {
        when (val result = detectionConfigRepository.getPirConfig(deviceUuid = device.uuid)) {
            is Result.Failed -> {

            }

            is Result.Success -> {
                // The fetched config replaces the default entirely, so a later setPirConfig copies
                // the device's other PIR fields along with the new sensitivity.
                pirConfig = result.data
                setState(
                    state.copy(pirSensitivity = pirConfig.sens)
                )
            }
        }
    }

    private suspend fun getDetectionConfig() {
        when (val result =
            detectionConfigRepository.getDetectionConfig(deviceUuid = device.uuid)) {
            is Result.Failed -> {

            }

            is Result.Success -> {
                // humanoidDetectOpened drives the switch; the rest of the fetched config is kept
                // for the next write.
                detectConfig = result.data
                setState(
                    state.copy(aiDetectOpened = detectConfig.humanoidDetectOpened)
                )
            }
        }
    }

    // This is the only fetch whose failure is recorded and reported. The recorded status decides
    // whether the work-mode, recording-length and plan actions run.
    private suspend fun getWorkModeConfig() {
        when (val result = batteryWorkRepository.getWorkModeConfig(deviceUuid = device.uuid)) {
            is Result.Failed -> {
                // Error is final, because no code in this class fetches the work-mode config
                // again.
                fetchStatus = WorkModeConfigFetchStatus.Error
                sendUiEffect(AovBatteryManageUiEffect.Toast(getResStr(R.string.get_failed)))
            }

            is Result.Success -> {
                // The status is set just before the field with no suspension between them. On
                // viewModelScope's main dispatcher, no intent handler can see SUCCEED while
                // mWorkModeConfig is still unassigned.
                fetchStatus = WorkModeConfigFetchStatus.SUCCEED
                mWorkModeConfig = result.data
                updateWorkModeList(mWorkModeConfig.mode)
                setState(
                    state.copy(
                        maximumRecordingDuration = mWorkModeConfig.recordDuration,
                    )
                )
            }
        }
    }

    // Each entry gets isChecked = true only when its workMode equals mode, so at most one entry is
    // checked. For example, POWER_SAVING checks only index 1. A mode outside the list checks none,
    // but currentWorkMode still records it.
    private fun updateWorkModeList(mode: WorkMode) {
        setState(
            state.copy(
                currentWorkMode = mode,
                workModeList = buildList {
                    state.workModeList.forEach { item ->
                        add(
                            item.copy(
                                isChecked = mode == item.workMode
                            )
                        )
                    }
                }
            )
        )
    }

    // Load is the start value, and getWorkModeConfig moves it once to Error or SUCCEED. Only
    // SUCCEED lets the work-mode edits and plan navigation run.
    enum class WorkModeConfigFetchStatus {
        Load,
        Error,
        SUCCEED
    }
}
