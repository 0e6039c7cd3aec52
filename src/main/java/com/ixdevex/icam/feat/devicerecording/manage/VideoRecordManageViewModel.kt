/*
 * Drives a per-device recording-settings screen: it loads the device's recording mode and
 * resolution and its SD card info, lets the user pick one of two resolutions, and lets them format
 * the card. Results reach the view as UI state and one-off toast effects. Init runs both loads in
 * parallel. The mode and resolution the device confirmed are kept in a private field, which
 * resolution clicks compare against and replace only after the repository reports success. Each
 * operation raises isLoading when it starts and clears it when it finishes.
 */
package com.ixdevex.icam.feat.devicerecording.manage

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.di.Dispatcher
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.info.DefaultDeviceInfoRepository
import com.ixdevex.icam.data.devicemanage.maintenance.DeviceMaintenanceRepository
import com.ixdevex.icam.data.devicerecording.config.VideoRecordConfigRepository
import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordModeAndResolution
import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordResolution
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Intents arrive through onViewIntent, and state and effects are handled by MviViewModel. The
 * initial two-option list is built in the companion.
 */
@HiltViewModel
internal class VideoRecordManageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @Dispatcher(disName = DispatchersName.IO)
    private val ioDispatcher: CoroutineDispatcher,
    private val videoRecordConfigRepository: VideoRecordConfigRepository,
    private val deviceInfoRepository: DefaultDeviceInfoRepository,
    private val deviceMaintenanceRepository: DeviceMaintenanceRepository,
) : MviViewModel<VideoRecordManageViewIntent, VideoRecordManageUiState, VideoRecordManageUiEffect>(
    initState = { createInitialState() }
) {
    // Holds the last mode and resolution the device reported or accepted. It is set only on a
    // successful load or update, so it stays uninitialized if the first load fails.
    private lateinit var videoRecordModeAndResolution: VideoRecordModeAndResolution
    // Read once from the navigation arguments; the !! throws when "arg_device_item" is absent, so
    // the screen cannot start without it.
    private val deviceItem: DeviceItem =
        savedStateHandle.get<DeviceItem>("arg_device_item")!!

    init {
        viewModelScope.launch {
            state = state.copy(isLoading = true)

            // Both requests run concurrently (each off the main thread); their answers are written
            // to the state on the main thread, one at a time. Loading ends once both are done
            val videoRecordDeferred = async { fetchVideoRecordInfo() }
            val sdInfoDeferred = async { fetchSdInfo() }

            // Awaiting both before clearing isLoading keeps loading shown until the slower request
            // finishes, whichever one completes first.
            videoRecordDeferred.await()
            sdInfoDeferred.await()

            state = state.copy(isLoading = false)
        }
    }

    override fun onViewIntent(viewIntent: VideoRecordManageViewIntent) {
        when (viewIntent) {
            is VideoRecordManageViewIntent.ResolutionOptionsClick -> {
                onResolutionOptionClick(viewIntent.position)
            }

            VideoRecordManageViewIntent.DiskFormattingClick -> {
                formatSdDisk()
            }
        }
    }

    // Maps totalSize to a UI case: a positive value means a readable card with sizes, 0 means no
    // card, -3 means Formating, and any other value means ERROR. A failed request gives Failure.
    private suspend fun fetchSdInfo() {
        when (val result = deviceInfoRepository.getDeviceSDInfo(deviceItem.uuid)) {
            is Result.Failed -> {
                state = state.copy(sdInfo = SDInfoUiState.Failure)
            }

            is Result.Success -> {
                val sdInfoUiState = when {
                    result.data.totalSize > 0 -> {
                        SDInfoUiState.Succeed(
                            sdTotalSizeG = result.data.sdTotalSizeG,
                            sdFreeSizeG = result.data.sdFreeSizeG
                        )
                    }

                    result.data.totalSize == 0 -> {
                        SDInfoUiState.NoCard
                    }

                    result.data.totalSize == -3 -> {
                        SDInfoUiState.Formating
                    }

                    else -> {
                        SDInfoUiState.ERROR
                    }
                }

                state = state.copy(sdInfo = sdInfoUiState)
            }
        }
    }

    private suspend fun fetchVideoRecordInfo() {
        when (val result =
            videoRecordConfigRepository.getVideoRecordModeAndResolution(deviceItem.uuid)) {
            is Result.Failed -> {
                // On a failed read the HD option is checked as a default, but
                // videoRecordModeAndResolution stays unset, so later resolution clicks are
                // ignored.
                selectResolution(resolution = VideoRecordResolution.HD)
                sendUiEffect(VideoRecordManageUiEffect.Toast(message = R.string.read_set_fail.getResStr()))
            }

            is Result.Success -> {
                videoRecordModeAndResolution = result.data
                selectResolution(resolution = result.data.resolution)
            }
        }
    }

    // Checks every option whose resolution matches and unchecks the rest, so the list reflects a
    // value coming from the device.
    private fun selectResolution(resolution: VideoRecordResolution) {
        state = state.copy(resolutionOptions = state.resolutionOptions.map { item ->
            item.copy(checked = item.resolution == resolution)
        })
    }

    // Checks by list index, for the row the user tapped. With the default list, position 1 checks
    // SD and unchecks HD.
    private fun checkResolutionAt(position: Int) {
        state = state.copy(resolutionOptions = state.resolutionOptions.mapIndexed { index, item ->
            item.copy(checked = index == position)
        })
    }

    // isLoading stays true through the format call and the SD refresh that follows it, and is
    // cleared only after both.
    private fun formatSdDisk() {
        viewModelScope.launch {
            state = state.copy(isLoading = true)

            when (val result = deviceMaintenanceRepository.formatSDDisk(deviceItem.uuid)) {
                is Result.Failed -> {
                    sendUiEffect(VideoRecordManageUiEffect.Toast(message = R.string.format_failed.getResStr()))
                }

                is Result.Success -> {
                    if (result.data.isSuccessful) {
                        TGLog.d("格式化", result.toString())
                        sendUiEffect(VideoRecordManageUiEffect.Toast(message = R.string.format_success.getResStr()))

                        // Re-reads the card so the sizes shown reflect the formatted disk.
                        fetchSdInfo()
                    } else {
                        sendUiEffect(VideoRecordManageUiEffect.Toast(message = R.string.format_failed.getResStr()))
                    }
                }
            }

            state = state.copy(isLoading = false)
        }
    }

    // Holds the running resolution update so that a newer click can cancel it.
    private var updateJob: Job? = null


    private fun onResolutionOptionClick(checkPosition: Int) {
        // Cancelled before the guard, so a pending update is dropped even when this click returns
        // early.
        updateJob?.cancel()
        // Until the device's mode and resolution are known, a click changes nothing.
        if (!::videoRecordModeAndResolution.isInitialized) return

        state = state.copy(isLoading = true)
        // The tapped row is checked at once, before the device has confirmed the change.
        checkResolutionAt(position = checkPosition)

        val selectedResolution = state.resolutionOptions[checkPosition].resolution
        // Tapping the resolution the device already uses sends no request; only the loading flag
        // is reset.
        if (selectedResolution == videoRecordModeAndResolution.resolution) {
            state = state.copy(isLoading = false)
            return
        }

        // Example: the device is at HD and the user taps SD (position 1). The request carries the
        // same mode with SD, and SD becomes the stored value only on success.
        updateJob = viewModelScope.launch {
            val newVideoRecordModeAndResolution =
                videoRecordModeAndResolution.copy(resolution = selectedResolution)

            when (videoRecordConfigRepository.updateVideoRecordModeAndResolution(
                deviceUUID = deviceItem.uuid,
                videoRecordModeAndResolution = newVideoRecordModeAndResolution
            )) {
                is Result.Failed -> {
                    // Rolls the checkmark back to the last resolution the device accepted.
                    selectResolution(videoRecordModeAndResolution.resolution)
                }

                is Result.Success -> {
                    videoRecordModeAndResolution = newVideoRecordModeAndResolution
                }
            }

            state = state.copy(isLoading = false)
        }
    }

    companion object {
        private fun createInitialState(): VideoRecordManageUiState {
            val mutableListOf = mutableListOf<VideoRecordResolutionItem>()
            // The array is reversed so that index 0 labels HD and index 1 labels SD. It needs at
            // least two entries or the indexing below throws.
            val resolutionStringList =
                R.array.camera_live_resolution_fhd.getResStrList().reversed()

            mutableListOf.add(
                VideoRecordResolutionItem(
                    name = resolutionStringList[0],
                    resolution = VideoRecordResolution.HD,
                    checked = false,
                )
            )

            mutableListOf.add(
                VideoRecordResolutionItem(
                    name = resolutionStringList[1],
                    resolution = VideoRecordResolution.SD,
                    checked = false,
                )
            )
            // Both options start unchecked; one is checked only once the load completes.
            return VideoRecordManageUiState(
                resolutionOptions = mutableListOf
            )
        }
    }

}
