/*
 * Manages the sitting-posture detection settings of one reader companion device: it loads the
 * device's posture config, shows it as two switches and two pickers, and writes every change back.
 * The config is fetched once at construction. Each user change is applied to the UI state first,
 * and then the whole config, built from that state, is saved. A failed or refused save restores
 * the previous value of only the field that changed. The state shared by the fetch and the saves
 * is the `sensorNum` value and the `configLoaded` flag, plus one save job per field.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.widget.dialog.RadioOptions
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkBadPostureConfig
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetworkPostureDetectConfig
import com.ixdevex.icam.data.deviceconfig.reader_companion.source.ReaderCompanionDeviceRepository
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class SittingPositionSettingViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val readCompanionRepository: ReaderCompanionDeviceRepository,
) : MviViewModel<SittingPositionSettingViewIntent, SittingPositionSettingUiState, SittingPositionSettingUiEffect>(
    { SittingPositionSettingUiState() }
) {

    // The screen must pass a DeviceItem under "arg_device_item". If it is missing, the `!!` throws
    // while the ViewModel is being built.
    private val deviceItem: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!

    // Copied from the fetched config and sent back unchanged in every save, because the screen
    // never edits it.
    private var sensorNum = 0

    // Becomes true only after a successful fetch. Until then, saves are refused so that defaults
    // never overwrite the device config.
    private var configLoaded = false

    private val TAG = SittingPositionSettingViewModel::class.java.simpleName

    // One job per field, so a new change cancels only the earlier save of the same field and
    // leaves saves of other fields running.
    private var voicePromptJob: Job? = null
    private var abnormalSittingJob: Job? = null
    private var sensitivityJob: Job? = null
    private var frequencyJob: Job? = null

    // The option lists are set before the fetch starts, so the pickers have entries even while
    // loading or after a failed fetch.
    init {
        // 初始化 UI 选项
        initFrequencyOptions()
        initSensitivityOptions()
        // 拉取实际数据
        fetchPostureDetectData()
    }

    /* ---------- private helpers ---------- */

    private fun initFrequencyOptions() {
        // The list order defines the picker positions: 0, 1 and 2 match the 300, 600 and 1800
        // second intervals used in the fetch and save mappings.
        var fiveMinutesOption = RadioOptions(getResStr(R.string.five_minus), "")
        var tenMinutesOption = RadioOptions(getResStr(R.string.ten_minus), "")
        var thirtyMinutesOption = RadioOptions(getResStr(R.string.thirdty_minus), "")
        // 初始化 UI 选项
        setState(
            state.copy(
                frequencyOptions = listOf(
                    fiveMinutesOption,
                    tenMinutesOption,
                    thirtyMinutesOption
                )
            )
        )
    }

    // Positions 0, 1 and 2 select high, middle and low. The fetch and save mappings treat the
    // device's sensitivity value as this same index.
    private fun initSensitivityOptions() {
        var highOption =
            RadioOptions(getResStr(R.string.high_sensity), getResStr(R.string.high_sensity_desc))
        var middleOption =
            RadioOptions(
                getResStr(R.string.middle_sensity),
                getResStr(R.string.middle_sensity_desc)
            )
        var lowOption =
            RadioOptions(getResStr(R.string.low_sensity), getResStr(R.string.low_sensity_desc))
        // 初始化 UI 选项
        setState(
            state.copy(
                sensitivityOptions = listOf(
                    highOption,
                    middleOption,
                    lowOption
                )
            )
        )

    }

    private fun fetchPostureDetectData() {

        setState(
            state.copy(
                isLoading = true
            )
        )
        // Both fetch outcomes clear `isLoading`, so the loading flag cannot stay set after this
        // coroutine finishes normally.
        viewModelScope.launch {
            when (val r = readCompanionRepository.getPostureDetectConfig(deviceItem.uuid)) {
                is Result.Success -> {
                    var result = r.data
                    TGLog.i(TAG, "fetchPostureDetectData  = $result")
                    // `sensorNum` is stored before `configLoaded` is set, so any save allowed by
                    // the flag already has the device's real value.
                    sensorNum = result.sensorNum
                    configLoaded = true

                    // Device values outside 1 and 2 are clamped to position 0, so the picker index
                    // always stays within the three-entry list.
                    var sensitivity = when (result.pDetInfo.sensitivity) {
                        1 -> 1
                        2 -> 2
                        else -> 0
                    }
                    // Detection interval in seconds -> picker position
                    var frequency = when (result.pDetInfo.detectionFrequency) {
                        // A value of 600 s (ten minutes) gives position 1, and 1800 gives 2. Any
                        // other value, including 300, falls back to position 0.
                        600 -> 1
                        1800 -> 2
                        else -> 0
                    }

                    TGLog.w(
                        TAG,
                        "data-flow-FetchDataSuccess->abnormalSittingOpened =${result.postureSwitch == 1},sensitivityOfCheckPosition =$sensitivity,frequencyOfCheckPosition =$frequency,"
                    )
                    // The two switches are on only when the device reports exactly 1. Every other
                    // value shows as off.
                    setState(
                        state.copy(
                            abnormalSittingOpened = result.postureSwitch == 1,
                            abnormalSittingVoicePromptOpened = result.audioSwitch == 1,
                            frequencyOfCheckPosition = frequency,
                            sensitivityOfCheckPosition = sensitivity
                        )
                    )
                    TGLog.w(
                        TAG,
                        "data-flow-FetchDataSuccess->state =$state"
                    )
                    // Loading is cleared in a separate update after the data is applied, so
                    // `state` here already holds the fetched values.
                    setState(
                        state.copy(
                            isLoading = false
                        )
                    )
                }

                is Result.Failed -> {
                    // On failure the state keeps its defaults, so saves are refused until a fetch
                    // succeeds.
                    sendUiEffect(SittingPositionSettingUiEffect.Toast(getResStr(R.string.network_error)))
                    TGLog.w(
                        TAG,
                        "data-flow-FetchDataFail->"
                    )
                    // After a failed fetch, `configLoaded` stays false. The next change the user
                    // makes is rolled back and starts another fetch.
                    setState(state.copy(isLoading = false))
                }
            }
        }

    }

    /* 统一保存 + 回滚（针对单个字段） */
    private suspend fun saveWithRollback(
        rollback: () -> Unit
    ) {
        // Refused saves still show the user's change for a moment: the caller has already updated
        // the state, so rollback undoes it, and then a refetch tries to load the config.
        if (!configLoaded) {
            rollback()
            sendUiEffect(SittingPositionSettingUiEffect.Toast(getResStr(R.string.network_error)))
            fetchPostureDetectData()
            return
        }
        // `isLoading` is set before the config is built, and both outcomes of the save call below
        // clear it.
        setState(state.copy(isLoading = true))
        // The whole config is rebuilt from the current state rather than only the changed field. A
        // save therefore also carries any other field's change that is still pending.
        var postureDetectConfig = NetworkBadPostureConfig(
            postureSwitch = if (state.abnormalSittingOpened) 1 else 0,
            audioSwitch = if (state.abnormalSittingVoicePromptOpened) 1 else 0,
            sensorNum = sensorNum,
            pDetInfo = NetworkPostureDetectConfig(
                sensitivity = when (state.sensitivityOfCheckPosition) {
                    1 -> 1
                    2 -> 2
                    else -> 0
                },
                // Picker position -> detection interval in seconds
                detectionFrequency = when (state.frequencyOfCheckPosition) {
                    // This is the reverse of the fetch mapping. For example, position 1 saves 600
                    // and position 2 saves 1800. Position 0, or any other value, saves 300.
                    1 -> 600
                    2 -> 1800
                    else -> 300
                },
            )
        )

        TGLog.i(TAG, "postureDetectConfig = $postureDetectConfig,uuid = ${deviceItem.uuid}")

        // The save runs inside the calling field's job, so cancelling that job stops this call
        // before its result is handled.
        when (val r = readCompanionRepository.setPostureDetectConfig(deviceItem.uuid, postureDetectConfig)) {
            is Result.Success -> {
                setState(state.copy(isLoading = false))
            }

            is Result.Failed -> {
                // The rollback supplied by the caller resets only its own field. Other fields keep
                // the values they had optimistically.
                rollback()
                sendUiEffect(SittingPositionSettingUiEffect.Toast(getResStr(R.string.change_wifi_failed)))
                setState(state.copy(isLoading = false))
            }
        }

    }

    /* ---------- actions ---------- */

    private fun onSensitivityChanged(newValue: Int) {
        // The previous value is captured before the optimistic update so the rollback can restore
        // it. For example, going from 0 to 2 shows 2 at once and returns to 0 if the save fails.
        val oldValue = state.sensitivityOfCheckPosition
        setState(
            state.copy(
                sensitivityOfCheckPosition = newValue,
            )
        )
        // A quick second pick cancels the first save. The new save then carries the latest value.
        sensitivityJob?.cancel()
        sensitivityJob = viewModelScope.launch {
            saveWithRollback {
                setState(
                    state.copy(
                        sensitivityOfCheckPosition = oldValue,
                    )
                )
            }
        }
    }

    private fun onFrequencyChanged(newValue: Int) {
        val oldValue = state.frequencyOfCheckPosition
        setState(
            state.copy(
                frequencyOfCheckPosition = newValue,
            )
        )
        frequencyJob?.cancel()
        frequencyJob = viewModelScope.launch {
            saveWithRollback {
                setState(
                    state.copy(
                        frequencyOfCheckPosition = oldValue,
                    )
                )
            }
        }
    }

    private fun onVoicePromptSwitchChanged(newValue: Boolean) {
        val oldValue = state.abnormalSittingVoicePromptOpened
        setState(state.copy(abnormalSittingVoicePromptOpened = newValue))
        voicePromptJob?.cancel()
        voicePromptJob = viewModelScope.launch {
            saveWithRollback {
                setState(
                    state.copy(
                        abnormalSittingVoicePromptOpened = oldValue,
                    )
                )
            }
        }

    }

    private fun onAbnormalSittingChanged(newValue: Boolean) {
        val oldValue = state.abnormalSittingOpened
        TGLog.w(
            TAG,
            "data-flow-setAbnormalSittingChange->newValue =$newValue,oldValue=$oldValue"
        )
        // This handler cancels before the state update, while the other handlers cancel after it.
        // In both orders, the new job is the only one left for this field.
        abnormalSittingJob?.cancel()
        setState(state.copy(abnormalSittingOpened = newValue))
        abnormalSittingJob = viewModelScope.launch {
            saveWithRollback {
                setState(
                    state.copy(
                        abnormalSittingOpened = oldValue,
                    )
                )
            }
        }

    }

    /* ---------- MVI ---------- */

    override fun onViewIntent(viewIntent: SittingPositionSettingViewIntent) {
        when (viewIntent) {
            is SittingPositionSettingViewIntent.AbnormalSittingSwitchChanged -> {
                TGLog.i(
                    TAG,
                    "data-flow-onViewIntent->state =${state.abnormalSittingOpened},isChecked =${viewIntent.isChecked}"
                )
                // Only a value that differs from the current state starts a save. Repeating the
                // current switch value does nothing.
                if (viewIntent.isChecked != state.abnormalSittingOpened) {
                    onAbnormalSittingChanged(viewIntent.isChecked)
                }
            }

            is SittingPositionSettingViewIntent.AbnormalSittingVoicePromptSwitchChanged -> {
                if (viewIntent.isChecked != state.abnormalSittingVoicePromptOpened) {
                    onVoicePromptSwitchChanged(viewIntent.isChecked)
                }
            }

            // Tapping a row only opens its picker. The setting changes when a
            // FrequencyPickerResult arrives.
            SittingPositionSettingViewIntent.FrequencyOfCheckClick -> setState(
                state.copy(
                    frequencyPickerShowing = true
                )
            )

            SittingPositionSettingViewIntent.FrequencyPickerCancel -> setState(
                state.copy(
                    frequencyPickerShowing = false
                )
            )

            is SittingPositionSettingViewIntent.FrequencyPickerResult -> {
                // Choosing the position that is already selected makes no save and changes no
                // state.
                if (viewIntent.position != state.frequencyOfCheckPosition) {
                    onFrequencyChanged(viewIntent.position)
                }
            }

            SittingPositionSettingViewIntent.SensitivityOfCheckClick -> setState(
                state.copy(
                    sensitivityPickerShowing = true
                )
            )

            SittingPositionSettingViewIntent.SensitivityPickerCancel -> setState(
                state.copy(
                    sensitivityPickerShowing = false
                )
            )

            is SittingPositionSettingViewIntent.SensitivityPickerResult -> {
                if (viewIntent.position != state.sensitivityOfCheckPosition) {
                    onSensitivityChanged(viewIntent.position)
                }
            }
        }
    }
}
