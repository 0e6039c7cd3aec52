package com.ixdevex.icam.feat.devicerecording.setting

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicerecording.configold.DefaultRecordVideoConfigRepository
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The device's recording settings: what it records, how long a recording lasts and at which
 * quality. Each change goes to the device and is kept only once the device accepted it.
 */
@HiltViewModel
class VideoRecordSettingViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @ApplicationContext private val context: Context,
    private val repository: DefaultRecordVideoConfigRepository
) : MviViewModel<VideoRecordSettingViewIntent, VideoRecordSettingUiState, VideoRecordSettingUiEffect>({ VideoRecordSettingUiState() }) {

    // Throws if the screen was opened without the device.
    private val deviceItem: DeviceItem = checkNotNull(savedStateHandle["arg_device_item"])

    // The state before the running drag; its recording length is the one the device has.
    private var stateBeforeDrag: VideoRecordSettingUiState? = null

    init {
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            // The names and tips of the types and durations are read with the context.
            when (val result = repository.getRecordVideoConfig(context, deviceItem.uuid)) {
                is Result.Success -> with(result.data) {
                    setState(
                        state.copy(
                            recordType = recordType,
                            recordTypeList = recordTypeList,
                            timeMode = timeMode,
                            maxTime = maxTime,
                            timeConfig = timeConfig,
                            definitionList = definitionList,
                            definitionIndex = definitionIndex,
                            isLoading = false,
                        )
                    )
                }
                is Result.Failed -> {
                    setState(state.copy(isLoading = false))
                    sendUiEffect(VideoRecordSettingUiEffect.Toast(context.getString(R.string.read_set_fail)))
                }
            }
        }
    }

    override fun onViewIntent(viewIntent: VideoRecordSettingViewIntent) {
        when (viewIntent) {
            VideoRecordSettingViewIntent.OnTypeMenuClick -> setState(state.copy(isTypeDialogShowing = true))

            VideoRecordSettingViewIntent.OnTypeMenuDisappear -> setState(state.copy(isTypeDialogShowing = false))

            is VideoRecordSettingViewIntent.OnTypeItemClick -> {
                val type = state.recordTypeList.getOrNull(viewIntent.position)?.first ?: return
                setState(state.copy(isTypeDialogShowing = false))
                if (type == state.recordType) return
                update({ repository.setRecordType(deviceItem.uuid, type) }) { copy(recordType = type) }
            }

            is VideoRecordSettingViewIntent.OnDefinitionItemClick -> {
                if (viewIntent.position !in state.definitionList.indices || viewIntent.position == state.definitionIndex) return
                update({ repository.setDefinition(deviceItem.uuid, viewIntent.position) }) { copy(definitionIndex = viewIntent.position) }
            }

            // Dragging moves the shown value only; the device gets it when the drag stops.
            is VideoRecordSettingViewIntent.OnTimeRangeTouch -> {
                if (stateBeforeDrag == null) stateBeforeDrag = state
                setState(state.copy(maxTime = viewIntent.value))
            }

            VideoRecordSettingViewIntent.OnTimeRangeStop -> {
                val maxTime = state.maxTime
                update({ repository.setMaxTime(deviceItem.uuid, maxTime) }) { copy(maxTime = maxTime) }
            }

            is VideoRecordSettingViewIntent.OnTimeItemClick -> {
                val maxTime = state.timeConfig.getOrNull(viewIntent.position)?.first ?: return
                if (maxTime == state.maxTime) return
                update({ repository.setMaxTime(deviceItem.uuid, maxTime) }) { copy(maxTime = maxTime) }
            }
        }
    }

    /** Sends one change; on failure the state goes back to what it was before. */
    private fun update(request: suspend () -> Result<*>, change: VideoRecordSettingUiState.() -> VideoRecordSettingUiState) {
        val before = state.copy(maxTime = (stateBeforeDrag ?: state).maxTime)
        stateBeforeDrag = null
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (request()) {
                is Result.Success -> setState(state.change().copy(isLoading = false))
                is Result.Failed -> {
                    setState(before.copy(isLoading = false, isTypeDialogShowing = false))
                    sendUiEffect(VideoRecordSettingUiEffect.Toast(context.getString(R.string.setting_fail)))
                }
            }
        }
    }
}
