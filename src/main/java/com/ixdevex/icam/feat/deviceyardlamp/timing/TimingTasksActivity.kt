/*
 * Lists the yard lamp's timing tasks for one device and passes user actions to
 * TimingTasksViewModel. The uuid comes from the starting intent and is sent with OnResume on each
 * resume, so the list reloads after returning from the details screen. Row taps, switch toggles,
 * title bar buttons and the bottom button become view intents. The state sets the title icons, the
 * bottom button, the empty view, the rows and the loading indicator. The NavTimingDetail effect
 * opens TimingDetailsActivity with the uuid, the list and the chosen index.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.TitleBar
import com.ixdevex.icam.core.common.bundle.delegates.StringExtras
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.feat.deviceyardlamp.R
import com.ixdevex.icam.feat.deviceyardlamp.databinding.ActivityLampTimingTasksBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach
import com.appbase.custom.R as CustomR

/** The yard lamp's timed switchings, from the lamp settings. */
@AndroidEntryPoint
class TimingTasksActivity : Hilt_TimingTasksActivity<ActivityLampTimingTasksBinding, TimingTasksViewModel>() {

    override val bindingInflater: (LayoutInflater) -> ActivityLampTimingTasksBinding =
        ActivityLampTimingTasksBinding::inflate

    override val viewModel: TimingTasksViewModel by viewModels()

    val uuid: String by StringExtras(ARG_DEVICE_UUID)

    /**
     * The positions handed to these callbacks are the holder's adapter positions read at click
     * time.
     */
    private val tasksAdapter = TasksAdapter(
        onClick = { viewModel.sendViewIntent(TimingTasksViewIntent.OnItemClick(it)) },
        onSwitch = { position, isOpened ->
            viewModel.sendViewIntent(TimingTasksViewIntent.OnItemSwitchClicked(position, isOpened))
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.setTitle(getResStr(R.string.lamp_timing_title))
        viewBinding.tasks.layoutManager = LinearLayoutManager(this)
        viewBinding.tasks.adapter = tasksAdapter
        viewBinding.submit.setOnClickListener { viewModel.sendViewIntent(TimingTasksViewIntent.OnBottomBtnClicked) }
    }

    override fun onResume() {
        super.onResume()
        // Read again after the details screen saved a task.
        viewModel.sendViewIntent(TimingTasksViewIntent.OnResume(uuid))
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        viewModel.sendViewIntent(TimingTasksViewIntent.OnTitleBarLeftClick)
    }

    override fun onRightClick(titleBar: TitleBar?) {
        viewModel.sendViewIntent(TimingTasksViewIntent.OnTitleBarRightClick)
    }

    override fun onCollectUiState() {
        viewModel.uiState.onEach {
            titleBar.setLeftIcon(it.titleBarLeftIconRes)
            titleBar.setRightIcon(it.titleBarRightIconRes)
            viewBinding.submit.setText(it.submitTextRes)
            viewBinding.submit.isEnabled = it.submitEnabled
            viewBinding.submit.setBackgroundResource(it.submitBackgroundRes)
            // The empty view waits for initialized, so it does not show before the first load has
            // answered.
            viewBinding.empty.visibility = if (it.initialized && it.timingTasks.isEmpty()) View.VISIBLE else View.GONE
            // Every state emission calls this, including loading changes, so the adapter's own
            // equality check is what spares it needless rebinds.
            tasksAdapter.submit(it.timingTasks, it.isDeleteMode)
            if (it.isLoadingShowing) showLoading() else hideLoading()
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                TimingTasksUiEffect.Finish -> finish()
                is TimingTasksUiEffect.Toast -> showToast(it.msg)
                is TimingTasksUiEffect.NavTimingDetail -> TimingDetailsActivity.starter(this, it.uuid, it.tasks, it.targetIndex)
            }
        }.launchInLifecycle(lifecycle)
    }

    /** One row a switching: its times, its days, its switch, and its check box in delete mode. */
    private class TasksAdapter(
        private val onClick: (Int) -> Unit,
        private val onSwitch: (Int, Boolean) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<LampTimingTask> = emptyList()
        private var deleteMode = false

        fun submit(list: List<LampTimingTask>, isDeleteMode: Boolean) {
            // An equal list in the same mode rebinds nothing. Otherwise every row rebinds, since
            // positions are not diffed.
            if (list == items && isDeleteMode == deleteMode) return
            items = list
            deleteMode = isDeleteMode
            notifyDataSetChanged()
        }

        /**
         * The holder keeps no view fields, because onBindViewHolder looks the views up each time.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_lamp_timing_task, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.time).text = item.timeRange.toHHmm()
            view.findViewById<TextView>(R.id.days).text = describeDays(item.repeat)
            view.findViewById<CheckBox>(R.id.checkBox).apply {
                visibility = if (deleteMode) View.VISIBLE else View.GONE
                isChecked = item.isChecked
            }
            view.findViewById<SwitchCompat>(R.id.switchButton).apply {
                visibility = if (deleteMode) View.GONE else View.VISIBLE
                // The listener is removed before isChecked is set, so binding a recycled row
                // doesn't report the bound value to onSwitch as a user toggle.
                setOnCheckedChangeListener(null)
                isChecked = item.enabled
                // bindingAdapterPosition is read when the switch is toggled, so the position stays
                // correct if rows shift after binding.
                setOnCheckedChangeListener { _, isChecked -> onSwitch(holder.bindingAdapterPosition, isChecked) }
            }
            view.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = items.size

        /** Bit i of repeat is the i-th day of the weeks array; no day is one time only. */
        private fun describeDays(repeat: Int): String {
            // With repeat 3, the first two day names are kept and joined with commas. With repeat
            // 0, none are kept, which reads as one time.
            val days = CustomR.array.weeks.getResStrList().filterIndexed { index, _ -> repeat and (1 shl index) != 0 }
            return when {
                days.isEmpty() -> getResStr(CustomR.string.text_one_time)
                // Seven or more matching days read as every day instead of a list.
                days.size >= 7 -> getResStr(CustomR.string.area_alarm_mode_plan_every_day)
                else -> days.joinToString(",")
            }
        }
    }

    companion object {
        // Same key string as LampSettingActivity.ARG_DEVICE_UUID.
        const val ARG_DEVICE_UUID = "arg_device_uuid"

        /**
         * The default context is the top activity, so callers can omit it.
         */
        fun starter(context: Context = ActivityUtils.getTopActivity(), uuid: String) {
            context.startActivity(Intent(context, TimingTasksActivity::class.java).putExtra(ARG_DEVICE_UUID, uuid))
        }
    }
}
