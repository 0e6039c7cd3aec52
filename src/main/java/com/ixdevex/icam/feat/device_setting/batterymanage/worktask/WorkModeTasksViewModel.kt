/*
 * Keeps the screen state for a device's list of work-mode tasks and turns each view intent into a
 * state change, a one-off UI effect, or a save of the whole task list to the device. The device
 * and its WorkModeConfig are read from SavedStateHandle at construction. Every save is built from
 * workModeConfig with a new taskList. In normal mode a tap opens task details; in maintain mode
 * (isMaintained) a tap toggles a check and the bottom button deletes the checked tasks. Saves go
 * through updateTaskList, which cancels any save still running and sets isLoading around the
 * repository call.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.work.DeviceWorkRepository
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class WorkModeTasksViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val deviceWorkRepository: DeviceWorkRepository,
) : MviViewModel<WorkTasksViewIntent, WorkTasksUiState, WorkTasksUiEffect>(
    initState = { WorkTasksUiState() }
) {

    companion object {
        /**
         * Adding is refused once the list holds this many tasks, so with 5 tasks the bottom button
         * shows a toast instead of opening details.
         */
        const val MAX_TASK_COUNT = 5
    }

    // The !! makes construction throw if the screen was opened without this argument.
    private val deviceItem: DeviceItem = savedStateHandle["arg_device_item"]!!
    // Replaced only after a successful save or a details result, so it always reflects the last
    // config known to the device or editor.
    private var workModeConfig: WorkModeConfig = savedStateHandle["arg_work_mode_config"]!!

    // Lets a newer save cancel the one before it.
    private var updateJob: Job? = null

    init {
        applyWorkModeConfig(workModeConfig)
    }

    internal fun updateTaskStates(update: WorkTaskUiState.() -> WorkTaskUiState) {
        setState(
            state.copy(
                taskList = state.taskList.map(update)
            )
        )
    }

    // Removing and re-inserting at the same index keeps the order; position must be within 0 until
    // size, or removeAt throws.
    private fun updateTaskAt(position: Int, update: WorkTaskUiState.() -> WorkTaskUiState) {
        val newList = state.taskList.toMutableList()
        val taskItem = newList.removeAt(position)
        newList.add(position, update(taskItem))
        setState(
            state.copy(
                taskList = newList
            )
        )
    }

    // Only the task list is replaced; isMaintained and isLoading are left as they are.
    fun applyWorkModeConfig(workModeConfig: WorkModeConfig) {
        setState(
            state.copy(
                taskList = workModeConfig.taskList.toWorkTaskUiStateList()
            )
        )
    }

    override fun onViewIntent(viewIntent: WorkTasksViewIntent) {
        when (viewIntent) {
            WorkTasksViewIntent.BottomButtonClick -> {
                if (state.isMaintained) {
                    // Deletion is a save of the unchecked tasks, so with 3 tasks of which 1 is
                    // checked, the 2 others are sent; the screen only drops the task once the save
                    // succeeds.
                    state.taskList.filterNot { it.isChecked }.updateTaskList()
                } else {
                    if (state.taskList.size >= MAX_TASK_COUNT) {
                        sendUiEffect(WorkTasksUiEffect.Toast(getResStr(R.string.max_time_action_over)))
                    } else {
                        sendUiEffect(WorkTasksUiEffect.NavTaskDetails(deviceItem, workModeConfig))
                    }
                }
            }

            // Leaves maintain mode and clears every check, or, in normal mode, closes the screen
            // and passes back the current config.
            WorkTasksViewIntent.TitleLeftButtonClick -> {
                if (state.isMaintained) {
                    setState(
                        state.copy(
                            isMaintained = false
                        )
                    )
                    updateTaskStates {
                        copy(
                            isMaintained = false,
                            isChecked = false
                        )
                    }
                } else {
                    sendUiEffect(WorkTasksUiEffect.Finish(workModeConfig))
                }
            }

            WorkTasksViewIntent.TitleRightButtonClick -> {
                // Read before the update, so each press flips the whole list: all checked become
                // unchecked, otherwise all become checked.
                val isCheckedAll = state.taskList.isCheckedAll()
                if (state.isMaintained) {
                    updateTaskStates {
                        copy(
                            isChecked = !isCheckedAll
                        )
                    }
                } else {
                    // Maintain mode cannot be entered with no tasks.
                    if (state.taskList.isEmpty()) {
                        sendUiEffect(WorkTasksUiEffect.Toast(getResStr(R.string.data_empty)))
                    } else {
                        setState(
                            state.copy(
                                isMaintained = true
                            )
                        )
                        // The flag is copied into each task as well as the screen state, so rows
                        // can render in maintain mode.
                        updateTaskStates {
                            copy(
                                isMaintained = true
                            )
                        }
                    }
                }
            }

            is WorkTasksViewIntent.TaskItemClick -> {
                if (state.isMaintained) {
                    updateTaskAt(viewIntent.position) {
                        copy(
                            isChecked = !isChecked
                        )
                    }
                } else {
                    sendUiEffect(
                        WorkTasksUiEffect.NavTaskDetails(
                            deviceItem,
                            workModeConfig,
                            viewIntent.position
                        )
                    )
                }
            }

            is WorkTasksViewIntent.TaskItemSwitchChanged -> {
                // Ignores a switch event that matches the stored value, which avoids a redundant
                // save.
                if (state.taskList[viewIntent.position].isSwitched == viewIntent.isSwitched) {
                    return
                }
                updateTaskAt(viewIntent.position) {
                    copy(
                        isSwitched = viewIntent.isSwitched
                    )
                }
                // state.taskList already holds the flipped switch here, so the save carries it; a
                // failed save sets it back.
                state.taskList.updateTaskList()
            }

            is WorkTasksViewIntent.DetailsResult -> {
                // Stored before being applied so later saves start from the edited config.
                workModeConfig = viewIntent.workModeConfig
                applyWorkModeConfig(viewIntent.workModeConfig)
            }

            WorkTasksViewIntent.OnBackground -> {
                sendUiEffect(WorkTasksUiEffect.Finish(workModeConfig))
            }
        }
    }

    private fun List<WorkTaskUiState>.updateTaskList() {
        // Only the task list is replaced; all other fields of the last saved config are kept.
        val newConfig = workModeConfig.copy(
            taskList = toWorkTaskList()
        )
        setState(
            state.copy(
                isLoading = true
            )
        )
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            val result = deviceWorkRepository.setWorkModeConfig(deviceItem.uuid, newConfig)
            when (result) {
                is Result.Success -> {
                    // Updated only on success, so the failure path can revert to the previous
                    // saved switches.
                    workModeConfig = newConfig
                    setState(
                        state.copy(
                            isMaintained = false,
                            taskList = this@updateTaskList
                        )
                    )
                    // Leaves maintain mode and clears checks once a save has succeeded.
                    updateTaskStates {
                        copy(
                            isMaintained = false,
                            isChecked = false
                        )
                    }
                }
                is Result.Failed -> {
                    // Switches return to the last saved config, keeping the current selection.
                    val savedTasks = workModeConfig.taskList.toWorkTaskUiStateList()
                    setState(
                        state.copy(
                            taskList = state.taskList.mapIndexed { index, task ->
                                task.copy(isSwitched = savedTasks.getOrNull(index)?.isSwitched ?: task.isSwitched)
                            }
                        )
                    )
                    // The repository's failure message is shown as is.
                    sendUiEffect(WorkTasksUiEffect.Toast(result.msg))
                }
            }
            // Runs after either result so the loading state is cleared.
            setState(
                state.copy(
                    isLoading = false
                )
            )
        }
    }

}
