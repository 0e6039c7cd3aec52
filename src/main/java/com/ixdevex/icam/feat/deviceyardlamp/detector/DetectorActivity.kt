/*
 * Lets the user set the lamp's detection-on-light mode to open or closed. It exchanges intents,
 * state and effects with DetectorViewModel. Taps become DetectorViewIntent values sent through
 * setIntent, and onCreate sends OnInitialize with the uuid first. The screen then renders
 * DetectorUiState: status decides which of the two rows is checked, and isLoadingShowing shows or
 * hides the loading indicator. Toast effects appear as short messages.
 */
package com.ixdevex.icam.feat.deviceyardlamp.detector

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.activity.viewModels

import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.bundle.delegates.StringExtras
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.mapSingleWithChanged
import com.ixdevex.icam.feat.deviceyardlamp.R
import com.ixdevex.icam.feat.deviceyardlamp.databinding.ActivityLampDetectorBinding

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.filterIsInstance

@AndroidEntryPoint
class DetectorActivity : Hilt_DetectorActivity<ActivityLampDetectorBinding, DetectorViewModel>() {

    override val bindingInflater: (LayoutInflater) -> ActivityLampDetectorBinding =
        ActivityLampDetectorBinding::inflate

    /**
     * The view model is scoped to this activity, so its state lives as long as the activity's view
     * model store.
     */
    override val viewModel: DetectorViewModel by viewModels()

    companion object {

        const val ARG_DEVICE_UUID = "arg_device_uuid"

        fun starter(context: Context = ActivityUtils.getTopActivity(), uuid: String) {
            context.startActivity(Intent(context, DetectorActivity::class.java).apply {
                putExtra(ARG_DEVICE_UUID, uuid)
            })
        }
    }

    /**
     * Read from the extra that starter writes under ARG_DEVICE_UUID, the same key name that
     * LampSettingActivity uses.
     */
    val uuid: String by StringExtras(ARG_DEVICE_UUID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitleBar()
        bindClickListeners()
        // Sent after the listeners are bound so the view model can load the device's current
        // status for this uuid.
        viewModel.setIntent(DetectorViewIntent.OnInitialize(uuid))
    }

    private fun setupTitleBar() {
        statusBarColor = getParseColor("#DDEDFE")
        with(titleBar) {
            setBackgroundColor(statusBarColor)
            setTitle(getResStr(R.string.detection_on_light_setting_title))
        }
    }

    fun bindClickListeners() = with(viewBinding) {
        open.run {
            // The checkboxes are disabled, so a tap only reaches the row's click listener. The
            // check marks then change only when uiState reports a new status, not by toggling on
            // their own.
            mCheckBox.isClickable = false
            mCheckBox.isEnabled = false
            setOnClickListener { onOpenClick() }
        }
        close.run {
            mCheckBox.isClickable = false
            mCheckBox.isEnabled = false
            setOnClickListener { onCloseClick() }
        }
    }

    private fun onOpenClick() {
        // Asks for the open state. The row shows as checked only once the view model updates
        // status to 1.
        viewModel.setIntent(DetectorViewIntent.OnCheckStatus(true))
    }

    private fun onCloseClick() {
        viewModel.setIntent(DetectorViewIntent.OnCheckStatus(false))
    }

    override fun onCollectUiEffect() {
        // Only Toast effects are collected. Any other DetectorUiEffect subclass would be dropped
        // here.
        viewModel.uiEffect
            .filterIsInstance<DetectorUiEffect.Toast>()
            .launchIn(lifecycle) { effect ->
                showToast(effect.msg)
            }
    }

    override fun onCollectUiState() {
        viewModel.uiState.run {
            mapSingleWithChanged(DetectorUiState::status)
                .launchIn(lifecycle) { status ->
                    viewBinding.open.setChecked(status == 1)
                    // Exactly one row is checked for status 1 or 0. For the default -1, both
                    // comparisons are false, so neither row is checked.
                    viewBinding.close.setChecked(status == 0)
                }

            mapSingleWithChanged(DetectorUiState::isLoadingShowing)
                .launchIn(lifecycle) { isLoading ->
                    if (isLoading) {
                        // Passes a 1000 ms delay to showLoading. hideLoading is called whenever
                        // the flag turns false.
                        showLoading(delayMs = 1000L)
                    } else {
                        hideLoading()
                    }
                }
        }
    }
}
