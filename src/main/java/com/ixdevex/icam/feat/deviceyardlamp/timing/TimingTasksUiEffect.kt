/*
 * One-off effects from the timing-task list: closing the screen, showing a toast message, or
 * opening the details screen.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask

sealed class TimingTasksUiEffect {
    object Finish: TimingTasksUiEffect()
    class Toast(val msg: String): TimingTasksUiEffect()
    /**
     * Its fields match TimingDetailsViewIntent.OnInitialize.
     */
    class NavTimingDetail(
        val uuid: String,
        val tasks: List<LampTimingTask>,
        val targetIndex: Int,
    ) : TimingTasksUiEffect()
}
