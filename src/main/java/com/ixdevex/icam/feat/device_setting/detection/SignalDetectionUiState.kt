/*
 * The states the view model emits to drive the signal detection screen's result panel and video
 * playback.
 */
package com.ixdevex.icam.feat.device_setting.detection

import com.ixdevex.icam.data.devicemanage.info.model.SignalStrength
import com.tg.data.bean.DeviceItem

sealed class SignalDetectionUiState {
    object Loading : SignalDetectionUiState()
    data class Succeed(
        val result: SignalStrength,
        val coverPath: String,
    ) : SignalDetectionUiState()

    object Failed : SignalDetectionUiState()
    /**
     * Carries the device item that the activity passes to loadVideo.
     */
    data class StartLoadVideo(val deviceItem: DeviceItem) : SignalDetectionUiState()
    object ResumeLoadVideo : SignalDetectionUiState()
    object PauseLoadVideo : SignalDetectionUiState()
}
