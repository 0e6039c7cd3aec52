/*
 * Screen state the feeder control fragments render; they watch single fields with
 * distinctUntilChanged and give the feed picker 1 as its minimum and maxFeedAmount as its maximum.
 */
package com.ixdevex.icam.feat.device_feed.control

data class FeederControlUiState(
    val isLoading: Boolean = false,
    val loadingCount: Int = 0,
    val deviceOnline: Boolean = false,
    val isVoiceCallOpened: Boolean = false,
    val maxFeedAmount: Int = 1,
    val selectedAmount: Int = 1,
    val isFeedAmountPickerShowing: Boolean = false,
    val supportTease: Boolean = false,
    val teaseDialogShowing: Boolean = false,
    val laserOn: Boolean = false,
)
