package com.ixdevex.icam.feat.device.homepage.driving_record

/** The 4G car recorder's home page: its name and whether it is online; a tap on it opens the live view. */
data class DrivingRecordHomePageUiState(
    val deviceName: String? = null,
    val isOnline: Boolean = false,
)
