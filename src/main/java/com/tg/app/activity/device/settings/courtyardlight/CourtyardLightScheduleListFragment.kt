/*
 * Shows the courtyard light's timed schedules as a list, with an empty-state view, an add or
 * delete button and a multi-select mode for deleting. The fragment shares CourtyardLightViewModel
 * with its host activity. It sends the view model intents to refresh, add and delete, and it
 * redraws only when the schedule list in the UI state changes. The selection state lives in the
 * public selectMode flag and selectedPositions set. ScheduleAdapter reads and edits both directly,
 * then calls updateActionButtons so the buttons follow what is ticked.
 */
package com.tg.app.activity.device.settings.courtyardlight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixdevex.icam.core.base.ktx.viewLifecycle
import com.ixdevex.icam.core.common.ktx.dp
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.tg.app.databinding.FragmentCourtyardLightScheduleListBinding
import com.tg.appcommon.android.TGAlertDialog
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * 庭院灯定时任务列表页，负责展示、删除和新增庭院灯定时任务。
 */
@AndroidEntryPoint
class CourtyardLightScheduleListFragment : Hilt_CourtyardLightScheduleListFragment<FragmentCourtyardLightScheduleListBinding, CourtyardLightViewModel>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCourtyardLightScheduleListBinding =
        FragmentCourtyardLightScheduleListBinding::inflate

    /**
     * Scoped to the host activity, so every fragment in that activity that uses activityViewModels
     * gets this same instance and state.
     */
    override val viewModel: CourtyardLightViewModel by activityViewModels()

    /**
     * Holds the adapter positions of rows ticked in select mode; both this fragment and
     * ScheduleAdapter change it, and it is emptied on every entry to and exit from select mode.
     */
    val selectedPositions = mutableSetOf<Int>()
    /**
     * When true, rows show checkboxes, row taps toggle selection instead of opening the editor,
     * and btnAdd deletes instead of adding.
     */
    var selectMode = false
    /**
     * Created on first use and kept for the fragment's whole life, so the same adapter is attached
     * again if the view is recreated.
     */
    private val adapter by lazy {
        ScheduleAdapter(this)
    }

    companion object {
        /**
         * @return 定时任务列表页实例
         */
        fun newInstance(): CourtyardLightScheduleListFragment {
            return CourtyardLightScheduleListFragment()
        }

        /**
         * Used as the equality test for distinctUntilChanged, so changes in other parts of the UI
         * state do not rebind the list.
         */
        private fun isSameTimeRanges(
            old: CourtyardLightUiState,
            new: CourtyardLightUiState
        ) = old.timeRanges == new.timeRanges
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        setupRecyclerView()
        // Together with onResume, this sends two refresh requests when the fragment first appears
        // and one on each later return to the foreground.
        viewModel.sendViewIntent(CourtyardLightViewIntent.RefreshTimeList)
    }

    override fun onResume() {
        super.onResume()
        viewModel.sendViewIntent(CourtyardLightViewIntent.RefreshTimeList)
    }

    override fun onCollectUiState() {
        // Only emissions whose timeRanges differ from the previous emission get through.
        viewModel.uiState
            .distinctUntilChanged { old, new -> isSameTimeRanges(old, new) }
            .onEach { state ->
                with(viewBinding) {
                    val timeRanges = state.timeRanges.isNotEmpty()
                    layoutDataEmpty.visibility = if (timeRanges) View.GONE else View.VISIBLE
                    recyclerView.visibility = if (timeRanges) View.VISIBLE else View.GONE
                    btnSelect.visibility = if (timeRanges) View.VISIBLE else View.GONE
                    // When the list becomes empty the adapter keeps its old items, but the hidden
                    // RecyclerView and the empty view cover that.
                    if (timeRanges) adapter.submitList(state.timeRanges)
                }
            }
            .launchWithLifecycle(viewLifecycle)
    }

    override fun onCollectUiEffect() {
        // Only the two toast effects are handled here; any other effect is ignored.
        viewModel.uiEffect.onEach { effect ->
            when (effect) {
                is CourtyardLightEffect.Toast -> showToast(effect.msg)
                is CourtyardLightEffect.BottomToast -> showBottomBlackToast(effect.msg)
                else -> {}
            }
        }.launchWithLifecycle(viewLifecycle)
    }

    private fun setupClickListeners() = with(viewBinding) {
        btnBack.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // In select mode btnAdd acts as delete, and a tap with nothing selected does nothing.
        btnAdd.setOnClickListener {
            if (selectMode) {
                if (selectedPositions.isNotEmpty()) {
                    deleteSelectedSchedules()
                }
            } else {
                val currentCount = viewModel.uiState.value.timeRanges.size
                // Adding is refused once ten or more schedules exist; with 10 entries a toast is
                // shown and the confirm dialog never opens.
                if (currentCount >= 10) {
                    showCenterBlackToast(getResStr(com.appbase.custom.R.string.text_scheduled_reached))
                    return@setOnClickListener
                }
                showAddScheduleDialog()
            }
        }

        btnSelect.setOnClickListener {
            // Leaving select mode through btnSelect also asks for a fresh list before the
            // selection is dropped.
            if (selectMode) {
                viewModel.sendViewIntent(CourtyardLightViewIntent.RefreshTimeList)
                exitSelectMode()
            } else {
                enterSelectMode()
            }
        }

        // updateActionButtons shows tvCancel only while something is selected, so this clears that
        // selection and leaves select mode.
        tvCancel.setOnClickListener {
            if (selectMode) {
                selectedPositions.clear()
                exitSelectMode()
            }
        }
    }

    private fun setupRecyclerView() = with(viewBinding) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemColorDecoration(recyclerView.context, 10.dp))
    }

    private fun showAddScheduleDialog() {
        TGAlertDialog(requireActivity())
            .builder(com.module.appcommon.R.layout.dialog_custom_style7, true, false, 1f, 1f)
            .setCancelable(false)
            .setTitle(getResStr(com.appbase.custom.R.string.text_scheduled_tasks_light_hint))
            .setPositiveButton(getResStr(com.appbase.custom.R.string.text_confirm_add)) {
                // Confirming only sends OpenAddSchedule; the view model decides what happens next.
                viewModel.sendViewIntent(CourtyardLightViewIntent.OpenAddSchedule)
            }
            .setNegativeButton(getResStr(com.appbase.custom.R.string.brirolin_cancel)) {

            }
            .show()
    }

    /**
     * 将 repeat 位掩码转换为「周一，周二，…」格式。
     */
    fun formatRepeatDays(repeat: Int): String {
        // A repeat of 0 is shown as one-time; 127 has all seven low bits set and is shown as every
        // day.
        if (repeat == 0) return getResStr(com.appbase.custom.R.string.text_one_time)
        if (repeat == 127) return getResStr(com.appbase.custom.R.string.area_alarm_mode_plan_every_day)

        val list = mutableListOf<String>()
        // Bit 0x01 maps to Sunday and 0x02 to 0x40 map to Monday through Saturday, but Sunday is
        // listed last; for example 0x03 gives Monday, Sunday, joined with a full-width comma.
        if (repeat and 0x02 != 0) list.add(getResStr(com.appbase.custom.R.string.text_monday))
        if (repeat and 0x04 != 0) list.add(getResStr(com.appbase.custom.R.string.text_tuesday))
        if (repeat and 0x08 != 0) list.add(getResStr(com.appbase.custom.R.string.text_wednesday))
        if (repeat and 0x10 != 0) list.add(getResStr(com.appbase.custom.R.string.text_thursday))
        if (repeat and 0x20 != 0) list.add(getResStr(com.appbase.custom.R.string.text_friday))
        if (repeat and 0x40 != 0) list.add(getResStr(com.appbase.custom.R.string.text_saturday))
        if (repeat and 0x01 != 0) list.add(getResStr(com.appbase.custom.R.string.text_sunday))
        return list.joinToString("，")
    }

    private fun deleteSelectedSchedules() {
        if (selectedPositions.isEmpty()) return
        // Sorted ascending, so the view model gets the positions in order whatever order they were
        // tapped in.
        val positions = selectedPositions.sorted()
        viewModel.sendViewIntent(CourtyardLightViewIntent.DeleteSchedules(positions))
        // Clearing the selection is safe here because the intent already holds its own sorted
        // copy.
        exitSelectMode()
    }

    private fun enterSelectMode() = with(viewBinding) {
        selectMode = true
        selectedPositions.clear()
        // A full rebind is needed because every row's checkbox visibility and checked state depend
        // on selectMode.
        adapter.notifyDataSetChanged()
        updateActionButtons()
    }

    private fun exitSelectMode() = with(viewBinding) {
        selectMode = false
        selectedPositions.clear()
        adapter.notifyDataSetChanged()
        updateActionButtons()
    }

    /**
     * Public because the adapter calls it after each toggle. In select mode with items ticked,
     * btnSelect is hidden and tvCancel is shown. In select mode with nothing ticked, btnSelect
     * stays visible as the way out. Outside select mode, btnAdd reads add again.
     */
    fun updateActionButtons() = with(viewBinding) {
        val hasItems = viewModel.uiState.value.timeRanges.isNotEmpty()
        if (selectMode) {
            if (selectedPositions.isNotEmpty()) {
                btnAdd.text = getResStr(com.appbase.custom.R.string.message_delete_selected)
                btnSelect.visibility = View.GONE
                tvCancel.visibility = View.VISIBLE
            } else {
                btnAdd.text = getResStr(com.appbase.custom.R.string.message_delete_selected)
                btnSelect.visibility = if (hasItems) View.VISIBLE else View.GONE
                tvCancel.visibility = View.GONE
            }
        } else {
            btnAdd.text = getResStr(com.appbase.custom.R.string.add)
            btnSelect.visibility = if (hasItems) View.VISIBLE else View.GONE
            tvCancel.visibility = View.GONE
        }
    }
}
