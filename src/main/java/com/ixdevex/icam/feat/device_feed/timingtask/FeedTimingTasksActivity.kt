/*
 * Lists a feeder's timed feedings and turns every action into a view intent: row taps, switch
 * flips, both title buttons, the bottom button, and the list the details screen returns. One
 * collector redraws everything from each state: the rows, the right title text, the bottom button
 * text and the loading dialog. The maintained flag swaps the edit and add labels for select all
 * and delete. Effects close the screen, show a toast, or open the details screen with the tasks
 * and the position to update.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

import android.app.Activity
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
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.databinding.ActivityFeedTimingTasksBinding
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsActivity
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

/**
 * The feeder's timed feedings: each with its switch; edit mode checks rows to delete them, the
 * bottom button adds one or deletes the checked ones.
 */
@AndroidEntryPoint
class FeedTimingTasksActivity :
    Hilt_FeedTimingTasksActivity<ActivityFeedTimingTasksBinding, FeedTimingTasksViewModel>() {

    override val viewModel: FeedTimingTasksViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityFeedTimingTasksBinding =
        ActivityFeedTimingTasksBinding::inflate

    /**
     * Both callbacks report positions read at event time, and the switch also reports its new
     * state. Mapping positions back to tasks is left to the view model's list.
     */
    private val tasksAdapter = TasksAdapter(
        onClick = { viewModel.sendViewIntent(FeedTimingTasksViewIntent.TaskItemClick(it)) },
        onSwitch = { position, isSwitched ->
            viewModel.sendViewIntent(FeedTimingTasksViewIntent.TaskItemSwitchChanged(position, isSwitched))
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.title = getResStr(R.string.feed_timing_tasks_title)
        viewBinding.tasks.layoutManager = LinearLayoutManager(this)
        viewBinding.tasks.adapter = tasksAdapter
        // The same intent is sent in both modes. The label set in onCollectUiState is the only
        // sign of which action the button stands for.
        viewBinding.bottomButton.setOnClickListener {
            viewModel.sendViewIntent(FeedTimingTasksViewIntent.BottomButtonClick)
        }
    }

    /**
     * Because super is not called, the left title button only sends an intent. The screen closes
     * when a Finish effect comes back.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        viewModel.sendViewIntent(FeedTimingTasksViewIntent.TitleLeftButtonClick)
    }

    override fun onRightClick(titleBar: TitleBar?) {
        viewModel.sendViewIntent(FeedTimingTasksViewIntent.TitleRightButtonClick)
    }

    override fun onCollectUiState() {
        // Each emission redraws all four views at once. Submit's equality check keeps an unchanged
        // list from rebinding its rows.
        viewModel.uiState.onEach {
            tasksAdapter.submit(it.tasks)
            titleBar.setRightTitle(
                getResStr(if (it.isMaintained) R.string.feed_timing_tasks_select_all else R.string.feed_timing_tasks_edit)
            )
            viewBinding.bottomButton.text =
                getResStr(if (it.isMaintained) R.string.feed_timing_tasks_delete else R.string.feed_timing_tasks_add)
            if (it.isLoading) showLoading() else hideLoading()
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                FeedTimingTasksUiEffect.Finish -> finish()
                is FeedTimingTasksUiEffect.Toast -> showToast(it.msg)
                is FeedTimingTasksUiEffect.NavTaskDetails -> FeedTimingTaskDetailsActivity.start(
                    this, it.deviceItem, it.feedConfig, ArrayList(it.tasks), it.updatePosition
                )
            }
        }.launchInLifecycle(lifecycle)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one FeedTimingTaskDetailsActivity.start uses.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) return
        // Only RESULT_OK with request code 1 and a non-null list under "arg_timing_task_list"
        // reaches the view model. A cancel or a missing list changes nothing.
        val newList = data?.getParcelableArrayListExtra<FeedTimingTaskItem>("arg_timing_task_list") ?: return
        viewModel.sendViewIntent(FeedTimingTasksViewIntent.DetailsResult(newList))
    }

    /** One row a task: time, repetition and portions, its switch, and its check box in edit mode. */
    private class TasksAdapter(
        private val onClick: (Int) -> Unit,
        private val onSwitch: (Int, Boolean) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<FeedTimingTaskItem> = emptyList()

        fun submit(list: List<FeedTimingTaskItem>) {
            // List equality compares elements with equals, so an emission with an equal list, such
            // as one that only toggles loading, skips the rebind.
            if (list == items) return
            items = list
            notifyDataSetChanged()
        }

        /**
         * Each bind looks up time, description, checkBox and switchButton by id, so the item
         * layout must hold all four.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_feed_timing_task, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.time).text = item.time
            view.findViewById<TextView>(R.id.description).text = item.description
            view.findViewById<CheckBox>(R.id.checkBox).apply {
                // GONE rather than INVISIBLE, so outside edit mode the box takes no room.
                visibility = if (item.isCheckMode) View.VISIBLE else View.GONE
                // The box has no listener of its own; it only mirrors the item's isChecked.
                isChecked = item.isChecked
            }
            view.findViewById<SwitchCompat>(R.id.switchButton).apply {
                // The listener is cleared first, or setting isChecked on a recycled switch would
                // fire the old row's listener and report a flip the user never made.
                setOnCheckedChangeListener(null)
                isChecked = item.isSwitched
                setOnCheckedChangeListener { _, isChecked -> onSwitch(holder.bindingAdapterPosition, isChecked) }
            }
            view.setOnClickListener { onClick(holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /**
         * Opened with startActivity, so unlike the details screen no result comes back to the
         * caller.
         */
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem, feedConfig: FeedConfig) {
            context.startActivity(
                Intent(context, FeedTimingTasksActivity::class.java)
                    .putExtra("arg_device_item", deviceItem)
                    .putExtra("arg_feed_config", feedConfig)
            )
        }
    }
}
