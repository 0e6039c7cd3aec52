/*
 * Shows a device's work-mode task time ranges as a switchable list, in either a normal mode or a
 * maintenance mode for selecting and deleting tasks. Every user action is turned into a
 * WorkTasksViewIntent and sent to the view model: back, the title buttons, the bottom button, row
 * clicks, switch toggles and the details screen's result. The view model's uiState is split into
 * several collectors, and each one redraws a single region only when its own slice changes.
 * uiEffect drives navigation to the details screen, toasts, and finishing with a result. The
 * edited WorkModeConfig is passed in and handed back under the same "arg_work_mode_config" key.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import com.appbase.custom.R as AppBaseR
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.zaldefen.view.SettingItemSwitchViewEx
import com.ixdevex.icam.core.common.ktx.dp
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.ixdevex.icam.core.common.ktx.parseColor
import com.ixdevex.icam.core.common.ktx.resStr
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.WorkTaskDetailsActivity
import com.ixdevex.icam.feat.device_setting.databinding.ActivityBatteryWorkTasksBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class BatteryWorkTasksActivity : Hilt_BatteryWorkTasksActivity<ActivityBatteryWorkTasksBinding, WorkModeTasksViewModel>() {

    companion object {
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            workModeConfig: WorkModeConfig,
        ) {
            // The config key used here is also the key this activity uses for its own result and
            // the key it reads from the details screen's result.
            val intent = Intent(context, BatteryWorkTasksActivity::class.java)
                .putExtra("arg_device_item", deviceItem)
                .putExtra("arg_work_mode_config", workModeConfig)
            // The caller gets RESULT_OK with the updated config only when the view model emits a
            // Finish effect. The default context is taken from the top activity each time start is
            // called.
            context.startActivityForResult(intent, 1)
        }
    }

    override val viewModel by viewModels<WorkModeTasksViewModel>()

    /**
     * Lazy, so the adapter and its listeners are first built when setupRecyclerView assigns it
     * during onCreate.
     */
    private val taskAdapter by lazy {
        object : BaseQuickAdapter<WorkTaskUiState, QuickViewHolder>() {
            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: WorkTaskUiState?,
            ) {
                // A null item returns early, so the recycled view keeps whatever it showed for its
                // previous row.
                val task = item ?: return
                (holder.itemView as SettingItemSwitchViewEx).run {
                    setText(task.timeRange.toHHmm())
                    setMark(task.description)
                    // Each row's delete mode follows the task's own isMaintained flag, and its
                    // check image follows isChecked.
                    setDeleteMode(task.isMaintained)
                    setImageCheckState(task.isChecked)
                    setChecked(task.isSwitched)
                }
            }

            override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
                // The switch listener is attached once per holder instead of on every bind, so it
                // reads layoutPosition when the toggle happens to find out which row changed.
                val viewHolder = QuickViewHolder(R.layout.layout_work_tasks_item, parent)
                (viewHolder.itemView as SettingItemSwitchViewEx).setOnCheckedChangeListener { buttonView, isChecked ->
                    /// 监听Switch的Checked变化
                    this@BatteryWorkTasksActivity.viewModel.run {
                        sendViewIntent(
                            WorkTasksViewIntent.TaskItemSwitchChanged(
                                viewHolder.layoutPosition, isChecked
                            )
                        )
                    }
                }
                return viewHolder
            }
        }.apply {
            // Only the row position is sent. Whether a click toggles the selection or opens the
            // details is left to the view model.
            setOnItemClickListener { _, _, position ->
                viewModel.sendViewIntent(
                    WorkTasksViewIntent.TaskItemClick(position)
                )
            }
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivityBatteryWorkTasksBinding
        get() = ActivityBatteryWorkTasksBinding::inflate

    @Suppress("DEPRECATION")
    @SuppressLint("MissingSuperCall")
    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("viewModel.sendViewIntent(viewIntent = BatteryWorkTasksViewIntent.OnBackground)")
    )
    /**
     * super is not called, so back never closes the screen directly; the activity stays open until
     * the view model answers with an effect such as Finish.
     */
    override fun onBackPressed() {
        viewModel.sendViewIntent(WorkTasksViewIntent.OnBackground)
    }

    //region Controller

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result that carries a config extra is forwarded. Cancelled results, and
        // results without the extra, are ignored whatever their request code.
        if (Activity.RESULT_OK == resultCode) {
            @Suppress("DEPRECATION")
            data?.getParcelableExtra<WorkModeConfig>("arg_work_mode_config")
                ?.let {
                    viewModel.sendViewIntent(
                        WorkTasksViewIntent.DetailsResult(it)
                    )
                }
        }
    }

    /**
     * Each collector maps uiState to the slice it draws and filters repeats with
     * distinctUntilChanged, so a change elsewhere in the state does not redraw that region.
     */
    override fun onCollectUiState() {
        viewModel.uiState.map { it.isMaintained to it.taskList }
            .distinctUntilChanged { old, new ->
                old.first == new.first && old.second == new.second
            }.onEach {
                // The task list is part of the key so that the select-all icon updates when checks
                // change while the screen stays in maintenance mode.
                titleBar.run {
                    setLeftIcon(
                        if (it.first) AppBaseR.drawable.ic_brirolin_global_icon_close_lockbell
                        else com.ixdevex.icam.core.base.R.drawable.ic_back_arrow
                    )
                    // In maintenance mode the right icon shows whether every task is checked.
                    // Otherwise it shows the delete icon that enters maintenance mode.
                    setRightIcon(
                        if (it.first)// 状态为维护状态 则展示全选图标状态
                            if (it.second.isCheckedAll()) AppBaseR.drawable.ic_brirolin_global_icon_radio_btn_yes // 已全选
                            else AppBaseR.drawable.ic_brirolin_global_common_unselected // 未全选
                        else // 非维护状态展示删除图标
                            AppBaseR.drawable.ic_brirolin_global_icon_delete // 删除
                    )
                }
            }.launchWithLifecycle(lifecycle)

        viewModel.uiState.map { it.taskList }
            .distinctUntilChanged { old, new ->
                old == new
            }.onEach {
                // Repeated equal lists are filtered out above, so the adapter is only handed a
                // list that actually differs.
                taskAdapter.submitList(it)
            }.launchWithLifecycle(lifecycle)

        viewModel.uiState.map { it.isLoading to it.taskList }
            .distinctUntilChanged { old, new ->
                old.first == new.first && old.second == new.second
            }.onEach { (isLoading, tasks) ->
                val isEmpty = (!isLoading && tasks.isEmpty())
                // While loading, both the list and the hint follow isEmpty=false, so the hint is
                // hidden. Once loading ends with no tasks, the hint shows and the list is hidden.
                // isInvisible keeps both views' layout space.
                viewBinding.emptyHint.isInvisible = !isEmpty
                viewBinding.taskList.isInvisible = isEmpty
            }.launchWithLifecycle(lifecycle)

        viewModel.uiState.map { it.isMaintained to it.taskList }
            .distinctUntilChanged { old, new ->
                old.first == new.first && old.second == new.second
            }.onEach { (maintained, taskList) ->
                val buttonText = if (maintained) AppBaseR.string.message_delete_selected else AppBaseR.string.add
                // In maintenance mode with no task checked, hasChecked is false, so the button is
                // disabled at alpha 0.4. In normal mode the "add" button is always enabled at full
                // alpha.
                val hasChecked = if (maintained) taskList.haveChecked() else true
                val buttonTransparency = if (hasChecked) 1.0f else 0.4f
                val buttonBg = if (maintained) AppBaseR.drawable.global_rounded_btn_red_background
                else AppBaseR.drawable.global_rounded_btn_background
                viewBinding.submit.run {
                    setText(buttonText)
                    isEnabled = hasChecked
                    alpha = buttonTransparency
                    setBackgroundResource(buttonBg)
                }
            }.launchWithLifecycle(lifecycle)

        // Only isLoading is compared, so the loading indicator is shown or hidden once per
        // transition rather than on every state update.
        viewModel.uiState.distinctUntilChanged { old, new ->
            old.isLoading == new.isLoading
        }.onEach {
            if (it.isLoading) showLoading()
            else hideLoading()
        }.launchWithLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach { effect ->
            when (effect) {
                is WorkTasksUiEffect.NavTaskDetails -> {
                    // The details screen gets the position to update, and its result comes back
                    // through onActivityResult as a DetailsResult intent.
                    WorkTaskDetailsActivity.start(
                        ActivityUtils.getTopActivity(),
                        effect.deviceItem,
                        effect.config,
                        effect.updatePosition
                    )
                }

                is WorkTasksUiEffect.Finish -> {
                    // The result uses the same extra key that start writes, so the caller can read
                    // the edited config back.
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            "arg_work_mode_config",
                            effect.config
                        )
                    )
                    finish()
                }

                is WorkTasksUiEffect.Toast -> {
                    showToast(effect.msg)
                }
            }
        }.launchWithLifecycle(lifecycle)
    }

    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These setup calls only wire views and listeners. Titles' icons, the list contents and
        // the button state all come from the uiState collectors.
        setupRecyclerView()
        setupTitleBar()
        setupSubmitButton()
    }

    //region View

    /// 底部按钮
    private fun setupSubmitButton() {
        viewBinding.submit.setOnClickListener { btn ->
            viewModel.sendViewIntent(
                WorkTasksViewIntent.BottomButtonClick
            )
        }
    }

    /// 标题
    private fun setupTitleBar() {
        // The status bar colour is reused as the title bar background so that the two match.
        statusBarColor = "#DDEDFE".parseColor
        titleBar.setTitle(AppBaseR.string.work_mode_plan.resStr)
        titleBar.setBackgroundColor(statusBarColor)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                viewModel.sendViewIntent(
                    WorkTasksViewIntent.TitleLeftButtonClick
                )
            }

            override fun onRightClick(titleBar: TitleBar) {
                viewModel.sendViewIntent(
                    WorkTasksViewIntent.TitleRightButtonClick
                )
            }
        })
    }

    /// RecyclerView
    private fun setupRecyclerView() {
        viewBinding.taskList.run {
            adapter = taskAdapter
            // Tells RecyclerView that changes to the list's items do not change the list's own
            // size.
            setHasFixedSize(true)
            // Spaces the rows with a divider decoration sized 10.dp.
            addItemDecoration(
                DividerItemColorDecoration(
                    this@BatteryWorkTasksActivity,
                    10.dp,
                    0,
                    0,
                    false
                )
            )
        }
    }

    //endregion
}
