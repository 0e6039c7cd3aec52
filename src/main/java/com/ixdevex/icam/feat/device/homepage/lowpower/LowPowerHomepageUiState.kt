/*
 * Holds one snapshot of what the low-power device homepage shows: device identity and SIM card,
 * connectivity, battery, work mode, service icons, recent events, and loading and dialog flags.
 * Every property has a default, so the no-argument constructor gives a usable starting state.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower

import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import com.tg.data.http.entity.IconEntranceBean
import com.tg.data.http.entity.MessageDataBean

/**
 * startProtect, lastProtectStrategy and showBufang are var, so they can change on an existing
 * instance; every other property changes only through copy().
 */
data class LowPowerHomepageUiState(
    val deviceName: String = "",
    val deviceType: String = "",
    val cardProvider: String? = null,
    val cardNumber: String? = null,
    val online: Boolean = true,
    val signal: Int = 0,
    val batteryLevel: Int = 0,
    val workMode: WorkMode = WorkMode.UNKNOWN,
    var startProtect: Int = 1,
    var lastProtectStrategy: WorkMode = WorkMode.PERFORMANCE_FIRST,
    var showBufang: Boolean = false,
    val deviceServices: List<IconEntranceBean> = emptyList(),
    val events: List<MessageDataBean.ItemsBean> = emptyList(),
    val isShowAISearchButton: Boolean = false,
    val aiSearchWebUrl: String? = null,
    val isLoading: Boolean = false,
    val deviceInfoDialogShowing: Boolean = false,
    val changeBufangEnd: Boolean = false
)
