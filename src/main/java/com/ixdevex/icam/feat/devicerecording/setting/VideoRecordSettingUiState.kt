/*
 * Immutable settings state grouping record type choices, time limit config, definition choices and
 * a loading flag.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode

/**
 * recordType, maxTime and definitionIndex default to -1, which is no valid list position for
 * definitionIndex; timeMode defaults to NONSUPPORT.
 */
data class VideoRecordSettingUiState (

    val recordType: Int = -1,
    val recordTypeList: List<Triple<Int, String, String>> = emptyList(),
    val isTypeDialogShowing: Boolean = false,

    val timeMode: RecordVideoTimeMode = RecordVideoTimeMode.NONSUPPORT,
    val maxTime: Int = -1,
    val timeConfig: List<Pair<Int, String>> = emptyList(),

    val definitionList: List<String> = emptyList(),
    val definitionIndex: Int = -1,

    val isLoading: Boolean = false
)
