/*
 * Stores in MMKV whether the user should still be warned before a work mode is chosen. Only
 * WorkMode.POWER_SUPPLY has a stored flag, which defaults to true. Every other mode reads as
 * false, and writes for those modes are ignored.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import javax.inject.Inject

class WorkModeDialogConfig @Inject constructor() {

    // 是否提示用户的问题
    val microPowerNeedAlertUserStore = MMKVDelegates("micro_work_mode_need_hint_user", true)
    var microPowerWorkModeNeedAlertUser by microPowerNeedAlertUserStore

    fun getWorkModeNeedAlertUser(workMode: WorkMode): Boolean {
        return when (workMode) {
            WorkMode.POWER_SUPPLY -> microPowerWorkModeNeedAlertUser
            else -> false
        }
    }

    fun setWorkModeNeedAlertUser(workMode: WorkMode, needAlert: Boolean) {
        when (workMode) {
            WorkMode.POWER_SUPPLY -> microPowerWorkModeNeedAlertUser = needAlert
            else -> {}
        }
    }
}
