/*
 * Measures a device's signal level for a screen and drives the state of its video preview. On
 * creation, one coroutine first runs a detection. The detection shows Loading, fetches the level
 * from the repository, and stores it in the local DeviceSettingsInfo record. It then publishes
 * Succeed or Failed, no sooner than two seconds after it started. Only after that does the
 * coroutine refresh the DeviceItem, taken from saved state, and emit StartLoadVideo. View intents
 * rerun detection, pause the video or send a Completed effect.
 */
package com.ixdevex.icam.feat.device_setting.detection

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.feature.device.query.DeviceQuery
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.ObjectBoxHelper

import dagger.hilt.android.lifecycle.HiltViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@HiltViewModel
class SignalDetectionViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val deviceInfoRepository: DeviceInfoRepository,
) : MviViewModel<SignalDetectionViewIntent, SignalDetectionUiState, SignalDetectionUiEffect>(
    { loadingState() }
) {

    companion object {

        private val TAG = SignalDetectionActivity.javaClass.simpleName

        /**
         * This is a count of milliseconds; fast results are padded up to it so the Loading state
         * shows for at least this long.
         */
        const val DETECTION_MIN_DURATION = 2000

        private fun isResponseSuccessful(resp: RxResponse<DeviceItem>): Boolean {
            return resp.isSuccess && resp.content != null
        }

        private fun extractDeviceItem(response: RxResponse<DeviceItem>): DeviceItem {
            // The cast holds in queryDeviceItem because the filter before it passes only responses
            // with non-null content.
            return response.content as DeviceItem
        }

        private fun loadingState(): SignalDetectionUiState = SignalDetectionUiState.Loading
    }

    private var deviceSettingsInfo: DeviceSettingsInfo? = null
    private var deviceItem: DeviceItem

    init {
        // Throws if the screen was opened without a DeviceItem under this key.
        deviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
        // The two calls run in sequence, so the device query starts only after the first detection
        // result, minimum delay included, has been published.
        viewModelScope.launch {
            startDetection()
            queryDeviceInfo()
        }
    }

    private fun loadDeviceSettingInfo() {
        // If the helper returns no box, any record loaded by an earlier run is kept; otherwise the
        // first record with a matching uuid replaces it, possibly with null.
        ObjectBoxHelper.getDeviceSettingsInfo()?.also { box ->
            deviceSettingsInfo = box.query(DeviceSettingsInfo_.uuid.equal(deviceItem.uuid)).build().findFirst()
        }
        // Falls back to a fresh record, so startDetection has one to fill and save after this
        // call.
        if (deviceSettingsInfo == null) {
            deviceSettingsInfo = DeviceSettingsInfo()
        }
    }

    private suspend fun queryDeviceInfo() {
        // With a known p2p id, video loading starts with the saved item instead of waiting for the
        // backend query.
        if (deviceItem.p2p_id != null) {
            setState(SignalDetectionUiState.StartLoadVideo(deviceItem))
        }
        // Bridges the Rx query into the coroutine; the subscription is disposed on cancellation
        val newDeviceItem: DeviceItem? = suspendCancellableCoroutine { continuation ->
            val disposable = queryDeviceItem(deviceItem.uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { item -> continuation.resume(item) },
                    { e ->
                        TGLog.d(TAG, "queryDeviceInfo failed: $e")
                        // Errors and an empty completion both resolve to null, which leaves the
                        // item and state unchanged; the isActive check ignores a completion that
                        // follows an item already resumed.
                        if (continuation.isActive) continuation.resume(null)
                    },
                    { if (continuation.isActive) continuation.resume(null) }
                )
            continuation.invokeOnCancellation { disposable.dispose() }
        }
        // A second StartLoadVideo is emitted with the refreshed item even if one was already sent
        // above.
        if (newDeviceItem != null) {
            deviceItem = newDeviceItem
            setState(SignalDetectionUiState.StartLoadVideo(deviceItem))
        }
    }

    private suspend fun startDetection() {
        setState(SignalDetectionUiState.Loading)
        val startTime = System.currentTimeMillis()
        loadDeviceSettingInfo()
        // A Failed result skips saving; on success, signalLevel is stored and signalStrength is
        // shown with the image path, or an empty path when none is set.
        val uiState = when (val result = deviceInfoRepository.getDeviceSignalLevel(deviceItem.uuid)) {
            is Result.Failed -> SignalDetectionUiState.Failed
            is Result.Success -> {
                val signalLevel = result.data
                deviceSettingsInfo?.also { dsi ->
                    dsi.uuid = deviceItem.uuid
                    dsi.signalLevel = signalLevel.signalLevel
                    saveDeviceSetting(dsi)
                }
                SignalDetectionUiState.Succeed(
                    signalLevel.signalStrength,
                    deviceItem.image_path ?: ""
                )
            }
        }
        // Example: a result after 600 ms waits another 1400 ms, while one after 2500 ms is
        // published at once.
        val duration = System.currentTimeMillis() - startTime
        if (duration < DETECTION_MIN_DURATION) {
            delay(DETECTION_MIN_DURATION - duration)
        }
        setState(uiState)
    }

    private fun queryDeviceItem(iotId: String): Observable<DeviceItem> {
        // Unsuccessful or content-less responses are dropped, so the stream may complete without
        // emitting.
        return DeviceQuery.querySingleFull(iotId)
            .filter { resp -> isResponseSuccessful(resp) }
            .map { resp -> extractDeviceItem(resp) }
    }

    private fun saveDeviceSetting(deviceSettingsInfo: DeviceSettingsInfo) {
        TGLog.d(TAG, "updateDeviceSetting: $deviceSettingsInfo")
        // Without a box, the record is only logged, not stored.
        ObjectBoxHelper.getDeviceSettingsInfo()?.also {
            it.put(deviceSettingsInfo)
        }
    }

    override fun onViewIntent(viewIntent: SignalDetectionViewIntent) {
        when (viewIntent) {
            SignalDetectionViewIntent.CompletedClick -> sendUiEffect(SignalDetectionUiEffect.Completed)
            // Refresh reruns detection without re-querying the device, then resumes the video only
            // after the new result state is set.
            SignalDetectionViewIntent.RefreshClick -> {
                viewModelScope.launch {
                    startDetection()
                    setState(SignalDetectionUiState.ResumeLoadVideo)
                }
            }

            SignalDetectionViewIntent.PauseLoadVideo -> {
                setState(SignalDetectionUiState.PauseLoadVideo)
            }
        }
    }
}
