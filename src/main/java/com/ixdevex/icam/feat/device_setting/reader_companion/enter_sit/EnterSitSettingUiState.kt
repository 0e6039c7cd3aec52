/*
 * Immutable snapshot of the enter-sit settings screen state.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit

import com.tg.data.http.entity.NotifyDataBean

/**
 * The defaults give both switches off, no notify data, time 0:00 and the picker hidden.
 */
data class EnterSitSettingUiState(
    val enterSitSwitchOpened: Boolean = false,
    val longSitSwitchOpened: Boolean = false,
    val notifyDataBean: NotifyDataBean? = null,
    val isLoading: Boolean = false,
    val hour: Int = 0,
    val minute: Int = 0,
    val isPickerShowing: Boolean = false
)
