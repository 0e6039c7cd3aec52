/*
 * Loads a device's timed feeding tasks from the repository on creation and turns view intents into
 * state changes or one-off effects: navigation to task details, toasts and closing the screen. A
 * maintenance mode switches the list into multi-select, where clicks check items and the bottom
 * button deletes the checked ones. Each change replaces state with a copy of the current one.
 * Device writes go through updateTaskList, which sends the whole list and, on success, stores it
 * and clears any selection.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.FeedRepository
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksUiEffect.Finish
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksUiEffect.NavTaskDetails
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksUiEffect.Toast
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewIntent.BottomButtonClick
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewIntent.DetailsResult
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewIntent.TaskItemClick
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewIntent.TaskItemSwitchChanged
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewIntent.TitleLeftButtonClick
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewIntent.TitleRightButtonClick
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class FeedTimingTasksViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: FeedRepository
) : MviViewModel<FeedTimingTasksViewIntent, FeedTimingTasksUiState, FeedTimingTasksUiEffect>({ FeedTimingTasksUiState() }) {

    // The `!!` makes construction throw if either navigation argument is missing from the saved
    // state.
    private val deviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
    private val feedConfig = savedStateHandle.get<FeedConfig>("arg_feed_config")!!

    // Kept so a newer list update can cancel one still in flight.
    private var updateJob: Job? = null

    init {
        fetchTaskList()
    }

    private fun fetchTaskList() {
        // Both result branches clear isLoading and set isFetched; on failure the existing task
        // list is left as it is.
        setState(state.copy(isLoading = true))
        viewModelScope.launch {
            when (val result = repository.getTimingTasks(deviceItem.uuid)) {
                is Result.Success -> setState(state.copy(isFetched = true, tasks = result.data.toTaskItemList().toMutableList(), isLoading = false))
                is Result.Failed  -> {
                    sendUiEffect(Toast(getResStr(R.string.read_set_fail)))
                    setState(state.copy(isFetched = true, isLoading = false))
                }
            }
        }
    }

    // Maps every item through the transform, such as UncheckUpdater or the select-all toggle
    // below.
    private fun updateAllTasks(transform: FeedTimingTaskItem.() -> FeedTimingTaskItem) {
        setState(state.copy(tasks = state.tasks.map(transform)))
    }
    private fun updateTaskAt(index: Int, transform: FeedTimingTaskItem.() -> FeedTimingTaskItem) {
        setState(state.copy(tasks = state.tasks
            .toMutableList()
            .apply {
                // Removing and reinserting at the same index replaces one item in place; an index
                // outside the list throws IndexOutOfBoundsException.
                val element = removeAt(index)
                add(index, element.transform())
            }
        ))
    }

    private fun updateTaskList(tasks: List<FeedTimingTaskItem>) {
        setState(state.copy(isLoading = true))
        // Cancelling the earlier job means only the latest request's outcome is applied to state.
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            when (val result = repository.updateTimingTasks(deviceItem.uuid, tasks.toTaskList())) {
                is Result.Success -> {
                    // Success leaves maintenance mode and stores the sent list. For example,
                    // deleting 2 checked tasks out of 5 stores the remaining 3, which are then
                    // unchecked with check mode off.
                    setState(state.copy(isMaintained = false, tasks = tasks.toMutableList(), isLoading = false))
                    updateAllTasks(UncheckUpdater)
                }
                is Result.Failed -> {
                    setState(state.copy(isLoading = false))
                    sendUiEffect(Toast(result.msg))
                }
            }
        }
    }

    override fun onViewIntent(viewIntent: FeedTimingTasksViewIntent) {
        when (viewIntent) {
            is TaskItemClick -> {
                // In maintenance mode a click toggles the item's check. Otherwise it opens details
                // for that position.
                if (state.isMaintained) {
                    updateTaskAt(viewIntent.position) { copy(isChecked = !isChecked) }
                } else viewIntent.rateLimit {
                    sendUiEffect(NavTaskDetails(deviceItem, feedConfig, state.tasks, viewIntent.position))
                }
            }
            is TaskItemSwitchChanged -> {
                // A switch event that matches the stored value is dropped, so no redundant device
                // write is made.
                if (state.tasks[viewIntent.position].isSwitched == viewIntent.isSwitched) return
                updateTaskAt(viewIntent.position) { copy(isSwitched = viewIntent.isSwitched) }
                // Runs after updateTaskAt, so the list sent carries the new switch value.
                updateTaskList(state.tasks)
            }
            is DetailsResult -> setState(state.copy(tasks = viewIntent.newList.toMutableList()))
            BottomButtonClick -> viewIntent.rateLimit {
                if (state.isMaintained) {
                    // Sends the list without the checked items, which deletes them on the device.
                    updateTaskList(state.tasks.filterNot { it.isChecked })
                } else if (state.tasks.size >= feedConfig.maxTimingTask) {
                    sendUiEffect(Toast(getResStr(R.string.max_time_action_over)))
                } else {
                    // No position is passed, unlike the item click, so the details screen opens
                    // for a new task.
                    sendUiEffect(NavTaskDetails(deviceItem, feedConfig, state.tasks))
                }
            }
            TitleLeftButtonClick -> {
                if (state.isMaintained) {
                    // Cancelling maintenance mode also drops every check and hides the checkboxes.
                    setState(state.copy(isMaintained = false))
                    updateAllTasks { copy(isChecked = false, isCheckMode = false) }
                } else {
                    sendUiEffect(Finish)
                }
            }
            TitleRightButtonClick -> {
                if (state.isMaintained) {
                    // Sets every item to the opposite of the isCheckedAll result for the current
                    // list, so pressing it again flips the whole selection back.
                    updateAllTasks { copy(isChecked = !state.tasks.isCheckedAll()) }
                } else if (state.tasks.isEmpty()) {
                    // Maintenance mode isn't entered when there are no tasks to select.
                    sendUiEffect(Toast(getResStr(R.string.data_empty)))
                } else {
                    setState(state.copy(isMaintained = true))
                    updateAllTasks { copy(isCheckMode = true) }
                }
            }
        }
    }
}
