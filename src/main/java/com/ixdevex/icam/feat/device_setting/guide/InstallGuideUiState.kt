/*
 * Holds the install guide's page list and the index of the page currently shown.
 */
package com.ixdevex.icam.feat.device_setting.guide

internal data class InstallGuideUiState(
    val currentPosition: Int = 0,
    val guidePages: List<GuidePage> = emptyList(),
)
