/*
 * Shows a device's water-detection settings: water-level and water-quality alarm switches, a TDS
 * threshold, and temperature and ppm readings. User taps and switch changes go to
 * WaterDetectViewModel as WaterDetectViewIntent values. The screen is redrawn from the view
 * model's uiState, where each state field has its own collector. Toasts arrive separately through
 * uiEffect. The two dialogs open and close when flags in the state change, and closing either one
 * sends the intent of the tap that matches it.
 */
package com.ixdevex.icam.feat.device_setting.water

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.appbase.custom.R
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.feat.device_setting.databinding.ActivityWaterDetectBinding
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class WaterDetectActivity :
    Hilt_WaterDetectActivity<ActivityWaterDetectBinding, WaterDetectViewModel>() {
    companion object {
        /**
         * Puts the device item under "arg_device_item", the key onCreate reads back. The context
         * defaults to the current top activity from ActivityUtils.
         */
        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
        ) {
            val starter = Intent(context, WaterDetectActivity::class.java)
                .putExtra("arg_device_item", deviceItem)
            context.startActivity(starter)
        }
    }

    override val viewModel: WaterDetectViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityWaterDetectBinding =
        ActivityWaterDetectBinding::inflate

    private val TAG: String = WaterDetectActivity::class.java.simpleName
    /**
     * Built once and then reused for every show. When it closes it sends TdsDescClick, the same
     * intent as tapping tdsDesc, so the view model learns of closes as well as taps.
     */
    private val tdsDialog by lazy {
        TdsDialog().apply {
            onDisappear = {
                viewModel.sendViewIntent(WaterDetectViewIntent.TdsDescClick)
            }
        }
    }
    private var deviceItem: DeviceItem? = null
    /**
     * Stays null until the state first asks for the quality dialog, so calls on it use safe calls.
     * A new dialog replaces it on each show.
     */
    private var qualityDialog: WaterQualityDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value is null if the extra is missing, and it is passed on as is to the
        // quality-history page.
        deviceItem =
            intent.getParcelableExtra("arg_device_item")
        setTitle()
        bindView()
    }

    private fun setTitle() {
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.apply {
            setBackgroundColor(statusBarColor)
            setTitle(R.string.water_quality_detect.getResStr())
        }
    }

    private fun bindView() {
        viewBinding.run {
            tdsDesc.setOnClickListener {
                viewModel.sendViewIntent(WaterDetectViewIntent.TdsDescClick)
            }
            tdsValueLayout.setOnClickListener {
                viewModel.sendViewIntent(WaterDetectViewIntent.WaterQualityDescClick)
            }
            // Opens the history page directly with the device item and a fixed path, without going
            // through the view model.
            waterQualityHistoryLayout.setOnClickListener {
                TGBusiness.getAppModule().openCloudServicePage(
                    this@WaterDetectActivity,
                    deviceItem,
                    "/webview/devices/water-feeder/hummingbird/water-quality-records"
                )
            }

            // In Android, setting isChecked to a new value also fires this listener. So when
            // onCollectUiState changes the switch, the same value is sent back as an intent.
            waterAlarmSwitch.setOnCheckedChangeListener { _, isChecked ->
                viewModel.sendViewIntent(
                    WaterDetectViewIntent.WaterLevelAlarmChange(isChecked)
                )
            }

            waterQualitySwitch.setOnCheckedChangeListener { _, isChecked ->
                viewModel.sendViewIntent(
                    WaterDetectViewIntent.WaterQualityAlarmChange(isChecked)
                )
            }
        }
    }

    override fun onCollectUiEffect() {
        // Only Toast effects are handled; any other effect type is ignored.
        viewModel.uiEffect.onEach { effect ->
            when (effect) {
                is WaterDetectUiEffect.Toast -> {
                    showToast(effect.message)
                }

                else -> {}
            }
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiState() {
        // Each block compares only one field, so only the views tied to a changed field update.
        // For example, a state change where waterTemperature goes from 20 to 21 and nothing else
        // changes updates only temperatureText. distinctUntilChanged always lets the first value
        // through, so every view is set once when collection starts.
        viewModel.uiState.run {
            distinctUntilChanged { old, new ->
                old.isTdsDialogShowing == new.isTdsDialogShowing
            }
                .onEach {
                    if (it.isTdsDialogShowing) {
                        tdsDialog.show(this@WaterDetectActivity)
                    } else {
                        tdsDialog.tryDismiss()
                    }
                }.launchInLifecycle(lifecycle)

            distinctUntilChanged { old, new ->
                old.deviceOnline == new.deviceOnline
            }
                .onEach {
                    // A toast shows when the device goes from online to offline, or if the first
                    // state already says it is offline.
                    if (!it.deviceOnline) {
                        showToast(R.string.tips_device_offline.getResStr())
                    }
                }.launchInLifecycle(lifecycle)

            distinctUntilChanged { old, new ->
                old.isWaterQualityDialogShowing == new.isWaterQualityDialogShowing
            }
                .onEach {
                    if (it.isWaterQualityDialogShowing) {
                        // The dialog is rebuilt from the latest state, so it opens with the
                        // current threshold and not with an older one.
                        showWaterQualityDialog(viewModel.uiState.value)
                        qualityDialog?.show(this@WaterDetectActivity)
                    } else {
                        qualityDialog?.tryDismiss()
                    }
                }.launchInLifecycle(lifecycle)

            distinctUntilChanged { old, new ->
                old.waterLevelAlarmOpened == new.waterLevelAlarmOpened
            }
                .onEach {
                    viewBinding.waterAlarmSwitch.isChecked = it.waterLevelAlarmOpened
                }.launchInLifecycle(lifecycle)

            distinctUntilChanged { old, new ->
                old.waterQualityAlarmOpened == new.waterQualityAlarmOpened
            }
                .onEach {
                    viewBinding.waterQualitySwitch.isChecked = it.waterQualityAlarmOpened
                }.launchInLifecycle(lifecycle)

            distinctUntilChanged { old, new ->
                old.waterQualityThreshold == new.waterQualityThreshold
            }
                .onEach {
                    viewBinding.tdsValue.text = it.waterQualityThreshold.toString()
                }.launchInLifecycle(lifecycle)

            distinctUntilChanged { old, new ->
                old.waterTemperature == new.waterTemperature
            }
                .onEach {
                    viewBinding.temperatureText.text = it.waterTemperature.toString()
                }.launchInLifecycle(lifecycle)

            distinctUntilChanged { old, new ->
                old.waterQualityValue == new.waterQualityValue
            }
                .onEach {
                    viewBinding.ppmText.text = it.waterQualityValue.toString()
                }.launchInLifecycle(lifecycle)

            distinctUntilChanged { old, new ->
                old.isLoading == new.isLoading
            }
                .onEach {
                    if (it.isLoading) {
                        showLoading()
                    } else {
                        hideLoading()
                    }
                }.launchInLifecycle(lifecycle)
        }
    }

    /**
     * Whatever threshold the user picks goes to the view model as WaterQualityThresholdChange. The
     * view model then sends back a new waterQualityThreshold, which updates tdsValue.
     */
    private fun showWaterQualityDialog(uiState: WaterDetectUiState) {
        qualityDialog = WaterQualityDialog(
            uiState.waterQualityThreshold,
            object : WaterQualityDialog.OnWaterQualityChangedListener {
                override fun onWaterQualityChanged(quality: Int) {
                    TGLog.i(TAG, "onWaterQualityChanged: $quality")
                    viewModel.sendViewIntent(WaterDetectViewIntent.WaterQualityThresholdChange(quality))
                }
            })
        // The !! holds because qualityDialog was assigned just above. Closing the dialog sends
        // WaterQualityDescClick, the same intent as tapping tdsValueLayout.
        qualityDialog!!.onDisappear = {
            viewModel.sendViewIntent(WaterDetectViewIntent.WaterQualityDescClick)
        }
    }

}
