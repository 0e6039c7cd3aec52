/*
 * Shows the courtyard light settings entry screen, where the back button closes the host activity
 * and the detection and schedule rows each send one intent to the view model. Because that view
 * model is scoped to the host activity, the intents go to the same instance the activity and its
 * other activity-scoped fragments use. This screen renders no state or effects itself.
 */
package com.tg.app.activity.device.settings.courtyardlight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.tg.app.databinding.FragmentCourtyardLightSettingsEntryBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * 庭院灯设置入口页面。
 *
 * 包含：返回按钮、侦测开关入口、定时任务入口。
 */
@AndroidEntryPoint
class CourtyardLightSettingsEntryFragment :
    Hilt_CourtyardLightSettingsEntryFragment<FragmentCourtyardLightSettingsEntryBinding, CourtyardLightViewModel>() {

    /**
     * activityViewModels returns the host activity's instance, so intents sent here reach whoever
     * collects that shared view model.
     */
    override val viewModel: CourtyardLightViewModel by activityViewModels()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCourtyardLightSettingsEntryBinding =
        FragmentCourtyardLightSettingsEntryBinding::inflate

    /**
     * Both collectors are empty because this screen only emits intents.
     */
    override fun onCollectUiEffect() {}

    override fun onCollectUiState() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun setupListeners() {
        with(viewBinding) {
            // 返回
            btnBack.setOnClickListener {
                // Finishes the whole activity rather than popping a fragment back stack.
                requireActivity().finish()
            }
            // 侦测开关
            layoutDetectingSwitch.setOnClickListener {
                viewModel.sendViewIntent(CourtyardLightViewIntent.OpenDetectingSwitch)
            }
            // 定时
            layoutTimingSwitch.setOnClickListener {
                viewModel.sendViewIntent(CourtyardLightViewIntent.OpenScheduleList)
            }
        }
    }

    companion object {
        fun newInstance() = CourtyardLightSettingsEntryFragment()
    }
}
