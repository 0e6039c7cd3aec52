/*
 * Edits one timed lamp switching and saves it through TimingDetailsViewModel. The starter stores
 * the full task list as a global object and passes the device uuid and the target index as extras.
 * onCreate reads them back and sends OnInitialize, using the list size as the default index, so a
 * missing index means a new task added at the end. Taps become view intents. The view model's
 * state drives the two time labels, the loading indicator and which picker opens, and its Finish
 * and Toast effects close the screen or show a message.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.TitleBar
import com.ixdevex.icam.core.common.bundle.delegates.StringExtras
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.widget.picker.OnTimePickerListener
import com.ixdevex.icam.core.widget.picker.TimePicker
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.feat.deviceyardlamp.R
import com.ixdevex.icam.feat.deviceyardlamp.databinding.ActivityLampTimingDetailsBinding
import com.tg.appcommon.android.TGApplicationBase
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/** One timed switching of the yard lamp: its light-up and light-off times and its days. */
@AndroidEntryPoint
class TimingDetailsActivity : Hilt_TimingDetailsActivity<ActivityLampTimingDetailsBinding, TimingDetailsViewModel>() {

    override val bindingInflater: (LayoutInflater) -> ActivityLampTimingDetailsBinding =
        ActivityLampTimingDetailsBinding::inflate

    override val viewModel: TimingDetailsViewModel by viewModels()

    /**
     * The key comes from TimingTasksActivity, so both screens read the uuid under the same extra
     * name.
     */
    val uuid: String by StringExtras(TimingTasksActivity.ARG_DEVICE_UUID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.setTitle(getResStr(R.string.lamp_timing_title))
        titleBar.setRightIcon(com.appbase.custom.R.drawable.circular_checkbox_selector)
        viewBinding.upTime.setOnClickListener { pickTime(true) }
        viewBinding.downTime.setOnClickListener { pickTime(false) }
        viewBinding.days.setOnClickListener { viewModel.sendViewIntent(TimingDetailsViewIntent.OnSelectWeekClick) }
        // If the global object is missing, the list is empty, so the screen edits a fresh default
        // task that saving adds as the only entry.
        val tasks = TGApplicationBase.getInstance().getGlobalObjectT<List<LampTimingTask>>(EXT_TASKS) ?: emptyList()
        // Without ARG_TARGET_INDEX the index is tasks.size, one past the end. With three tasks it
        // is 3, getOrNull finds nothing, the view model starts from a default LampTimingTask, and
        // save appends it.
        viewModel.sendViewIntent(TimingDetailsViewIntent.OnInitialize(uuid, tasks, intent.getIntExtra(ARG_TARGET_INDEX, tasks.size)))
    }

    /**
     * The type intent goes first, so the view model knows which end of the range the picked time
     * replaces before the picker opens.
     */
    private fun pickTime(isUp: Boolean) {
        viewModel.sendViewIntent(TimingDetailsViewIntent.OnTimingType(isUp))
        viewModel.sendViewIntent(TimingDetailsViewIntent.OnTimingTimeClick)
    }

    override fun onRightClick(titleBar: TitleBar?) {
        viewModel.sendViewIntent(TimingDetailsViewIntent.OnRightClick)
    }

    override fun onCollectUiState() {
        viewModel.uiState.onEach {
            viewBinding.upTime.text = it.timingTask.timeRange.from.toHHmm()
            viewBinding.downTime.text = it.timingTask.timeRange.to.toHHmm()
            if (it.isLoadingShowing) showLoading() else hideLoading()
        }.launchInLifecycle(lifecycle)
        // distinctUntilChanged opens the picker only when the flag turns from false to true, not
        // on every state emission while it stays true. The view model clears the flag on confirm
        // or dismiss, so the next tap can open the picker again.
        viewModel.uiState.map { it.isTimePickerShowing }.distinctUntilChanged().onEach {
            if (it) showTimePicker()
        }.launchInLifecycle(lifecycle)
        viewModel.uiState.map { it.isWeekPickerShowing }.distinctUntilChanged().onEach {
            // The items are copied because the dialog flips isChecked on them in place. Without
            // the copy, ticking would change the objects held in the view model's state.
            if (it) showWeekPicker(viewModel.state.pickerWeeks.map { week -> week.copy() })
        }.launchInLifecycle(lifecycle)
    }

    private fun showTimePicker() {
        TimePicker().apply {
            onTimePickerListener = object : OnTimePickerListener {
                override fun onSubmit(hour: String, minute: String) {
                    viewModel.sendViewIntent(TimingDetailsViewIntent.OnTimerConfirm(hour, minute))
                }

                override fun onCancel() {
                    viewModel.sendViewIntent(TimingDetailsViewIntent.OnTimerPickerDismiss)
                }
            }
        }.show(supportFragmentManager, "time_picker")
    }

    /**
     * Ticks change only these local items. OK sends the whole list and the checked subset, so the
     * view model can rebuild the repeat bits by position. The dismiss listener runs after OK as
     * well as after a cancel, so the showing flag is cleared either way.
     */
    private fun showWeekPicker(weeks: List<com.ixdevex.icam.core.widget.picker.WeekPickerItem>) {
        AlertDialog.Builder(this)
            .setMultiChoiceItems(weeks.map { it.name }.toTypedArray(), weeks.map { it.isChecked }.toBooleanArray()) { _, which, isChecked ->
                weeks[which].isChecked = isChecked
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel.sendViewIntent(TimingDetailsViewIntent.OnWeekPickerConfirm(weeks, weeks.filter { it.isChecked }))
            }
            .setOnDismissListener { viewModel.sendViewIntent(TimingDetailsViewIntent.OnWeekPickerDismiss) }
            .show()
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                // This screen shares TimingTasksUiEffect with the task list, and NavTimingDetail
                // does nothing here.
                TimingTasksUiEffect.Finish -> finish()
                is TimingTasksUiEffect.Toast -> showToast(it.msg)
                is TimingTasksUiEffect.NavTimingDetail -> Unit
            }
        }.launchInLifecycle(lifecycle)
    }

    companion object {
        private const val ARG_TARGET_INDEX = "arg_target_index"

        // The list goes by a global object, as the home pages hand on their device lists.
        private const val EXT_TASKS = "ext_lamp_timing_tasks"

        /**
         * The tasks travel as a global object, not as an extra, and are copied into a new
         * ArrayList, so later changes to the caller's list don't reach this screen. The default
         * context is the top activity.
         */
        fun starter(context: Context = ActivityUtils.getTopActivity(), uuid: String, tasks: List<LampTimingTask>, targetIndex: Int) {
            TGApplicationBase.getInstance().putOrReplaceGlobalObjectT(EXT_TASKS, ArrayList(tasks))
            context.startActivity(
                Intent(context, TimingDetailsActivity::class.java)
                    .putExtra(TimingTasksActivity.ARG_DEVICE_UUID, uuid)
                    .putExtra(ARG_TARGET_INDEX, targetIndex)
            )
        }
    }
}
