/*
 * Backs a device's water-detection settings screen. It reads the device from saved state, loads
 * its water readings and alarm settings through the repository, and sends the user's changes back
 * to the device. User intents arrive at onViewIntent, which updates the state first and then calls
 * one of the set methods. Each set method checks that the device is online, raises isLoading, runs
 * the repository call in viewModelScope, shows a toast and clears isLoading. All requests share
 * the single isLoading flag in state, so whichever request finishes first clears it.
 */
package com.ixdevex.icam.feat.device_setting.water

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R as TR
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.water.source.WaterRepository
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class WaterDetectViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    mWaterRepository: WaterRepository
) : MviViewModel<WaterDetectViewIntent, WaterDetectUiState, WaterDetectUiEffect>({ WaterDetectUiState() }) {

    // Routes each intent to a state change. The two description clicks only flip their dialog
    // flags, so a second click closes the dialog that the first one opened.
    override fun onViewIntent(viewIntent: WaterDetectViewIntent) {
        when (viewIntent) {
            WaterDetectViewIntent.TdsDescClick -> setState(state.copy(isTdsDialogShowing = !state.isTdsDialogShowing))
            WaterDetectViewIntent.WaterQualityDescClick -> setState(state.copy(isWaterQualityDialogShowing = !state.isWaterQualityDialogShowing))
            is WaterDetectViewIntent.WaterLevelAlarmChange -> {
                TGLog.i(tag, "data-flow-onViewIntent->state =${state.waterLevelAlarmOpened},isChecked =${viewIntent.isChecked}")
                // A repeated intent carrying the value already in state makes no request, so only
                // a real change of the switch reaches the device.
                if (viewIntent.isChecked != state.waterLevelAlarmOpened) {
                    // The state is switched before the device replies, so the toggle moves at
                    // once. The outcome is reported through the toast, and a failure restores the
                    // previous value.
                    setState(state.copy(waterLevelAlarmOpened = viewIntent.isChecked))
                    setWaterLevelMonitoring(viewIntent.isChecked)
                }
            }
            is WaterDetectViewIntent.WaterQualityAlarmChange -> {
                TGLog.i(tag, "data-flow-onViewIntent->state =${state.waterQualityAlarmOpened},isChecked =${viewIntent.isChecked}")
                if (viewIntent.isChecked != state.waterQualityAlarmOpened) {
                    // Follows the same pattern as the water level switch: the state moves first,
                    // and setWaterQualityMonitoring restores the old value if the device rejects
                    // it.
                    setState(state.copy(waterQualityAlarmOpened = viewIntent.isChecked))
                    setWaterQualityMonitoring(viewIntent.isChecked)
                }
            }
            is WaterDetectViewIntent.WaterQualityThresholdChange -> {
                // A slider or picker that reports the current threshold again sends nothing,
                // because only a differing value goes on to setState and the repository call.
                if (viewIntent.threshold != state.waterQualityThreshold) {
                    TGLog.i(tag, "data-flow-onViewIntent->state =${state.waterQualityThreshold},threshold =${viewIntent.threshold}")
                    setState(state.copy(waterQualityThreshold = viewIntent.threshold))
                    setWaterQualityThreshold(viewIntent.threshold)
                }
            }
        }
    }

    // These initializers run before the init block because they are declared above it, so
    // repository and tag are already set when init calls fetchWaterMessage.
    val repository = mWaterRepository
    val tag = this::class.java.simpleName
    // Assigned exactly once in init; every repository call uses its uuid as the device key.
    val deviceItem: DeviceItem

    init {
        // The screen must receive "arg_device_item" in its arguments, or the !! throws a
        // NullPointerException while the ViewModel is being constructed.
        deviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
        val isOnline = deviceItem.isOnline
        // The online flag is read once here and stored in state, and the set methods check it
        // before contacting the device.
        setState(state.copy(deviceOnline = isOnline))
        if (isOnline) {
            fetchWaterMessage()
        } else {
            // An offline device gets no initial fetch, so the state keeps the defaults from
            // WaterDetectUiState() apart from deviceOnline.
            sendUiEffect(WaterDetectUiEffect.Toast(getResStr(TR.string.tips_device_offline)))
        }
    }

    // Pushes the water level alarm switch to the device. The caller has already changed the state,
    // so this method only reports the outcome and undoes the change on failure.
    fun setWaterLevelMonitoring(opened: Boolean) {
        if (!state.deviceOnline) {
            sendUiEffect(WaterDetectUiEffect.Toast(getResStr(TR.string.tips_device_offline)))
            return
        }
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (val result = repository.setWaterLevelMonitoring(deviceItem.uuid, opened)) {
                is Result.Success -> {
                    sendUiEffect(WaterDetectUiEffect.Toast(getResStr(TR.string.setting_success)))
                    setState(state.copy(isLoading = false))
                }
                is Result.Failed -> {
                    sendUiEffect(WaterDetectUiEffect.Toast(getResStr(TR.string.setting_fail)))
                    TGLog.w(tag, "data-flow-FetchDataFail->")
                    // Since opened is the value the user asked for, !opened is the value from
                    // before the toggle. For example, if switching on fails, the switch goes back
                    // to off.
                    setState(state.copy(isLoading = false, waterLevelAlarmOpened = !opened))
                }
            }
        }
    }

    // Works like setWaterLevelMonitoring but for the water quality alarm switch, with its own
    // repository call and its own state field.
    fun setWaterQualityMonitoring(opened: Boolean) {
        if (!state.deviceOnline) {
            sendUiEffect(WaterDetectUiEffect.Toast(getResStr(TR.string.tips_device_offline)))
            return
        }
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (val result = repository.setWaterQualityMonitoring(deviceItem.uuid, opened)) {
                is Result.Success -> {
                    sendUiEffect(WaterDetectUiEffect.Toast(getResStr(TR.string.setting_success)))
                    setState(state.copy(isLoading = false))
                }
                is Result.Failed -> {
                    sendUiEffect(WaterDetectUiEffect.Toast(getResStr(TR.string.setting_fail)))
                    TGLog.w(tag, "data-flow-FetchDataFail->")
                    setState(state.copy(isLoading = false, waterQualityAlarmOpened = !opened))
                }
            }
        }
    }


    // Sends the new threshold to the device. On success or failure it only toasts and clears
    // isLoading, leaving waterQualityThreshold as onViewIntent set it.
    fun setWaterQualityThreshold(threshold: Int) {
        if (!state.deviceOnline) {
            sendUiEffect(WaterDetectUiEffect.Toast(getResStr(TR.string.tips_device_offline)))
            return
        }
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (val result = repository.setWaterQualityThreshold(deviceItem.uuid, threshold)) {
                is Result.Success -> {
                    sendUiEffect(WaterDetectUiEffect.Toast(getResStr(TR.string.setting_success)))
                    setState(state.copy(isLoading = false))
                }
                is Result.Failed -> {
                    sendUiEffect(WaterDetectUiEffect.Toast(getResStr(TR.string.setting_fail)))
                    TGLog.w(tag, "data-flow-setWaterQualityThreshold->")
                    setState(state.copy(isLoading = false))
                }
            }
        }
    }


    // Reads only the water level alarm switch from the device. On failure the previous state value
    // stays and a warning is logged.
    fun fetchWaterLevelMonitoring() {
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (val result = repository.getWaterLevelMonitoring(deviceItem.uuid)) {
                is Result.Success -> {
                    setState(state.copy(isLoading = false, waterLevelAlarmOpened = result.data))
                }
                is Result.Failed -> {
                    TGLog.w(tag, "fetchWaterLevelMonitoring Fail")
                    setState(state.copy(isLoading = false))
                }
            }
        }
    }


    // Reads only the water quality alarm switch from the device. A failure leaves the switch
    // unchanged.
    fun fetchWaterQualityMonitoring() {
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (val result = repository.getWaterQualityMonitoring(deviceItem.uuid)) {
                is Result.Success -> {
                    setState(state.copy(isLoading = false, waterQualityAlarmOpened = result.data))
                }
                is Result.Failed -> {
                    TGLog.w(tag, "fetchWaterQualityMonitoring Fail")
                    setState(state.copy(isLoading = false))
                }
            }
        }
    }

    fun fetchWaterQualityThreshold() {
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (val result = repository.getWaterQualityThreshold(deviceItem.uuid)) {
                is Result.Success -> {
                    // The threshold arrives in the status field of the result data.
                    setState(state.copy(waterQualityThreshold = result.data.status, isLoading = false))
                }
                is Result.Failed -> {
                    TGLog.w(tag, "fetchWaterQualityThreshold Fail")
                    setState(state.copy(isLoading = false))
                }
            }
        }
    }

    // Refreshes only the current water quality reading. The value also comes from the status
    // field, as with the threshold.
    fun fetchWaterQualityStatus() {
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (val result = repository.getWaterQualityStatus(deviceItem.uuid)) {
                is Result.Success -> {
                    setState(state.copy(waterQualityValue = result.data.status, isLoading = false))
                }
                is Result.Failed -> {
                    TGLog.w(tag, "fetchWaterQualityStatus Fail")
                    setState(state.copy(isLoading = false))
                }
            }
        }
    }


    // Loads temperature, quality reading, threshold and both alarm switches in one request, and
    // applies them in a single setState.
    fun fetchWaterMessage() {
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (val result = repository.getWaterMessage(deviceItem.uuid)) {
                is Result.Success -> {
                    val waterData = result.data
                    // Fixed '.' separator so the rounded text can be parsed back as a float
                    val format = DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US))
                    // Rounds the temperature to one decimal place through text. For example, 23.46
                    // is formatted as "23.5" and becomes 23.5f. Because the integer pattern is
                    // "#", 0.46 is formatted as ".5", which toFloat still parses as 0.5.
                    val waterTem = format.format(waterData.waterTemperature).toFloat()
                    // The device encodes each switch as an integer. Only 1 counts as on, and any
                    // other value, such as 0 or 2, shows the switch as off.
                    val waterQualitySwitch = waterData.waterQualitySwitch == 1
                    val waterQualityValue = waterData.waterQualityValue
                    val waterAlarmSwitch = waterData.waterAlarmSwitch == 1
                    val waterQualityThreshold = waterData.waterQualityThreshold
                    setState(
                        state.copy(
                            waterQualityThreshold = waterQualityThreshold,
                            waterTemperature = waterTem,
                            waterQualityValue = waterQualityValue,
                            isLoading = false,
                            waterLevelAlarmOpened = waterAlarmSwitch,
                            waterQualityAlarmOpened = waterQualitySwitch
                        )
                    )
                }
                is Result.Failed -> {
                    TGLog.w(tag, "fetchWaterMessage Fail")
                    // A failure only clears isLoading, so every field keeps whatever value it held
                    // before this request.
                    setState(state.copy(isLoading = false))
                }
            }
        }
    }

}
