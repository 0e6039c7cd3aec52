/*
 * Shows the reading companion screen and forwards its clicks to the view model as view intents.
 * onCollectUiState redraws every field from each new state and rebuilds the week row each time.
 * onCollectUiEffect shows toasts. Both collect through launchInLifecycle, tied to the activity's
 * lifecycle. start puts the device under the "arg_device_item" extra, which is the key the view
 * model reads it from.
 */
package com.ixdevex.icam.feat.device.homepage.reader_companion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.feat.device.databinding.ActivityAiReaderCompanionBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

/** Home page of a reading companion: last call, this week's days, learning time and sitting counts. */
@AndroidEntryPoint
class AiReaderCompanionActivity :
    Hilt_AiReaderCompanionActivity<ActivityAiReaderCompanionBinding, AiReaderCompanionViewModel>() {

    override val viewModel: AiReaderCompanionViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityAiReaderCompanionBinding =
        ActivityAiReaderCompanionBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The learning time text also serves as the button that opens the learning picker.
        viewBinding.learnDuration.setOnClickListener {
            viewModel.sendViewIntent(AiReaderCompanionViewIntent.LearningPickerClick)
        }
    }

    override fun onCollectUiState() {
        viewModel.uiState.onEach { state ->
            titleBar.title = state.deviceName
            // Null parts are dropped, so with neither value the text is empty.
            viewBinding.lastCallDate.text = listOfNotNull(state.lastCallDate, state.lastCallTime).joinToString(" ")
            viewBinding.learnDuration.text = state.learnDuration
            viewBinding.sitDownCount.text = state.sitDownCount.toString()
            viewBinding.sitIncorrectlyCount.text = state.sitIncorrectlyCount.toString()
            // All day views are removed and added again for every state, so each click listener
            // carries its index in the current weekDate list.
            viewBinding.weekTabs.removeAllViews()
            state.weekDate.forEachIndexed { index, day ->
                viewBinding.weekTabs.addView(TextView(this).apply {
                    text = day.date.dayOfMonth.toString()
                    // Locked days are disabled and get no clicks; the view model also ignores
                    // clicks on them.
                    isEnabled = !day.isLocked
                    // Selection follows currentWeekPosition; -1 selects no day.
                    isSelected = index == state.currentWeekPosition
                    // These values are raw pixels, not dp.
                    setPadding(16, 16, 16, 16)
                    setOnClickListener { viewModel.sendViewIntent(AiReaderCompanionViewIntent.CalendarClick(index)) }
                })
            }
            if (state.isLoading) showLoading() else hideLoading()
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is AiReaderCompanionUiEffect.Toast -> showToast(it.message)
            }
        }.launchInLifecycle(lifecycle)
    }

    companion object {
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            // When no context is passed, the default is the top activity.
            context.startActivity(Intent(context, AiReaderCompanionActivity::class.java).putExtra("arg_device_item", deviceItem))
        }
    }
}
