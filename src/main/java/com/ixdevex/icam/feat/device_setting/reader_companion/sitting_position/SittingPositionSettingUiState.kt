/*
 * Holds the settings screen state as an immutable data class: two switches, frequency and
 * sensitivity selections with their options and picker visibility, and loading and online flags.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position

import com.ixdevex.icam.core.widget.dialog.RadioOptions

/**
 * Every field has a default, so a bare constructor call gives switches off, empty options, no
 * picker shown, not loading and online.
 */
data class SittingPositionSettingUiState(
    val abnormalSittingOpened: Boolean = false,
    val abnormalSittingVoicePromptOpened: Boolean = false,

    val frequencyOfCheckPosition: Int = 0,
    val frequencyOptions: List<RadioOptions> = emptyList(),
    val frequencyPickerShowing: Boolean = false,

    val sensitivityOfCheckPosition: Int = 0,
    val sensitivityOptions: List<RadioOptions> = emptyList(),
    val sensitivityPickerShowing: Boolean = false,

    val isLoading: Boolean = false,
    val deviceOnline: Boolean = true,
)
