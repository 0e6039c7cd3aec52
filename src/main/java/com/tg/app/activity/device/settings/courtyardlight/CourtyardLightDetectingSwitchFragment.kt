/*
 * Shows a two-choice screen for the courtyard light's automatic-open setting and keeps its two
 * radio images in step with the view model. When the view is created it wires the clicks and asks
 * the view model for the current setting. Taps redraw the images at once and send the chosen
 * value. State emissions redraw the images only when isAutoOpen changes. The view model is scoped
 * to the host activity rather than to this fragment.
 */
package com.tg.app.activity.device.settings.courtyardlight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.appbase.custom.R
import com.ixdevex.icam.core.base.ktx.viewLifecycle
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.tg.app.databinding.FragmentCourtyardLightDetectingSwitchBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class CourtyardLightDetectingSwitchFragment :
    Hilt_CourtyardLightDetectingSwitchFragment<FragmentCourtyardLightDetectingSwitchBinding, CourtyardLightViewModel>() {

    companion object {
        fun newInstance(): CourtyardLightDetectingSwitchFragment {
            return CourtyardLightDetectingSwitchFragment()
        }
    }

    /**
     * Activity-scoped, so this instance outlives the fragment and is shared with any fragment in
     * the same activity that uses this view model.
     */
    override val viewModel by activityViewModels<CourtyardLightViewModel>()

    override val bindingInflater: (
        LayoutInflater,
        ViewGroup?,
        Boolean
    ) -> FragmentCourtyardLightDetectingSwitchBinding = FragmentCourtyardLightDetectingSwitchBinding::inflate

    private fun bindClickListeners() {
        viewBinding.apply {
            // Back pops the parent fragment manager's back stack instead of finishing the
            // activity.
            btnBack.setOnClickListener { parentFragmentManager.popBackStack() }
            // Each button and its row do the same thing, and the image flips before the view model
            // acts, so the choice shows at once.
            btnOpen.setOnClickListener {
                updateRadioButtons(true)
                viewModel.sendViewIntent(CourtyardLightViewIntent.SetAutoOpenState(true))
            }
            btnClose.setOnClickListener {
                updateRadioButtons(false)
                viewModel.sendViewIntent(CourtyardLightViewIntent.SetAutoOpenState(false))
            }
            layoutOpen.setOnClickListener {
                updateRadioButtons(true)
                viewModel.sendViewIntent(CourtyardLightViewIntent.SetAutoOpenState(true))
            }
            layoutClose.setOnClickListener {
                updateRadioButtons(false)
                viewModel.sendViewIntent(CourtyardLightViewIntent.SetAutoOpenState(false))
            }
        }
    }

    override fun onCollectUiEffect() {}

    override fun onCollectUiState() {
        // Only isAutoOpen is compared, so changes to other fields cause no redraw; emissions true,
        // true, false redraw twice.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isAutoOpen == new.isAutoOpen }
            .onEach { updateRadioButtons(it.isAutoOpen) }
            .launchWithLifecycle(viewLifecycle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()

        // Sent after the listeners are bound; the images follow whatever isAutoOpen uiState later
        // carries.
        viewModel.sendViewIntent(CourtyardLightViewIntent.GetAutoOpenState)
    }

    /**
     * Exactly one image shows the yes drawable: true marks btnOpen, false marks btnClose.
     */
    fun updateRadioButtons(isOpen: Boolean) {
        viewBinding.apply {
            btnOpen.setImageResource(
                if (isOpen) R.drawable.ic_brirolin_global_icon_radio_btn_yes
                else R.drawable.ic_brirolin_global_icon_radio_btn_no
            )
            btnClose.setImageResource(
                if (!isOpen) R.drawable.ic_brirolin_global_icon_radio_btn_yes
                else R.drawable.ic_brirolin_global_icon_radio_btn_no
            )
        }
    }
}
