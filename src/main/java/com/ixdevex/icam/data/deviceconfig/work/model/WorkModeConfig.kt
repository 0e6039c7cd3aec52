/*
 * Parcelable work-mode settings holding a WorkMode, a record duration and a task list.
 */
package com.ixdevex.icam.data.deviceconfig.work.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WorkModeConfig(
    val mode: WorkMode,
    val recordDuration: Int,
    val taskList: List<WorkTask>
) : Parcelable
