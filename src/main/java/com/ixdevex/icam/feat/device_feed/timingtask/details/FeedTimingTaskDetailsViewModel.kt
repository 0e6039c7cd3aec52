/*
 * Edits one timed feeding task for a device: either an existing entry of a task list passed in
 * through saved state, or a new switched-on entry added to the end of that list. The init block
 * picks the task and copies its fields into UI state, and the view intents then change picker
 * visibility and the edited fields in state only. On the title right button, the edited fields are
 * written back into the list at the same index. The list is then checked for time clashes and the
 * whole list is sent to the repository. Success finishes with the new list, while a clash or a
 * failure shows a toast.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.appbase.custom.R
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.mvi2.setState
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.FeedRepository
import com.ixdevex.icam.data.device_feed.model.DateItem
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTaskItem
import com.ixdevex.icam.feat.device_feed.timingtask.toTaskList
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class FeedTimingTaskDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: FeedRepository
) : MviViewModel<FeedTimingTaskDetailsViewIntent, FeedTimingTaskDetailsUiState, FeedTimingTaskDetailsUiEffect>(
    initState = Companion::initialState
) {

    val deviceItem: DeviceItem = savedStateHandle["arg_device_item"]!!

    val feedConfig: FeedConfig = savedStateHandle["arg_feed_config"]!!

    /**
     * Held as a mutable list so the edited or new task can be put in place before the whole list
     * is saved.
     */
    private val taskList: MutableList<FeedTimingTaskItem> = savedStateHandle.get<List<FeedTimingTaskItem>>("arg_timing_task_list")!!.toMutableList()

    /**
     * A missing position means a new task is being created rather than an existing one edited.
     */
    private val updatePosition: Int? = savedStateHandle["arg_update_position"]

    private var currentItem: FeedTimingTaskItem

    private var job: Job? = null

    init {
        // A position outside the list also falls back to a new task; for example, position 5 in a
        // list of 3 appends a fourth item.
        if (updatePosition != null && taskList.indices.contains(updatePosition)) {
            currentItem = taskList[updatePosition]
        } else {
            currentItem = FeedTimingTaskItem(isSwitched = true)
            taskList.add(currentItem)
        }

        setState {
            copy(
                time = currentItem.time,
                amount = currentItem.amount,
                maxFeedAmount = feedConfig.maxFeedAmount,
                repeatList = currentItem.repeatList
            )
        }
    }

    override fun onViewIntent(viewIntent: FeedTimingTaskDetailsViewIntent) {
        when(viewIntent) {
            FeedTimingTaskDetailsViewIntent.TitleRightButtonClick -> {
                // The index is read before currentItem is replaced, because the updated copy is a
                // different object from the one held in the list.
                val index = taskList.indexOf(currentItem)

                currentItem = currentItem.copy(
                    time = state.time,
                    repeatList = state.repeatList,
                    amount = state.amount
                )

                // Replacing at the same index keeps the task order and keeps currentItem inside
                // taskList, which hasTimeConflict needs so it can skip the task by identity.
                taskList.removeAt(index)
                taskList.add(index, currentItem)
                updateTaskList(taskList)
            }
            FeedTimingTaskDetailsViewIntent.TimeClick ->
                setState { copy(isTimePickerShowing = true) }
            is FeedTimingTaskDetailsViewIntent.TimePickerConfirm ->
                setState { copy(time = "${viewIntent.hour}:${viewIntent.minute}:00", isTimePickerShowing = false) }
            FeedTimingTaskDetailsViewIntent.TimePickerDisappear ->
                setState { copy(isTimePickerShowing = false) }
            FeedTimingTaskDetailsViewIntent.FeedAmountClick ->
                setState { copy(isFeedAmountPickerShowing = true) }
            is FeedTimingTaskDetailsViewIntent.FeedAmountPickerAffirm ->
                setState { copy(amount = viewIntent.amount, isFeedAmountPickerShowing = false) }
            FeedTimingTaskDetailsViewIntent.FeedAmountPickerDisappear ->
                setState { copy(isFeedAmountPickerShowing = false) }
            is FeedTimingTaskDetailsViewIntent.DateItemClick ->
                updateDateItem(viewIntent.position) { toggleRepeat(it) }
        }
    }

    private fun updateTaskList(newList: List<FeedTimingTaskItem>) {
        // The check reads taskList and currentItem, which already hold the edited task, so on a
        // clash the edit stays in the list but nothing is sent.
        if (hasTimeConflict()) {
            sendUiEffect(FeedTimingTaskDetailsUiEffect.Toast(getResStr(R.string.timing_task_repetition)))
            return
        }

        setState { copy(isLoading = true) }
        // Cancelling the earlier save means only the latest request sets the result effects.
        job?.cancel()
        job = viewModelScope.launch {
            val res = repository.updateTimingTasks(deviceItem.uuid, newList.toTaskList())
            // Loading is cleared before either outcome is reported.
            setState { copy(isLoading = false) }
            when(res) {
                is Result.Success -> sendUiEffect(FeedTimingTaskDetailsUiEffect.Finish(newList))
                is Result.Failed -> sendUiEffect(FeedTimingTaskDetailsUiEffect.Toast(res.msg))
            }
        }
    }

    private fun updateDateItem(position: Int, update: (DateItem) -> DateItem) {
        val newList = ArrayList(state.repeatList)
        // Removing and re-adding at the same position replaces one day in place; a position
        // outside repeatList throws.
        newList.add(position, update(newList.removeAt(position)))
        setState { copy(repeatList = newList) }
    }

    // Another task at the same time conflicts unless both have repeat flags that don't overlap.
    fun hasTimeConflict(): Boolean {
        taskList.forEach { task ->
            if (task !== currentItem && task.time == currentItem.time) {
                val thisRepeat = task.repeatFlag
                val currentRepeat = currentItem.repeatFlag
                // A flag of 0 clashes with any task at that time; flags 0b0011 and 0b0100 share no
                // bit, so there is no clash, while 0b0011 and 0b0010 give 2, which is a clash.
                if (thisRepeat == 0 || currentRepeat == 0 || (thisRepeat and currentRepeat) > 0)
                    return true
            }
        }

        return false
    }

    private companion object {
        /**
         * Passed to the base class as a function reference for its starting state.
         */
        fun initialState(): FeedTimingTaskDetailsUiState {
            return FeedTimingTaskDetailsUiState()
        }

        fun toggleRepeat(dateItem: DateItem): DateItem {
            return dateItem.copy(isRepeat = ! dateItem.isRepeat)
        }
    }
}
