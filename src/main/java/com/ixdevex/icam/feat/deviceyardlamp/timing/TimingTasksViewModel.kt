/*
 * Runs the timing task screen in MVI style: onViewIntent turns each intent into setState changes
 * or one-off effects, and repository calls run in viewModelScope behind the loading flag. Writes
 * always send the whole list through updateTasks, so the list in state is both what is shown and
 * what the lamp receives. setTasks and setDeleteMode are the only places that replace that list.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_yardlamp.DefaultLampSettingRepository
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.feat.deviceyardlamp.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.appbase.custom.R as CustomR

/**
 * The yard lamp's timed switchings: read on each resume, switched one by one, checked and deleted
 * in delete mode; the bottom button adds one in the details screen.
 */
@HiltViewModel
class TimingTasksViewModel @Inject constructor(
    private val repository: DefaultLampSettingRepository
) : MviViewModel<TimingTasksViewIntent, TimingTasksUiState, TimingTasksUiEffect>({ TimingTasksUiState() }) {

    // Device id for every repository call and navigation; empty until the first OnResume and
    // replaced on each resume.
    private var uuid: String = ""

    override fun onViewIntent(viewIntent: TimingTasksViewIntent) {
        when (viewIntent) {
            is TimingTasksViewIntent.OnResume -> {
                uuid = viewIntent.uuid
                fetchTasks()
            }

            TimingTasksViewIntent.OnBottomBtnClicked -> {
                if (state.isDeleteMode) {
                    // Sends the unchecked tasks as the new full list; the screen keeps the checked
                    // rows until the lamp accepts it. With nothing checked the same list is
                    // resent.
                    updateTasks(state.timingTasks.filterNot { it.isChecked }, leaveDeleteMode = true)
                } else {
                    // Passes the list size as the position, one past the last index (3 for three
                    // tasks), where OnItemClick passes an existing index.
                    sendUiEffect(TimingTasksUiEffect.NavTimingDetail(uuid, state.timingTasks, state.timingTasks.size))
                }
            }

            TimingTasksViewIntent.OnTitleBarLeftClick -> {
                if (state.isDeleteMode) setDeleteMode(false) else sendUiEffect(TimingTasksUiEffect.Finish)
            }

            TimingTasksViewIntent.OnTitleBarRightClick -> {
                if (state.isDeleteMode) {
                    // Reads isAllChecked before the change, so the click toggles select-all.
                    val checked = !state.isAllChecked
                    setTasks(state.timingTasks.map { it.copy(isChecked = checked) })
                } else if (state.timingTasks.isNotEmpty()) {
                    setDeleteMode(true)
                }
            }

            is TimingTasksViewIntent.OnItemSwitchClicked -> {
                val task = state.timingTasks.getOrNull(viewIntent.position) ?: return
                // Skips the repository call when the switch reports the state the task already
                // has.
                if (task.enabled == viewIntent.isOpened) return
                updateTasks(state.timingTasks.toMutableList().apply {
                    set(viewIntent.position, task.copy(enabled = viewIntent.isOpened))
                }, leaveDeleteMode = false)
            }

            is TimingTasksViewIntent.OnItemClick -> {
                val task = state.timingTasks.getOrNull(viewIntent.position) ?: return
                if (state.isDeleteMode) {
                    setTasks(state.timingTasks.toMutableList().apply {
                        set(viewIntent.position, task.copy(isChecked = !task.isChecked))
                    })
                } else {
                    sendUiEffect(TimingTasksUiEffect.NavTimingDetail(uuid, state.timingTasks, viewIntent.position))
                }
            }
        }
    }

    private fun fetchTasks() {
        setState(state.copy(isLoadingShowing = true))
        viewModelScope.launch {
            // Runs after the suspension, so each setState copies the state as it is then and keeps
            // changes made while waiting.
            when (val result = repository.getTimingTasks(uuid)) {
                is Result.Success -> {
                    setState(state.copy(initialized = true, isLoadingShowing = false))
                    setDeleteMode(false, result.data)
                }
                is Result.Failed -> {
                    // The old list stays and the screen still counts as initialized; the toast is
                    // the only sign of the failure.
                    setState(state.copy(initialized = true, isLoadingShowing = false))
                    sendUiEffect(TimingTasksUiEffect.Toast(getResStr(CustomR.string.read_set_fail)))
                }
            }
        }
    }

    /** Sends the whole list; a list kept in place is shown at once and put back if the lamp refuses it. */
    private fun updateTasks(tasks: List<LampTimingTask>, leaveDeleteMode: Boolean) {
        // Taken before any change, as the list to restore if an in-place update is refused.
        val previous = state.timingTasks
        setState(state.copy(isLoadingShowing = true))
        // A deletion does not touch the list yet, so its checked rows stay visible until the
        // reply.
        if (!leaveDeleteMode) setTasks(tasks)
        viewModelScope.launch {
            val sent = tasks.map { it.copy(isChecked = false) }
            when (val result = repository.setTimingTasks(uuid, sent)) {
                is Result.Success -> {
                    setState(state.copy(isLoadingShowing = false))
                    // A deletion leaves delete mode with what was sent: tasks A, B, C with A and C
                    // checked end as just B, unchecked. An in-place update stores its list again,
                    // overwriting edits made while waiting.
                    if (leaveDeleteMode) setDeleteMode(false, sent) else setTasks(tasks)
                }
                is Result.Failed -> {
                    setState(state.copy(isLoadingShowing = false))
                    // A failed deletion stays in delete mode with its checks intact.
                    if (!leaveDeleteMode) setTasks(previous)
                    sendUiEffect(TimingTasksUiEffect.Toast(result.msg.ifEmpty { getResStr(CustomR.string.setting_fail) }))
                }
            }
        }
    }

    private fun setTasks(tasks: List<LampTimingTask>) {
        setState(state.copy(timingTasks = tasks))
        // Delete mode ties submitEnabled to the checks, read from the state after the new list is
        // stored; outside delete mode submitEnabled keeps its value.
        if (state.isDeleteMode) {
            setState(state.copy(submitEnabled = state.isBeChecked))
        }
    }

    /** Delete mode swaps the title icons and turns the add button into a delete button. */
    private fun setDeleteMode(deleteMode: Boolean, tasks: List<LampTimingTask> = state.timingTasks) {
        // A fresh default state supplies the normal icons, text and background, so leaving delete
        // mode restores the values the screen starts with.
        val defaults = TimingTasksUiState()
        val unchecked = tasks.map { it.copy(isChecked = false) }
        setState(
            if (deleteMode) state.copy(
                isDeleteMode = true,
                timingTasks = unchecked,
                titleBarLeftIconRes = CustomR.drawable.ic_brirolin_global_icon_close_lockbell,
                titleBarRightIconRes = CustomR.drawable.circular_checkbox_selector,
                submitTextRes = R.string.lamp_timing_delete,
                submitEnabled = false,
                submitBackgroundRes = CustomR.drawable.global_rounded_btn_red_background,
            ) else state.copy(
                isDeleteMode = false,
                timingTasks = unchecked,
                titleBarLeftIconRes = defaults.titleBarLeftIconRes,
                titleBarRightIconRes = defaults.titleBarRightIconRes,
                submitTextRes = defaults.submitTextRes,
                submitEnabled = true,
                submitBackgroundRes = defaults.submitBackgroundRes,
            )
        )
    }
}
