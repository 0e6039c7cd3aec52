/*
 * Inputs the work tasks screen sends in: a config returned from details, row taps and switch
 * toggles by position, the title and bottom button clicks, and moving to the background.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig

sealed class WorkTasksViewIntent {
    data class DetailsResult(val workModeConfig: WorkModeConfig) : WorkTasksViewIntent()
    data class TaskItemClick(val position: Int) : WorkTasksViewIntent()
    data class TaskItemSwitchChanged(val position: Int, val isSwitched: Boolean) : WorkTasksViewIntent()
    object TitleLeftButtonClick : WorkTasksViewIntent()
    object TitleRightButtonClick : WorkTasksViewIntent()
    object BottomButtonClick : WorkTasksViewIntent()
    object OnBackground : WorkTasksViewIntent()
}
