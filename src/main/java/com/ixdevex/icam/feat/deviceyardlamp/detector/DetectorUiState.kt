/*
 * Detector screen state; the default status of -1 leaves neither row checked.
 */
package com.ixdevex.icam.feat.deviceyardlamp.detector

data class DetectorUiState(
    val status: Int = -1, // 灯的状态(1-打开; 0-关闭)
    val isLoadingShowing: Boolean = false
)
