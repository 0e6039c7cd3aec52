/*
 * Shows the sit-down settings as a rendering of the view model's uiState and turns each user
 * action into a view intent, so the screen keeps no setting state of its own. Switch toggles,
 * time-row taps and picker results go to sendViewIntent. Three collectors of uiState then redraw
 * the controls, open or close the time picker, and toggle the loading indicator, while uiEffect
 * carries one-shot toasts. Callers open the screen through start with the device to configure.
 */
package com.ixdevex.icam.feat.device_setting.reader_companion.enter_sit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.widget.picker.OnTimePickerListener
import com.ixdevex.icam.core.widget.picker.TimePicker
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.databinding.ActivityEnterSitSettingBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * Sitting down at the desk: the message when a child sits down, and the long-sitting reminder
 * with its time.
 */
@AndroidEntryPoint
class EnterSitSettingActivity :
    Hilt_EnterSitSettingActivity<ActivityEnterSitSettingBinding, EnterSitSettingViewModel>() {

    /**
     * This view model is built through the default factory that the Hilt base overrides, so Hilt
     * creates it.
     */
    override val viewModel: EnterSitSettingViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityEnterSitSettingBinding =
        ActivityEnterSitSettingBinding::inflate

    /**
     * The picker is lazy, so it exists only once state first asks to show it. Its listener only
     * reports the choice to the view model, and dismissal follows the isPickerShowing state.
     */
    private val timePicker by lazy {
        TimePicker().apply {
            onTimePickerListener = object : OnTimePickerListener {
                override fun onSubmit(hour: String, minute: String) {
                    viewModel.sendViewIntent(EnterSitSettingViewIntent.TimePickerConfirm(hour, minute))
                }

                override fun onCancel() {
                    viewModel.sendViewIntent(EnterSitSettingViewIntent.TimePickerDisappear)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.title = getResStr(R.string.enter_sit_setting_title)
        // This also fires when onCollectUiState sets isChecked from state, which sends the view
        // model its own value back. The check there limits that to real differences.
        viewBinding.enterSitSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.sendViewIntent(EnterSitSettingViewIntent.EnterSittingMsgPushSwitchChanged(isChecked))
        }
        viewBinding.longSitSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.sendViewIntent(EnterSitSettingViewIntent.LongSitSwitchChanged(isChecked))
        }
        viewBinding.timeLayout.setOnClickListener {
            viewModel.sendViewIntent(EnterSitSettingViewIntent.TimeClick)
        }
    }

    override fun onCollectUiState() {
        viewModel.uiState
            .onEach {
                // It writes only on a mismatch, so redraws caused by other fields don't fire the
                // change listener.
                if (viewBinding.enterSitSwitch.isChecked != it.enterSitSwitchOpened) {
                    viewBinding.enterSitSwitch.isChecked = it.enterSitSwitchOpened
                }
                if (viewBinding.longSitSwitch.isChecked != it.longSitSwitchOpened) {
                    viewBinding.longSitSwitch.isChecked = it.longSitSwitchOpened
                }
                // Both values are padded to two digits, e.g. hour 7 and minute 5 show as 07:05.
                viewBinding.timeValue.text = String.format("%02d:%02d", it.hour, it.minute)
            }.launchInLifecycle(lifecycle)

        // Only isPickerShowing is compared, so show and tryDismiss run once per flip rather than
        // on every state change. The first value always passes through.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isPickerShowing == new.isPickerShowing }
            .onEach {
                if (it.isPickerShowing) {
                    timePicker.selectHour = String.format("%02d", it.hour)
                    timePicker.selectMinute = String.format("%02d", it.minute)
                    timePicker.show(this)
                } else {
                    timePicker.tryDismiss()
                }
            }.launchInLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isLoading == new.isLoading }
            .onEach { if (it.isLoading) showLoading() else hideLoading() }
            .launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .onEach {
                when (it) {
                    is EnterSitSettingUiEffect.Toast -> showToast(it.msg)
                }
            }.launchInLifecycle(lifecycle)
    }

    companion object {
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivity(
                Intent(context, EnterSitSettingActivity::class.java).putExtra("arg_device_item", deviceItem)
            )
        }
    }
}
