package com.ixdevex.icam.feat.devicerecording.manage

/**
 * The SD card as the recording screen shows it.
 */
sealed class SDInfoUiState {
    /** A card with its total and free space in GB. */
    data class Succeed(val sdTotalSizeG: Float, val sdFreeSizeG: Float) : SDInfoUiState()
    /** The card could not be read. */
    object Failure : SDInfoUiState()
    object NoCard : SDInfoUiState()
    object Formating : SDInfoUiState()
    object ERROR : SDInfoUiState()
}
