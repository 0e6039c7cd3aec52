/*
 * The one-off event the signal detection screen acts on.
 */
package com.ixdevex.icam.feat.device_setting.detection

sealed class SignalDetectionUiEffect {
    object Completed : SignalDetectionUiEffect()
}
