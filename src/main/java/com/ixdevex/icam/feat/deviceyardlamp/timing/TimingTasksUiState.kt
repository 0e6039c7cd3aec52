/*
 * State of the timing-task list screen. Its defaults show a back arrow, a delete icon and an
 * enabled "add" button. The two check flags are computed from the task list on each read.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import com.ixdevex.icam.core.base.R
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.appbase.custom.R as CustomR

data class TimingTasksUiState(
    val initialized: Boolean = false,
    val isDeleteMode: Boolean = false,
    val titleBarLeftIconRes: Int = R.drawable.ic_back_arrow,
    val titleBarRightIconRes: Int = CustomR.drawable.ic_brirolin_global_icon_delete,
    val submitTextRes: Int = CustomR.string.add,
    val submitEnabled: Boolean = true,
    val submitBackgroundRes: Int = CustomR.drawable.global_rounded_btn_background,
    val timingTasks: List<LampTimingTask> = emptyList(),
    val isLoadingShowing: Boolean = false,
) {
    /**
     * Kotlin's all is true for an empty list, so with no tasks this reads true. Tasks checked
     * [true, false] give false.
     */
    val isAllChecked: Boolean
        get() = timingTasks.all { it.isChecked }
    /**
     * False for an empty list. Tasks checked [true, false] give true.
     */
    val isBeChecked: Boolean
        get() = timingTasks.any { it.isChecked }
}
