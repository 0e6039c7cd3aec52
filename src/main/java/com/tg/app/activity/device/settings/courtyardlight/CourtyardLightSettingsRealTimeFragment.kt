/*
 * Shows a real-time panel with a light switch and a brightness slider. Both controls mirror the
 * view model's uiState, and user changes go back as intents. On view creation it loads cached
 * values for the current device, then asks for the live on/off state and brightness. Turning the
 * light off is sent at once, but turning it on first needs confirmation in a dialog. Unlike the
 * entry screen, this fragment has its own view-model instance, not the activity's.
 */
package com.tg.app.activity.device.settings.courtyardlight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import com.ixdevex.icam.core.base.ktx.viewLifecycle
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.widget.OnRangeChangedListener
import com.widget.RangeSeekBar
import com.tg.app.databinding.FragmentCourtyardLightSettingsRealTimeBinding
import com.tg.appcommon.android.TGAlertDialog
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.JvmStatic

/**
 * 庭院灯实时设置页面 —— 开关 + 亮度 + 跳转更多设置。
 */
@AndroidEntryPoint
class CourtyardLightSettingsRealTimeFragment :
    Hilt_CourtyardLightSettingsRealTimeFragment<FragmentCourtyardLightSettingsRealTimeBinding, CourtyardLightViewModel>() {

    /**
     * viewModels() scopes the instance to this fragment, so it shares no state with the
     * activity-scoped instance.
     */
    override val viewModel: CourtyardLightViewModel by viewModels()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCourtyardLightSettingsRealTimeBinding =
        FragmentCourtyardLightSettingsRealTimeBinding::inflate

    override fun onCollectUiEffect() {
        // Collected along the view lifecycle, so effects are ignored while the view is destroyed;
        // effects other than the two toasts are dropped.
        viewModel.uiEffect.onEach { effect ->
            when (effect) {
                is CourtyardLightEffect.Toast -> showToast(effect.msg)
                is CourtyardLightEffect.BottomToast -> showBottomBlackToast(effect.msg)
                else -> {}
            }
        }.launchWithLifecycle(viewLifecycle)
    }

    override fun onCollectUiState() {
        val state = viewModel.uiState

        // 开关状态同步 —— 只关注 isOpen 变化
        state.distinctUntilChanged { old, new -> old.isOpen == new.isOpen }.onEach {
            viewBinding.switchLight.setChecked(it.isOpen)
        }.launchWithLifecycle(viewLifecycle)

        // 亮度同步 —— 只关注 brightness 变化
        state.distinctUntilChanged { old, new -> old.brightness == new.brightness }.onEach {
            // Clamps the display to 1..100; for example, 0 shows "1%" and 150 shows "100%".
            val value = it.brightness.coerceIn(1, 100)
            viewBinding.tvBrightnessNum.text = "$value%"
            // The slider listener sends only when isFromUser is true, so setting progress here is
            // meant to update the view only.
            viewBinding.sbBrightness.setProgress(value.toFloat())
        }.launchWithLifecycle(viewLifecycle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forces the root to fill its parent; if it has no layout params yet, FrameLayout params
        // are assigned instead.
        view.layoutParams?.let { params ->
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = params
        } ?: run {
            view.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setupListener()
        // With no deviceItem, nothing is loaded and the controls keep their defaults. The cache is
        // read before the two requests so stored values show while the device answers.
        viewModel.deviceItem?.let { device ->
            viewModel.loadFromCache(device.uuid)
            viewModel.sendViewIntent(CourtyardLightViewIntent.GetLightOpenState)
            viewModel.sendViewIntent(CourtyardLightViewIntent.GetBrightness)
        }
    }

    // ── 监听器 ──────────────────────────────────────────────────────────────

    private fun setupListener() {
        with(viewBinding) {
            // 关灯直接下发，开灯先弹窗确认，其余情况恢复为当前状态
            switchLight.setOnClickListener {
                // The decision compares the switch's checked value against uiState, not against
                // the previous widget state.
                val isOpen = viewModel.uiState.value.isOpen
                val wantOn = switchLight.isChecked
                // On to off sends at once; off to on opens the dialog; any other combination, for
                // example state already on and switch checked, just re-syncs the switch.
                if (isOpen && !wantOn) {
                    viewModel.sendViewIntent(CourtyardLightViewIntent.SetLightOpenState(false))
                } else if (!isOpen && wantOn) {
                    showSwitchModeDialog(true)
                } else {
                    viewBinding.switchLight.setChecked(isOpen)
                }
            }
            sbBrightness.setOnRangeChangedListener(object : OnRangeChangedListener {
                // Only max is used as the brightness value; min is ignored.
                override fun onRangeChanged(view: RangeSeekBar, min: Float, max: Float, isFromUser: Boolean) {
                    if (isFromUser) {
                        tvBrightnessNum.text = "${max.toInt()}%"
                        // Sends SetBrightness on every user step during a drag, not only on
                        // release.
                        viewModel.sendViewIntent(CourtyardLightViewIntent.SetBrightness(max.toInt()))
                    }
                }

                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    // On release, the label is refreshed from the left thumb's progress.
                    tvBrightnessNum.text = "${view.getLeftSeekBar().progress.toInt()}%"
                }
            })
            layoutMoreSettings.setOnClickListener { openMoreSettings() }
            btnMoreSettings.setOnClickListener { openMoreSettings() }
        }
    }

    private fun openMoreSettings() {
        // Does nothing if deviceItem is null.
        viewModel.deviceItem?.let { device ->
            CourtyardLightActivity.start(requireContext(), device)
        }
    }

    // ── 开关模式对话框 ──────────────────────────────────────────────────────

    /**
     * 开灯前弹出模式切换提示，确认后下发开灯指令，取消则恢复开关状态。
     */
    fun showSwitchModeDialog(targetState: Boolean) {
        // Not cancelable, so the user must choose one of the two buttons, and the switch is never
        // left checked without a decision.
        TGAlertDialog(requireActivity()).builder(
            com.module.appcommon.R.layout.dialog_custom_style7,
            true,
            false,
            1f,
            1f,
        ).setCancelable(false).setTitle(getResStr(com.appbase.custom.R.string.text_light_switch_mode_hint))
            .setPositiveButton(getResStr(com.appbase.custom.R.string.text_still_on)) {
                // Re-checks uiState at confirm time; if a reply has already marked the light on,
                // no duplicate command is sent.
                if (targetState != viewModel.uiState.value.isOpen) {
                    viewModel.sendViewIntent(CourtyardLightViewIntent.SetLightOpenState(targetState))
                }
            }.setNegativeButton(getResStr(com.appbase.custom.R.string.brirolin_cancel)) {
                // Cancel restores the switch to the current uiState.
                viewBinding.switchLight.setChecked(viewModel.uiState.value.isOpen)
            }.show()
    }

    companion object {
        /**
         * Lets Java callers use newInstance() without the Companion qualifier.
         */
        @JvmStatic
        fun newInstance() = CourtyardLightSettingsRealTimeFragment()
    }
}
