/*
 * A view model for editing one work task of a device's work mode config, or for adding one; a task
 * is a daily time range plus the weekdays it repeats on. Construction reads the device, the config
 * and an optional task position from saved state. With no position it appends a default task and
 * edits that one. View intents change the picker, time and weekday fields of the MVI state. The
 * save intent validates the form, writes the whole config back through the repository, and emits
 * Finish with the new config on success or a Toast on failure.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.data.common.model.device.TimeRange
import com.ixdevex.icam.data.common.model.device.toByteMask
import com.ixdevex.icam.data.common.model.device.toDayOfWeekList
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.work.DeviceWorkRepository
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.ixdevex.icam.data.deviceconfig.work.model.WorkTask
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.DayOfWeekUiState
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.toDayOfWeekList
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.toDayOfWeekUiStateList
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.experimental.and
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
internal class WorkTaskDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val workRepository: DeviceWorkRepository,
) : MviViewModel<WorkTaskDetailsViewIntent, WorkTaskDetailsUiState, WorkTaskDetailsUiEffect>(
    { initialState() }
) {

    // The !! calls mean the screen must be opened with both arguments; a missing one throws during
    // construction.
    private val deviceItem: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
    private var workModeConfig: WorkModeConfig = savedStateHandle.get<WorkModeConfig>("arg_work_mode_config")!!
    // Null means a new task is being created. Init replaces it with the index of the appended
    // task, so it is set for every later call.
    private var updatePosition: Int? = savedStateHandle["arg_update_position"]

    // Holds the in-flight save, so a new save cancels the previous one and only the latest result
    // becomes a Finish or Toast.
    private var updateJob: Job? = null

    companion object {

        private fun initialState() = WorkTaskDetailsUiState()

        private fun toggleChecked(state: DayOfWeekUiState) = state.copy(isChecked = !state.isChecked)
    }

    init {
        // No position given: a new task is appended and edited at the end of the list
        if (updatePosition == null) {
            // For example, a list of 3 tasks gives position 3, which is the index the default task
            // gets once it is appended below.
            updatePosition = workModeConfig.taskList.size
            workModeConfig = workModeConfig.copy(
                taskList = mutableListOf<WorkTask>().also {
                    it.addAll(workModeConfig.taskList)
                    it.add(
                        WorkTask(
                            timeRange = TimeRange.ZERO,
                            // Repeat on every day of the week
                            repeat = 0b1111111.toByte().toDayOfWeekList(),
                            enabled = true
                        )
                    )
                }
            )
        }

        // A caller-supplied position outside the task list throws here.
        val workTask = workModeConfig.taskList[updatePosition!!]

        setState(
            state.copy(
                fromTime = workTask.timeRange.from,
                toTime = workTask.timeRange.to,
                dayOfWeekOptionList = workTask.repeat.toDayOfWeekUiStateList()
            )
        )
    }

    private fun updateWorkModeConfig(workModeConfig: WorkModeConfig) {
        setState(state.copy(isLoading = true))
        // Cancelling the old job also drops its pending isLoading reset, which the replacing job
        // then performs when it finishes.
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            val result = workRepository.setWorkModeConfig(deviceItem.uuid, workModeConfig)
            setState(state.copy(isLoading = false))
            when (result) {
                is Result.Failed -> {
                    sendUiEffect(WorkTaskDetailsUiEffect.Toast(result.msg))
                }
                is Result.Success -> {
                    // Finish carries exactly the config that was sent, so the caller receives the
                    // saved task list.
                    sendUiEffect(WorkTaskDetailsUiEffect.Finish(workModeConfig))
                }
            }
        }
    }

    // Returns at the first checked day; an empty option list gives false.
    private fun anyDayChecked(): Boolean {
        state.dayOfWeekOptionList.forEach { item ->
            if (item.isChecked) return true
        }
        return false
    }

    // Both times fall on the same day, so ranges crossing midnight are rejected. For example,
    // 08:30–08:30 is false, 08:30–08:31 is true and 22:00–01:00 is false.
    private fun isTimeRangeValid(fromTime: Time, toTime: Time): Boolean {
        if (toTime.hour < fromTime.hour) return false

        if (toTime.hour > fromTime.hour) return true

        return toTime.minute > fromTime.minute
    }

    private fun hasConflictingTask(
        dayOfWeekOptionList: List<DayOfWeekUiState>,
        fromTime: Time,
        toTime: Time
    ): Boolean {
        // The checked weekdays are packed into one byte so they can be compared with each existing
        // task's repeat mask.
        val bitmask = dayOfWeekOptionList.toDayOfWeekList().toByteMask()
        workModeConfig.taskList.forEachIndexed { index, workTask ->
            if (updatePosition == null || index != updatePosition) {
                val existingFrom = workTask.timeRange.from
                val existingTo = workTask.timeRange.to

                val s1 = existingFrom.millisecond
                val e1 = existingTo.millisecond
                val s2 = fromTime.millisecond
                val e2 = toTime.millisecond

                // The bounds are inclusive, so ranges that only touch conflict: 08:00–09:00 and
                // 09:00–10:00 match through the first clause. The third clause catches a new range
                // that fully encloses an existing one.
                if ((s1 <= s2 && s2 <= e1) || (s1 <= e2 && e2 <= e1) || (s2 <= s1 && e1 <= e2)) {
                    val existingBitmask = workTask.repeat.toByteMask()
                    // A mask of zero or less on either side counts as a conflict whatever the
                    // days. Otherwise the tasks must share at least one weekday bit.
                    if (existingBitmask <= 0 || bitmask <= 0 || (existingBitmask and bitmask) > 0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    // Builds a new list with a single item swapped in, so the state receives a fresh list instead
    // of a changed one. A position outside the list throws.
    private fun updateDayOfWeekOption(position: Int, update: (DayOfWeekUiState) -> DayOfWeekUiState) {
        setState(
            state.copy(
                dayOfWeekOptionList = mutableListOf<DayOfWeekUiState>().also {
                    it.addAll(state.dayOfWeekOptionList)
                    // removeAt returns the old item. It is passed through update and put back at
                    // the same index, so the order of the list is kept.
                    it.add(position, update(it.removeAt(position)))
                }
            )
        )
    }

    override fun onViewIntent(viewIntent: WorkTaskDetailsViewIntent) {
        when (viewIntent) {
            WorkTaskDetailsViewIntent.TitleRightButtonClick -> {
                // The checks run in a fixed order: weekdays, then time order, then overlap. The
                // first one that fails shows its toast and stops the save.
                if (!anyDayChecked()) {
                    sendUiEffect(WorkTaskDetailsUiEffect.Toast(getResStr(R.string.days_week_repeat_check)))
                    return
                }

                if (!isTimeRangeValid(state.fromTime, state.toTime)) {
                    sendUiEffect(WorkTaskDetailsUiEffect.Toast(getResStr(R.string.work_mode_plan_time_range_anomaly)))
                    return
                }

                if (hasConflictingTask(state.dayOfWeekOptionList, state.fromTime, state.toTime)) {
                    sendUiEffect(WorkTaskDetailsUiEffect.Toast(getResStr(R.string.timing_task_repetition)))
                    return
                }

                // Only the edited task's time range and repeat days are replaced; its other
                // fields, such as enabled, are kept through copy.
                updateWorkModeConfig(
                    workModeConfig = workModeConfig.copy(
                        taskList = workModeConfig.taskList.toMutableList().also {
                            it.add(
                                index = updatePosition!!,
                                element = it.removeAt(updatePosition!!).copy(
                                    timeRange = TimeRange(state.fromTime, state.toTime),
                                    repeat = state.dayOfWeekOptionList.toDayOfWeekList()
                                )
                            )
                        }
                    )
                )
            }
            WorkTaskDetailsViewIntent.FromTimeClick -> {
                setState(
                    state.copy(
                        timePickerShowing = true,
                        timePickerTarget = TimePickerTarget.FROM_TIME
                    )
                )
            }
            WorkTaskDetailsViewIntent.ToTimeClick -> {
                setState(
                    state.copy(
                        timePickerShowing = true,
                        timePickerTarget = TimePickerTarget.TO_TIME
                    )
                )
            }
            is WorkTaskDetailsViewIntent.TimePickerConfirm -> {
                // The picker target set by FromTimeClick or ToTimeClick decides which end of the
                // range gets the picked hour and minute. The other end is left unchanged.
                setState(
                    if (state.timePickerTarget == TimePickerTarget.FROM_TIME) {
                        state.copy(
                            fromTime = state.fromTime.copy(
                                hour = viewIntent.hour.toInt(),
                                minute = viewIntent.minute.toInt()
                            ),
                            timePickerShowing = false
                        )
                    } else {
                        state.copy(
                            toTime = state.toTime.copy(
                                hour = viewIntent.hour.toInt(),
                                minute = viewIntent.minute.toInt()
                            ),
                            timePickerShowing = false
                        )
                    }
                )
            }
            WorkTaskDetailsViewIntent.TimePickerDisappear -> {
                // Closing the picker without confirming leaves both times as they were.
                setState(state.copy(timePickerShowing = false))
            }
            is WorkTaskDetailsViewIntent.DayOfWeekClick -> {
                // Flips only the tapped weekday; the other weekdays keep their checked state.
                updateDayOfWeekOption(viewIntent.position) { dayOfWeekUiState -> toggleChecked(dayOfWeekUiState) }
            }
        }
    }
}
