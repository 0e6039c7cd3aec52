/*
 * Screen state; the activity reacts only when isLoading changes.
 */
package com.tg.app.activity.device.settings.hotspot

data class HotspotSettingsUiState(
    val password: String = "",
    val isLoading: Boolean = false,
    val loadingCount: Int = 0,
    val isSuccess: Boolean = false
)
