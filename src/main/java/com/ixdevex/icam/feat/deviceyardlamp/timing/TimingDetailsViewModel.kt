/*
 * Holds the editing state for one timing task and writes the result back to the repository.
 * OnInitialize must come first: it stores the uuid, the full task list and the target index that
 * save() later uses, and it picks the task to edit. Picker intents toggle showing flags that the
 * activity watches. OnTimerConfirm and OnWeekPickerConfirm fold the picked values into the task.
 * save() sends the whole list and answers with Finish or a Toast.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.widget.picker.WeekPickerItem
import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_yardlamp.DefaultLampSettingRepository
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.appbase.custom.R as CustomR

/**
 * One timed switching of the yard lamp: its light-up and light-off times and its days; saving
 * sends the whole list with this task replaced, or added at the end.
 */
@HiltViewModel
class TimingDetailsViewModel @Inject constructor(
    private val repository: DefaultLampSettingRepository
) : MviViewModel<TimingDetailsViewIntent, TimingDetailsUiState, TimingTasksUiEffect>({ TimingDetailsUiState() }) {

    private var uuid: String = ""
    private var tasks: List<LampTimingTask> = emptyList()
    // An index outside the list stands for a new task.
    private var targetIndex: Int = 0

    /** Which end of the time range the time picker sets: the light-up time, or the light-off time. */
    private var isUp: Boolean = true

    override fun onViewIntent(viewIntent: TimingDetailsViewIntent) {
        when (viewIntent) {
            is TimingDetailsViewIntent.OnInitialize -> {
                uuid = viewIntent.uuid
                tasks = viewIntent.tasks
                targetIndex = viewIntent.targetIndex
                // An index outside tasks, such as tasks.size, gives a default task to start from.
                setState(state.copy(timingTask = tasks.getOrNull(targetIndex) ?: LampTimingTask()))
            }

            is TimingDetailsViewIntent.OnTimingType -> isUp = viewIntent.isUp

            TimingDetailsViewIntent.OnTimingTimeClick -> setState(state.copy(isTimePickerShowing = true))

            TimingDetailsViewIntent.OnTimerPickerDismiss -> setState(state.copy(isTimePickerShowing = false))

            is TimingDetailsViewIntent.OnTimerConfirm -> {
                // The picker sends hour and minute as strings. The two remaining Time fields are
                // set to zero.
                val time = Time(viewIntent.hour.toInt(), viewIntent.minute.toInt(), 0, 0)
                val range = state.timingTask.timeRange
                // isUp, set by the OnTimingType sent just before, chooses which end of the range
                // is replaced. The other end keeps its value.
                val timeRange = if (isUp) range.copy(from = time) else range.copy(to = time)
                setState(state.copy(isTimePickerShowing = false, timingTask = state.timingTask.copy(timeRange = timeRange)))
            }

            TimingDetailsViewIntent.OnSelectWeekClick -> {
                // Bit i of repeat is the i-th day of the weeks array, Monday first.
                val repeat = state.timingTask.repeat
                // For repeat 5 (binary 101), the items at index 0 and 2 start checked and the rest
                // unchecked.
                val weeks = CustomR.array.weeks.getResStrList().mapIndexed { index, name ->
                    WeekPickerItem(name, repeat and (1 shl index) != 0)
                }
                setState(state.copy(isWeekPickerShowing = true, pickerWeeks = weeks))
            }

            TimingDetailsViewIntent.OnWeekPickerDismiss -> setState(state.copy(isWeekPickerShowing = false))

            is TimingDetailsViewIntent.OnWeekPickerConfirm -> {
                // Each item's position in weekList, not its name, gives its bit. With the first
                // and third items checked, repeat is 1 or 4, which is 5.
                val repeat = viewIntent.weekList.foldIndexed(0) { index, acc, item ->
                    if (item in viewIntent.checkedWeeks) acc or (1 shl index) else acc
                }
                setState(state.copy(isWeekPickerShowing = false, timingTask = state.timingTask.copy(repeat = repeat)))
            }

            TimingDetailsViewIntent.OnRightClick -> save()
        }
    }

    private fun save() {
        val newTasks = tasks.toMutableList().apply {
            // With three tasks, index 1 replaces the second task and index 3 adds a fourth. The
            // full list is sent, so the other tasks go along as they were.
            if (targetIndex in indices) set(targetIndex, state.timingTask) else add(state.timingTask)
        }
        // Both result branches below clear the loading flag again.
        setState(state.copy(isLoadingShowing = true))
        viewModelScope.launch {
            when (val result = repository.setTimingTasks(uuid, newTasks)) {
                is Result.Success -> {
                    setState(state.copy(isLoadingShowing = false))
                    sendUiEffect(TimingTasksUiEffect.Finish)
                }
                is Result.Failed -> {
                    setState(state.copy(isLoadingShowing = false))
                    // An empty failure message falls back to the generic setting-failed string.
                    sendUiEffect(TimingTasksUiEffect.Toast(result.msg.ifEmpty { getResStr(CustomR.string.setting_fail) }))
                }
            }
        }
    }
}
