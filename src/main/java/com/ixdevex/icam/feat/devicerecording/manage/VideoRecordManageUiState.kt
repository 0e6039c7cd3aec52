/*
 * Immutable state that defaults to not loading, no resolution options and SD info Succeed(0f, 0f).
 */
package com.ixdevex.icam.feat.devicerecording.manage

data class VideoRecordManageUiState(
    val isLoading: Boolean = false,
    val resolutionOptions:  List<VideoRecordResolutionItem> = emptyList(),
    val sdInfo: SDInfoUiState = SDInfoUiState.Succeed(0f, 0f)
)
