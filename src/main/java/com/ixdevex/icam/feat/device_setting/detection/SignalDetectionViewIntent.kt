/*
 * Lists the three user actions the signal-detection screen sends to its view model.
 */
package com.ixdevex.icam.feat.device_setting.detection

sealed class SignalDetectionViewIntent {

    object RefreshClick : SignalDetectionViewIntent()

    object CompletedClick : SignalDetectionViewIntent()

    object PauseLoadVideo : SignalDetectionViewIntent()
}
