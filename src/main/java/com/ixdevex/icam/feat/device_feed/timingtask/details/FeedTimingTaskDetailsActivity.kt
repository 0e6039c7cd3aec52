/*
 * Screen for editing one timed feeding task. Every click, picker confirmation and picker dismissal
 * becomes a view intent sent to FeedTimingTaskDetailsViewModel, and the screen redraws only from
 * its ui state and ui effects. Each group of state fields is collected separately through
 * distinctUntilChanged, so each label, picker or list reacts to its own fields. Both pickers are
 * opened and closed from state flags, and their disappear callbacks report back so the view
 * model's flags can follow the dialogs. On Finish, the edited task list goes back to the launcher
 * under the same extra key that start uses to pass it in.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.widget.picker.NumberPicker
import com.ixdevex.icam.core.widget.picker.TimePicker
import com.ixdevex.icam.data.device_feed.model.DateItem
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.databinding.ActivityFeedTimingTaskDetailsBinding
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTaskItem
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach
import com.ixdevex.icam.core.common.ktx.onEach

@AndroidEntryPoint
class FeedTimingTaskDetailsActivity :
    Hilt_FeedTimingTaskDetailsActivity<ActivityFeedTimingTaskDetailsBinding, FeedTimingTaskDetailsViewModel>() {

    private val mViewModel: FeedTimingTaskDetailsViewModel by viewModels()

    /**
     * The picker is built on first use. Its disappear callback tells the view model that the
     * dialog is gone, even when the user dismissed it.
     */
    private val mTimePicker by lazy {
        TimePicker().apply {
            onDisappear = {
                onTimePickerDisappear()
            }
            onTimePickerListener = TimePickerListener(this@FeedTimingTaskDetailsActivity)
        }
    }

    /**
     * Confirming and closing are sent as two separate intents. A confirmation sends the chosen
     * amount, and the disappear callback follows whenever the dialog closes.
     */
    private val mFeedAmountPicker by lazy {
        NumberPicker().apply {
            onAffirmCallback = {
                onFeedAmountPickerAffirm(it)
            }
            onDisappear = {
                onFeedAmountPickerDisappear()
            }
        }
    }

    /**
     * Item clicks pass only the adapter position, so the view model must look up the item in its
     * own repeat list by index.
     */
    private val mDateAdapter by lazy {
        DateAdapter().apply {
            setOnItemClickListener { _, _, position ->
                onDateItemClick(position)
            }
        }
    }

    /**
     * This returns the same activity-scoped instance that viewModels() created, so the base class
     * and this class share one view model.
     */
    override val viewModel: FeedTimingTaskDetailsViewModel get() = mViewModel
    override val bindingInflater: (LayoutInflater) -> ActivityFeedTimingTaskDetailsBinding = ActivityFeedTimingTaskDetailsBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initTitleBar()
        setupDateList()
        bindViewListeners()
    }

    override fun onCollectUiEffect() {
        // Effects are one-off events, not state, so a Finish or Toast is acted on once rather than
        // replayed like state.
        viewModel.uiEffect.onEach { effect: FeedTimingTaskDetailsUiEffect ->
            when (effect) {
                is FeedTimingTaskDetailsUiEffect.Finish -> {
                    // Hand the updated task list back to the caller
                    setResult(
                        Activity.RESULT_OK,
                        Intent().apply {
                            // The key matches the input key used by start, so the caller reads the
                            // result with the key it already uses. The list is copied into an
                            // ArrayList because this extra requires that type.
                            putParcelableArrayListExtra(
                                "arg_timing_task_list",
                                ArrayList(effect.result)
                            )
                        }
                    )
                    finish()
                }

                is FeedTimingTaskDetailsUiEffect.Toast -> {
                    showToast(effect.msg)
                }
            }

        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiState() {
        with(viewModel.uiState) {
            distinctUntilChanged(FeedTimingTaskDetailsUiState::time)
                .onEach { feedTime: String ->
                    viewBinding.timingTime.text = feedTime.shortTime()
                }
                .launchInLifecycle(lifecycle)

            // This fires when either the time or the flag changes. While the picker is showing, a
            // new time calls show again with the new hour and minute. For example, timeArray()
            // giving [8, 30] preselects hour 8 and minute 30.
            distinctUntilChanged(
                FeedTimingTaskDetailsUiState::time, FeedTimingTaskDetailsUiState::isTimePickerShowing
            ).onEach { feedTime: String, show: Boolean ->
                if (!show) {
                    // The dialog may be null before the picker was ever shown. This check avoids
                    // dismissing a dialog that does not exist or is already closed.
                    if (mTimePicker.dialog?.isShowing == true) {
                        mTimePicker.dismiss()
                    }
                } else {
                    val timeArray = feedTime.timeArray()
                    mTimePicker.selectHour = timeArray[0]
                    mTimePicker.selectMinute = timeArray[1]

                    mTimePicker.show(this@FeedTimingTaskDetailsActivity)
                }
            }.launchInLifecycle(lifecycle)

            distinctUntilChanged(FeedTimingTaskDetailsUiState::amount)
                .onEach { amount: Int ->
                    viewBinding.feedAmount.text = amount.toString()
                }
                .launchInLifecycle(lifecycle)

            // The range is rebuilt on every opening, with a minimum of 1 and a maximum from state.
            // For example, amount 3 with maxFeedAmount 10 opens at 3 within 1..10.
            distinctUntilChanged(
                FeedTimingTaskDetailsUiState::amount,
                FeedTimingTaskDetailsUiState::isFeedAmountPickerShowing,
                FeedTimingTaskDetailsUiState::maxFeedAmount
            ).onEach { amount: Int, show: Boolean, maxFeedAmount: Int ->
                if (!show) {
                    mFeedAmountPicker.tryDismiss()
                } else {
                    mFeedAmountPicker.min = 1
                    mFeedAmountPicker.selected = amount
                    mFeedAmountPicker.max = maxFeedAmount

                    mFeedAmountPicker.show(this@FeedTimingTaskDetailsActivity)
                }
            }.launchInLifecycle(lifecycle)

            // The whole list is resubmitted whenever repeatList changes, and the adapter works out
            // how to show the new contents.
            distinctUntilChanged(FeedTimingTaskDetailsUiState::repeatList)
                .onEach { dateList: List<DateItem> ->
                    mDateAdapter.submitList(dateList)
                }
                .launchInLifecycle(lifecycle)

            // A single flag drives both showing and hiding, so the loading overlay always follows
            // state.
            distinctUntilChanged(FeedTimingTaskDetailsUiState::isLoading)
                .onEach { show: Boolean ->
                    if (show) {
                        showLoading()
                    } else {
                        hideLoading()
                    }
                }
                .launchInLifecycle(lifecycle)
        }
    }

    private fun initTitleBar() {
        // The parsed color is stored and then reused as the title bar background, so both share
        // one color.
        statusBarColor = "#DDEDFE".getParseColor()

        titleBar.apply {
            setTitle(com.appbase.custom.R.string.settings_security)
            setBackgroundColor(statusBarColor)
            setLeftIcon(com.appbase.custom.R.drawable.ic_brirolin_global_icon_close_lockbell)
            setRightIcon(com.appbase.custom.R.drawable.ic_brirolin_selected)
            setOnTitleBarListener(object : OnTitleBarListener {
                // The close icon finishes without calling setResult, so the caller gets no updated
                // list.
                override fun onLeftClick(titleBar: TitleBar?) {
                    finish()
                }

                override fun onRightClick(titleBar: TitleBar?) {
                    // Saving or checking the task happens in the view model. The screen closes
                    // only when the Finish effect arrives.
                    viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.TitleRightButtonClick)
                }
            })
        }
    }

    private fun setupDateList() = with(viewBinding) {
        dateList.apply {
            adapter = mDateAdapter
            // The list size does not depend on its contents here, so the RecyclerView can skip
            // relayout when items change.
            setHasFixedSize(true)
        }
    }

    private fun bindViewListeners() = with(viewBinding) {
        // Only the time text and the amount title are clickable; each one sends a single view
        // intent.
        timingTime.setOnClickListener(::onTimeClick)

        feedAmountTitle.setOnClickListener(::onFeedAmountClick)
    }

    private fun onDateItemClick(position: Int) {
        viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.DateItemClick(position))
    }

    private fun onFeedAmountClick(view: View) {
        viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.FeedAmountClick)
    }

    private fun onTimeClick(view: View) {
        viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.TimeClick)
    }

    private fun onTimePickerDisappear() {
        viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.TimePickerDisappear)
    }

    private fun onFeedAmountPickerAffirm(amount: Int) {
        viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.FeedAmountPickerAffirm(amount))
    }

    private fun onFeedAmountPickerDisappear() {
        viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.FeedAmountPickerDisappear)
    }

    companion object {
        /**
         * This opens the screen for a result with request code 1. By default it launches from the
         * current top activity. updatePosition is optional and is sent as a nullable extra.
         */
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            feedConfig: FeedConfig,
            taskList: ArrayList<FeedTimingTaskItem>,
            updatePosition: Int? = null,
        ) {
            context.startActivityForResult(
                Intent(context, FeedTimingTaskDetailsActivity::class.java).apply {
                    putExtra("arg_device_item", deviceItem)
                    putExtra("arg_feed_config", feedConfig)
                    putParcelableArrayListExtra("arg_timing_task_list", taskList)
                    putExtra("arg_update_position", updatePosition)
                },
                1
            )
        }
    }

}
