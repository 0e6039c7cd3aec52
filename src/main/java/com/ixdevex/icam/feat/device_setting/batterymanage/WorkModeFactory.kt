/*
 * Builds the ordered list of battery work-mode options shown to the user for one device, each as a
 * WorkModeUiState with localized title, description, optional colored tag and optional
 * confirmation-dialog text. Four modes are always present, and two more are appended depending on
 * the device's attributes and app support. Only the power-supply entry consults the injected
 * dialog config, so its alert flag reflects the config's state at the moment the list is built.
 * Every entry leaves isChecked false, so marking the current mode is left to the caller.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.helper.DeviceTypeHelper
import javax.inject.Inject

/**
 * The injected config is read once per call, only for the power-supply entry.
 */
class WorkModeFactory @Inject constructor(
    private val dialogConfig: WorkModeDialogConfig
) {

    /**
     * The four fixed modes always come first in this order, then the conditional ones; a solar
     * device without new-app support gets 5 entries, while one with both gets 6.
     */
    fun getWorkModeList(deviceItem: DeviceItem) = buildList {
        add(
            WorkModeUiState(
                workMode = WorkMode.PERFORMANCE_FIRST,
                title = getResStr(R.string.work_mode_performance_first),
                tag = getResStr(R.string.device_low_power),
                tagBgColor = getParseColor("#2EC84E"),
                description = getResStr(R.string.work_mode_performance_first_desc)
            )
        )
        add(
            WorkModeUiState(
                workMode = WorkMode.POWER_SAVING,
                title = getResStr(R.string.work_mode_power_saving),
                tag = getResStr(R.string.device_relatively_power),
                tagBgColor = getParseColor("#FFC422"),
                description = getResStr(R.string.work_mode_power_saving_desc)
            )
        )
        // No tag is passed here, so this entry keeps the empty tag and a tagBgColor of 0.
        add(
            WorkModeUiState(
                workMode = WorkMode.SUPER_POWER_SAVING,
                title = getResStr(R.string.work_mode_super_power_saving),
                description = getResStr(R.string.work_mode_super_power_saving_desc),
                needAlertUser = true,
                dialogTitle = getResStr(R.string.work_mode_performance_first_dialog_title),
                dialogMessage = getResStr(R.string.work_mode_performance_first_dialog_message)
            )
        )
        add(
            WorkModeUiState(
                workMode = WorkMode.USER_DEFINED,
                title = getResStr(R.string.work_mode_user_defined),
                tag = getResStr(R.string.device_high_energy),
                tagBgColor = getParseColor("#F35B5B"),
                description = getResStr(R.string.work_mode_user_defined_desc),
                needAlertUser = true,
                dialogTitle = getResStr(R.string.work_mode_user_defined_dialog_title),
                dialogMessage = getResStr(R.string.work_mode_user_defined_dialog_message)
            )
        )
        // Micro power is offered only when the device attributes mark it as solar.
        if (DeviceTypeHelper.isSolar(deviceItem.attrs)) {
            add(
                WorkModeUiState(
                    workMode = WorkMode.MICRO_POWER,
                    title = getResStr(R.string.work_mode_micro_power),
                    tag = getResStr(R.string.device_auto),
                    tagBgColor = getParseColor("#3BBEFF"),
                    description = getResStr(R.string.work_mode_micro_power_desc)
                )
            )
        }
        // Power supply is appended last and only for devices passing this check with false as the
        // second argument.
        if (DeviceItemHelper.isSupportNewApp(deviceItem, false)) {
            // Unlike the other entries, whether to show a warning depends on stored configuration,
            // which the not-prompt button can presumably change.
            val needAlertUser = dialogConfig.getWorkModeNeedAlertUser(WorkMode.POWER_SUPPLY)
            add(
                WorkModeUiState(
                    workMode = WorkMode.POWER_SUPPLY,
                    title = getResStr(R.string.work_mode_power_supply),
                    tag = getResStr(R.string.device_high_energy),
                    tagBgColor = getParseColor("#F35B5B"),
                    description = getResStr(R.string.work_mode_power_supply_desc),
                    needAlertUser = needAlertUser,
                    showNotPromptButton = true,
                    dialogTitle = getResStr(R.string.work_mode_power_supply_dialog_title),
                    dialogMessage = getResStr(R.string.work_mode_power_supply_dialog_message),
                )
            )
        }
    }
}
