/*
 * Runs the sitting-position settings screen. Switch toggles, row clicks and picker dialog results
 * become view intents sent to the view model, and the view model's uiState flow is drawn back onto
 * the views. Each UI field is collected on its own distinctUntilChanged stream, so a change in one
 * field only redraws its own view. The two picker dialogs open or close only when their showing
 * flag in state flips, and closing them sends a cancel intent back. One-off messages come on
 * uiEffect as toasts, and start opens the screen with a DeviceItem extra.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.sitting_position

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.appbase.custom.R
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.widget.dialog.AppRadioPickerDialog
import com.ixdevex.icam.feat.device_setting.databinding.ActivitySittingPositionSettingBinding
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * 坐姿检测
 */
@AndroidEntryPoint
class SittingPositionSettingActivity : Hilt_SittingPositionSettingActivity<
        ActivitySittingPositionSettingBinding,
        SittingPositionSettingViewModel
        >() {

    private val logTag = SittingPositionSettingActivity::class.java.simpleName

    override val viewModel: SittingPositionSettingViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivitySittingPositionSettingBinding =
        ActivitySittingPositionSettingBinding::inflate

    // Lazy, so one dialog instance and one set of listeners serve the whole screen. The first
    // uiState emission always passes distinctUntilChanged, so the else branch calls dismiss at
    // that point and creates the dialog even if it is never shown.
    private val frequencyRadioPicker by lazy {
        createFrequencyRadioPicker()
    }

    private val sensitivityRadioPicker by lazy {
        createSensitivityRadioPicker()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitleBar()
        initListeners()
    }

    private fun initTitleBar() {
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.setBackgroundColor(statusBarColor)
        titleBar.title = getResStr(R.string.sitting_position_setting)
    }

    private fun initListeners() {
        // A CompoundButton fires this listener whenever its checked state changes, including the
        // programmatic assignment in onCollectUiState. So a state-driven change to the switch is
        // also sent back to the view model as AbnormalSittingSwitchChanged.
        viewBinding.abnormalSittingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            TGLog.w(
                logTag,
                "data-flow-setOnCheckedChangeListener->isChecked =$isChecked"
            )
            viewModel.sendViewIntent(
                SittingPositionSettingViewIntent.AbnormalSittingSwitchChanged(
                    isChecked
                )
            )
        }

        viewBinding.voicePromptSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.sendViewIntent(
                SittingPositionSettingViewIntent.AbnormalSittingVoicePromptSwitchChanged(
                    isChecked
                )
            )
        }

        viewBinding.frequencyOfCheck.setOnClickListener {
            viewModel.sendViewIntent(SittingPositionSettingViewIntent.FrequencyOfCheckClick)
        }

        viewBinding.sensitivityOfCheck.setOnClickListener {
            viewModel.sendViewIntent(SittingPositionSettingViewIntent.SensitivityOfCheckClick)
        }
    }

    // Each field gets its own collector. An emission that changes, say, only isLoading therefore
    // does not reset the switches or reopen a picker.
    override fun onCollectUiState() {
        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.abnormalSittingOpened == new.abnormalSittingOpened
            }
            .onEach {
                TGLog.i(
                    logTag, "data-flow-onCollectUiState->" +
                            "abnormalSittingSwitch.isChecked =${viewBinding.abnormalSittingSwitch.isChecked}," +
                            "abnormalSittingOpened =${it.abnormalSittingOpened}"
                )
                // Assigning the value it already has does not fire the checked listener. Only a
                // real difference between the view and the state echoes an intent back.
                viewBinding.abnormalSittingSwitch.isChecked = it.abnormalSittingOpened

                TGLog.i(
                    logTag,
                    "abnormalSittingOpened = ${it.abnormalSittingOpened}" +
                            ", abnormalSittingSwitch.isChecked = ${viewBinding.abnormalSittingSwitch.isChecked}"
                )
            }.launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.abnormalSittingVoicePromptOpened == new.abnormalSittingVoicePromptOpened
            }
            .onEach {
                viewBinding.voicePromptSwitch.isChecked = it.abnormalSittingVoicePromptOpened
                TGLog.i(
                    logTag,
                    "abnormalSittingVoicePromptOpened = ${it.abnormalSittingVoicePromptOpened}" +
                            ", voicePromptSwitch.isChecked = ${viewBinding.voicePromptSwitch.isChecked}"
                )
            }.launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.frequencyOfCheckPosition == new.frequencyOfCheckPosition
            }
            .onEach {
                // The position indexes straight into frequencyOptions, so it must stay within that
                // list. With three options and position 1, the second option's title is shown.
                viewBinding.frequencyDuration.text = it.frequencyOptions[it.frequencyOfCheckPosition].title
            }.launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.frequencyPickerShowing == new.frequencyPickerShowing
            }
            .onEach {
                // A Boolean when. The else branch covers false and dismisses the dialog when the
                // view model clears the flag.
                when (it.frequencyPickerShowing) {
                    true -> {
                        // Options and checked position are set before show, so the dialog opens on
                        // the currently stored choice and not on whatever it held last time.
                        frequencyRadioPicker.options = it.frequencyOptions
                        frequencyRadioPicker.checkedPosition = it.frequencyOfCheckPosition
                        frequencyRadioPicker.show()
                    }

                    else -> frequencyRadioPicker.dismiss()
                }
            }.launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.sensitivityOfCheckPosition == new.sensitivityOfCheckPosition
            }
            .onEach {
                // Same indexing rule as the frequency label: sensitivityOfCheckPosition must be a
                // valid index into sensitivityOptions.
                viewBinding.sensitivityValue.text = it.sensitivityOptions[it.sensitivityOfCheckPosition].title
            }.launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new ->
                old.sensitivityPickerShowing == new.sensitivityPickerShowing
            }
            .onEach {
                when (it.sensitivityPickerShowing) {
                    true -> {
                        sensitivityRadioPicker.options = it.sensitivityOptions
                        sensitivityRadioPicker.checkedPosition = it.sensitivityOfCheckPosition
                        sensitivityRadioPicker.show()
                    }

                    else -> sensitivityRadioPicker.dismiss()
                }
            }.launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isLoading == new.isLoading }
            .onEach {
                // Loading shows and hides only when the flag actually toggles, so repeated
                // emissions with the same value do not stack loading calls.
                if (it.isLoading) showLoading() else hideLoading()
            }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .onEach {
                // Only the Toast effect is handled here. uiEffect is collected without
                // distinctUntilChanged, so two identical messages in a row each show a toast.
                when (it) {
                    is SittingPositionSettingUiEffect.Toast -> showToast(it.message)
                }
            }.launchInLifecycle(lifecycle)
    }

    private fun createFrequencyRadioPicker(): AppRadioPickerDialog {
        return AppRadioPickerDialog(this).apply {
            // Back press and outside touches cannot close the dialog. It closes through its own
            // controls or through dismiss from the state collector.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            gravity = Gravity.BOTTOM
            // The confirmed position goes to the view model as FrequencyPickerResult. The view
            // model is then expected to update frequencyOfCheckPosition and clear
            // frequencyPickerShowing.
            onAppRadioPickerDialogListener = object : AppRadioPickerDialog.OnAppRadioPickerDialogListener {
                override fun onConfirm(position: Int) {
                    viewModel.sendViewIntent(SittingPositionSettingViewIntent.FrequencyPickerResult(position))
                }
            }
            // Runs on every dismissal of a showing dialog, including the dismiss called by the
            // state collector. The view model can therefore receive FrequencyPickerCancel right
            // after a result or after it has already cleared the flag.
            setOnDismissListener {
                viewModel.sendViewIntent(SittingPositionSettingViewIntent.FrequencyPickerCancel)
            }
        }
    }

    private fun createSensitivityRadioPicker(): AppRadioPickerDialog {
        return AppRadioPickerDialog(this).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            gravity = Gravity.BOTTOM
            onAppRadioPickerDialogListener = object : AppRadioPickerDialog.OnAppRadioPickerDialogListener {
                override fun onConfirm(position: Int) {
                    // Same flow as the frequency picker: the chosen index is sent as
                    // SensitivityPickerResult.
                    viewModel.sendViewIntent(SittingPositionSettingViewIntent.SensitivityPickerResult(position))
                }
            }
            // Like the frequency picker, any dismissal, whether programmatic or not, sends
            // SensitivityPickerCancel.
            setOnDismissListener {
                viewModel.sendViewIntent(SittingPositionSettingViewIntent.SensitivityPickerCancel)
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivity(Intent(context, SittingPositionSettingActivity::class.java)
                .putExtra("arg_device_item", deviceItem))
        }
    }
}
