/*
 * Shows and edits one work-mode schedule: a start time, an end time and a set of weekdays. The
 * screen's event sources are the title bar, the two time labels, the time picker and the weekday
 * adapter, and each of them only sends an intent to the view model. The view model's uiState is
 * then collected in five separate streams, each redrawing one part of the screen. One-off effects
 * either show a toast or finish with the edited config as the activity result. Callers launch the
 * screen through start, which passes the device, config and optional position as extras.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.appbase.custom.R
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.ixdevex.icam.core.widget.picker.OnTimePickerListener
import com.ixdevex.icam.core.widget.picker.TimePicker
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.ixdevex.icam.feat.device_setting.databinding.ActivityBatteryWorkTaskDetailsBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * Activity for Work Task Details feature
 *
 */
@AndroidEntryPoint
internal class WorkTaskDetailsActivity : Hilt_WorkTaskDetailsActivity<ActivityBatteryWorkTaskDetailsBinding, WorkTaskDetailsViewModel>() {

    /**
     * Created lazily on first use. Closing the picker sends TimePickerDisappear so the view model
     * can clear its showing flag, and confirming sends the chosen hour and minute as strings.
     */
    private val mTimePicker by lazy {
        TimePicker().apply {
            onDisappear = {
                viewModel.sendViewIntent(
                    WorkTaskDetailsViewIntent.TimePickerDisappear
                )
            }
            onTimePickerListener = object : OnTimePickerListener {
                override fun onSubmit(hour: String, minute: String) {
                    viewModel.sendViewIntent(
                        WorkTaskDetailsViewIntent.TimePickerConfirm(
                            hour, minute
                        )
                    )
                }
            }
        }
    }

    /**
     * A tap reports only the adapter position, and the view model decides what that position
     * toggles.
     */
    private val mDayOfWeekAdapter by lazy {
        DayOfWeekAdapter().apply {
            setOnItemClickListener { _, _, position ->
                viewModel.sendViewIntent(
                    WorkTaskDetailsViewIntent.DayOfWeekClick(position)
                )
            }
        }
    }

    override val viewModel by viewModels<WorkTaskDetailsViewModel>()

    override val bindingInflater: (LayoutInflater) -> ActivityBatteryWorkTaskDetailsBinding
        get() = ActivityBatteryWorkTaskDetailsBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitleBar()
        setupDaysList()
        setupTimeClicks()
    }

    /**
     * Each stream filters with a comparator on one field, so it reacts only when that field
     * changes. For example, a change to isLoading alone does not rewrite the time labels or
     * resubmit the weekday list.
     */
    override fun onCollectUiState() {
        viewModel.uiState
            .distinctUntilChanged { old, state -> old.isLoading == state.isLoading }
            .onEach {
                if (it.isLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }
            .launchWithLifecycle(lifecycle)
        viewModel.uiState
            .distinctUntilChanged { old, state -> old.fromTime == state.fromTime }
            .onEach {
                viewBinding.fromTime.text = it.fromTime.toHHmm()
            }
            .launchWithLifecycle(lifecycle)
        viewModel.uiState
            .distinctUntilChanged { old, state -> old.toTime == state.toTime }
            .onEach {
                viewBinding.toTime.text = it.toTime.toHHmm()
            }
            .launchWithLifecycle(lifecycle)
        viewModel.uiState
            .distinctUntilChanged { old, state -> old.timePickerShowing == state.timePickerShowing }
            .onEach {
                // Any target other than FROM_TIME falls through to toTime.
                val target = if (it.timePickerTarget === TimePickerTarget.FROM_TIME) {
                    it.fromTime
                } else {
                    it.toTime
                }
                if (it.timePickerShowing) {
                    // This relies on toHHmm giving hour and minute separated by a colon; for
                    // example, "08:30" splits into "08" and "30", and these preselect the picker.
                    val split = target.toHHmm().split(":")
                    mTimePicker.selectHour = split[0]
                    mTimePicker.selectMinute = split[1]
                    mTimePicker.show(this@WorkTaskDetailsActivity)
                } else {
                    // The first state always passes distinctUntilChanged, so dismiss is also
                    // called once at startup while the picker is hidden.
                    mTimePicker.dismiss()
                }
            }
            .launchWithLifecycle(lifecycle)
        viewModel.uiState
            .distinctUntilChanged { old, state -> old.dayOfWeekOptionList == state.dayOfWeekOptionList }
            .onEach {
                // The list is resubmitted only when it no longer equals the previous one.
                mDayOfWeekAdapter.submitList(it.dayOfWeekOptionList)
            }
            .launchWithLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .onEach {
                when (it) {
                    is WorkTaskDetailsUiEffect.Toast -> showToast(it.msg)
                    is WorkTaskDetailsUiEffect.Finish -> {
                        // The result uses the same extra key that start uses for the incoming
                        // config, so the caller reads the edited config under the key it sent.
                        this@WorkTaskDetailsActivity.setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("arg_work_mode_config", it.config)
                        })
                        this@WorkTaskDetailsActivity.finish()
                    }
                }
            }
            .launchWithLifecycle(lifecycle)
    }

    private fun setupDaysList() {
        viewBinding.daysList.apply {
            adapter = mDayOfWeekAdapter
            setHasFixedSize(true)
        }
    }

    private fun setupTimeClicks() {
        viewBinding.apply {
            fromTime.setOnClickListener {
                viewModel.sendViewIntent(
                    WorkTaskDetailsViewIntent.FromTimeClick
                )
            }
            toTime.setOnClickListener {
                viewModel.sendViewIntent(
                    WorkTaskDetailsViewIntent.ToTimeClick
                )
            }
        }
    }

    private fun setupTitleBar() {
        // The parsed color is stored in statusBarColor and then reused as the title bar background
        // so the two match.
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.apply {
            title = getResStr(R.string.work_mode_plan)
            setBackgroundColor(statusBarColor)
            setLeftIcon(R.drawable.ic_brirolin_global_icon_close_lockbell)
            setRightIcon(R.drawable.ic_brirolin_selected)
            setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(titleBar: TitleBar?) {
                    // Closes without calling setResult, so no edited config is returned.
                    this@WorkTaskDetailsActivity.finish()
                }

                // Saving is left to the view model; the screen closes only when the view model
                // emits Finish.
                override fun onRightClick(titleBar: TitleBar?) {
                    viewModel.sendViewIntent(
                        WorkTaskDetailsViewIntent.TitleRightButtonClick
                    )
                }
            })
        }
    }

    companion object {
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            workModeConfig: WorkModeConfig,
            updatePosition: Int? = null
        ) {
            // The request code is 1, so the caller's result handler must check for code 1. If no
            // context is passed, the current top activity from ActivityUtils is used.
            context.startActivityForResult(
                Intent(context, WorkTaskDetailsActivity::class.java)
                    .putExtra("arg_device_item", deviceItem)
                    .putExtra("arg_work_mode_config", workModeConfig)
                    .putExtra("arg_update_position", updatePosition),
                1
            )
        }
    }
}
