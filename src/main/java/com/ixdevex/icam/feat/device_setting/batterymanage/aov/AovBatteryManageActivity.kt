/*
 * Shows and edits a device's battery settings: work mode, capture interval, recording duration,
 * event firing interval, automatic low-power switch and ratio, AI detection and PIR sensitivity.
 * Every user action becomes a view intent sent to the view model, and the screen redraws from its
 * uiState. Each field is collected as its own slice filtered by distinctUntilChanged, so a change
 * touches only its own views. Pickers open and close from state flags and report back when they
 * disappear, so the view model decides whether they are showing. One-shot uiEffect events drive
 * navigation, toasts and finishing, and the screen must be launched with a
 * "arg_device_setting_info" extra, as start() does.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.aov

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.getDpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.ixdevex.icam.core.widget.OnCheckedChangeCompatListener
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.core.widget.dialog.AppBottomRadioPicker
import com.ixdevex.icam.core.widget.dialog.AppBottomSliderPicker
import com.ixdevex.icam.core.widget.dialog.BottomAlertDialog
import com.ixdevex.icam.core.widget.dialog.RadioBean
import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity
import com.ixdevex.icam.feat.device_setting.databinding.ActivityAovBatteryManageBinding
import com.noober.background.drawable.DrawableCreator
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * Hilt-injected screen whose generated base class supplies viewBinding, titleBar, loading and
 * toast helpers, and calls onCollectUiState and onCollectUiEffect.
 */
@AndroidEntryPoint
class AovBatteryManageActivity :
    Hilt_AovBatteryManageActivity<ActivityAovBatteryManageBinding, AovBatteryManageViewModel>() {

    override val viewModel: AovBatteryManageViewModel by viewModels()
    override val bindingInflater: (LayoutInflater) -> ActivityAovBatteryManageBinding =
        ActivityAovBatteryManageBinding::inflate

    /**
     * Read from the launch intent in onCreate and passed unchanged to the battery-left page when
     * NavBatteryLeft arrives.
     */
    private lateinit var deviceSettingsInfo: DeviceSettingsInfo
    /**
     * Points at the work mode confirmation dialog while it is on screen and is reset to null when
     * it disappears.
     */
    private var workModeAlertDialog: BottomAlertDialog? = null
    /**
     * True only while the uiState collector sets aiDetectSwitch, so its change listener does not
     * send the state back to the view model as a user change.
     */
    private var isUpdatingAiDetectSwitch = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must be present; start() always supplies it, and a launch without it throws
        // NullPointerException at the !!.
        deviceSettingsInfo = intent.getParcelableExtra<DeviceSettingsInfo>("arg_device_setting_info")!!
        setupTitleBar()
        setupWorkModeList()
        bindClickListeners()
    }

    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            val result = data.getParcelableExtra<WorkModeConfig>("arg_work_mode_config")
            if (result != null) {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.WorkTasksResult(result))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCollectUiState() {
        // Only changes of isLoading reach the loading indicator, so updates to other fields do not
        // show or hide it again.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isLoading == new.isLoading }
            .onEach { if (it.isLoading) showLoading() else hideLoading() }
            .launchWithLifecycle(lifecycle)

        // The value is shown in seconds; for example, 2 is rendered as "2" followed by the
        // localized "second" string.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.captureInterval == new.captureInterval }
            .onEach { state ->
                viewBinding.captureIntervalValue.text = state.captureInterval.toString() + getResStr(com.appbase.custom.R.string.second)
            }
            .launchWithLifecycle(lifecycle)

        // Keyed on the showing flag alone, so the picker is shown once per false-to-true change
        // and not again when unrelated fields change while it is open.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.captureIntervalPickerShowing == new.captureIntervalPickerShowing }
            .onEach { state ->
                if (state.captureIntervalPickerShowing) {
                    // The checked row is the index of the current value in mCaptureIntervalValues,
                    // e.g. 5 seconds selects position 2; a value not in the list gives -1.
                    captureIntervalPicker.checkedPosition = (mCaptureIntervalValues.indexOf(state.captureInterval))
                    captureIntervalPicker.show(this)
                } else {
                    captureIntervalPicker.dismiss()
                }
            }
            .launchWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.workModeList == new.workModeList }
            .onEach { state ->
                workModeAdapter.submitList(state.workModeList)
            }
            .launchWithLifecycle(lifecycle)

        // Only the user-defined work mode shows the recording duration and event firing interval
        // rows; any other mode hides them.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.currentWorkMode == new.currentWorkMode }
            .onEach { state ->
                val isOpen = state.currentWorkMode == WorkMode.USER_DEFINED
                viewBinding.maximumRecordingDuration.isVisible = isOpen
                viewBinding.eventFiringInterval.isVisible = isOpen
            }
            .launchWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.maximumRecordingDuration == new.maximumRecordingDuration }
            .onEach { state ->
                viewBinding.maximumRecordingDurationValue.text = state.maximumRecordingDuration.toString() + getResStr(com.appbase.custom.R.string.second)
            }
            .launchWithLifecycle(lifecycle)

        // Same pattern as the capture interval picker: the slider starts at the current state
        // value, and hiding is also driven by the flag.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.maximumRecordingDurationPickerShowing == new.maximumRecordingDurationPickerShowing }
            .onEach { state ->
                if (state.maximumRecordingDurationPickerShowing) {
                    maximumRecordingDurationPicker.value = state.maximumRecordingDuration
                    maximumRecordingDurationPicker.show(this)
                } else {
                    maximumRecordingDurationPicker.dismiss()
                }
            }
            .launchWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.eventFiringInterval == new.eventFiringInterval }
            .onEach { state ->
                viewBinding.eventFiringIntervalValue.text = state.eventFiringInterval.toString() + getResStr(com.appbase.custom.R.string.second)
            }
            .launchWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.eventFiringIntervalPickerShowing == new.eventFiringIntervalPickerShowing }
            .onEach { state ->
                if (state.eventFiringIntervalPickerShowing) {
                    eventFiringIntervalPicker.value = state.eventFiringInterval
                    eventFiringIntervalPicker.show(this)
                } else {
                    eventFiringIntervalPicker.dismiss()
                }
            }
            .launchWithLifecycle(lifecycle)

        // The switch listener returns early when isUserChange is false, so this programmatic
        // update does not open the confirmation dialog or send a new intent.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.autoToLowPower == new.autoToLowPower }
            .onEach { state ->
                viewBinding.autoToLowPowerSwitch.setChecked(state.autoToLowPower)
                // The ratio setting row is visible only while automatic low power is enabled.
                viewBinding.autoToLowPowerSetting.isVisible = state.autoToLowPower
            }
            .launchWithLifecycle(lifecycle)

        // The ratio is a percentage, e.g. 30 is shown as "30%".
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.autoToLowPowerRatio == new.autoToLowPowerRatio }
            .onEach { state ->
                viewBinding.autoToLowPowerRatio.text = state.autoToLowPowerRatio.toString() + "%"
            }
            .launchWithLifecycle(lifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.autoToLowPowerRatioPickerShowing == new.autoToLowPowerRatioPickerShowing }
            .onEach { state ->
                if (state.autoToLowPowerRatioPickerShowing) {
                    autoToLowPowerRatioPicker.value = state.autoToLowPowerRatio
                    autoToLowPowerRatioPicker.show(this)
                } else {
                    autoToLowPowerRatioPicker.dismiss()
                }
            }
            .launchWithLifecycle(lifecycle)

        // The guard flag is raised around setChecked because aiDetectSwitch uses the plain
        // listener, which cannot tell user taps from code.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.aiDetectOpened == new.aiDetectOpened }
            .onEach { state ->
                isUpdatingAiDetectSwitch = true
                viewBinding.aiDetectSwitch.setChecked(state.aiDetectOpened)
                isUpdatingAiDetectSwitch = false
            }
            .launchWithLifecycle(lifecycle)

        // The three anchors and two connectors are redrawn together from the selected level, so
        // the bar reads as filled up to the selection.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.pirSensitivity == new.pirSensitivity }
            .onEach { state ->
                val pir = state.pirSensitivity
                // If the ordering is LOW < MIDDLE < HIGH and MIDDLE is selected: LOW gets the
                // middle drawable, MIDDLE the selected one, HIGH the normal one, lowToCentre turns
                // blue and centreToHigh stays pale.
                viewBinding.apply {
                    lowAnchorIcon.setImageResource(getSensitivityLevelDrawable(PirSensitivity.LOW, pir))
                    centreAnchorIcon.setImageResource(getSensitivityLevelDrawable(PirSensitivity.MIDDLE, pir))
                    highAnchorIcon.setImageResource(getSensitivityLevelDrawable(PirSensitivity.HIGH, pir))
                    lowToCentre.setBackgroundColor(getSensitivityColor(PirSensitivity.MIDDLE, pir))
                    centreToHigh.setBackgroundColor(getSensitivityColor(PirSensitivity.HIGH, pir))
                }
            }
            .launchWithLifecycle(lifecycle)
    }

    /**
     * Effects are one-shot events; each branch acts once per emission and keeps no state.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .onEach { effect ->
                when (effect) {
                    is AovBatteryManageUiEffect.NavWorkModePlan -> {
                        // Opens the work task editor with the device and the current config; the
                        // edited config comes back through onActivityResult.
                        BatteryWorkTasksActivity.start(
                            deviceItem = effect.deviceItem,
                            workModeConfig = effect.config
                        )
                    }

                    is AovBatteryManageUiEffect.NavBatteryLeft -> {
                        // The battery-left page receives the settings info taken from this
                        // screen's launch intent.
                        TGBusiness.getAppModule().navBatteryLeftPage(this, deviceSettingsInfo)
                    }
                    AovBatteryManageUiEffect.Finish -> finish()
                    is AovBatteryManageUiEffect.Toast -> showToast(effect.msg)
                }
            }
            .launchWithLifecycle(lifecycle)
    }

    /**
     * Shared by the picker labels, the checked-position lookup and the result mapping, so list
     * positions always map to these second values.
     */
    val mCaptureIntervalValues = listOf(1, 2, 5)

    /**
     * Created lazily on first access, after onCreate has set up the view model and resources.
     */
    private val captureIntervalPicker: AppBottomRadioPicker by lazy {
        AppBottomRadioPicker(
            title = getResStr(com.appbase.custom.R.string.capture_interval_dialog_title),
            radioList = mCaptureIntervalValues.map { RadioBean(it.toString() + getResStr(com.appbase.custom.R.string.second)) },
            positiveButtonTitle = getResStr(com.appbase.custom.R.string.saved),
            onPositiveListener = { selected ->
                viewModel.sendViewIntent(
                    AovBatteryManageViewIntent.AovCaptureInterValPickerResult(mCaptureIntervalValues[selected])
                )
            }
        ).apply {
            // Reporting disappearance lets the view model clear the showing flag; otherwise the
            // flag would stay true, the distinct filter would block the next true, and the picker
            // could not open again.
            onDisappear = {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.AovCaptureIntervalPickerDisappear)
            }
        }
    }

    /**
     * Binds each AovWorkModeUiState row: name, tag with a 5dp rounded background in the item's tag
     * color, description, and a radio icon that reflects isChecked.
     */
    private val workModeAdapter by lazy {
        quickAdapter<AovWorkModeUiState>(R.layout.layout_device_battery_work_mode_item) { holder, _, item ->
            holder.setText(R.id.modeName, item.title)
            holder.getView<TextView>(R.id.tag).apply {
                background = DrawableCreator.Builder()
                    .setSolidColor(item.tagBgColor)
                    .setCornersRadius(getDpf(5))
                    .build()
                text = item.tag
            }
            holder.setText(R.id.modeDesc, item.description)
            holder.setImageResource(
                R.id.checkedView,
                if (item.isChecked) {
                    com.appbase.custom.R.drawable.ic_brirolin_global_icon_radio_btn_yes
                } else {
                    com.appbase.custom.R.drawable.ic_brirolin_global_icon_radio_btn_no
                }
            )
        }.apply {
            // Modes that need the user's consent ask first, the rest are applied at once
            setOnItemClickListener { _, _, position ->
                val item = getItem(position) ?: return@setOnItemClickListener
                // The adapter position is passed to the dialog, so a confirmed choice applies to
                // the same row that was tapped.
                if (item.needAlertUser) {
                    showWorkModeAlertDialog(position, item.dialogTitle, item.dialogMessage, item.showNotPromptButton)
                } else {
                    viewModel.sendViewIntent(AovBatteryManageViewIntent.WorkModeChecked(position))
                }
            }
        }
    }

    /**
     * Confirmation shown before automatic low power is turned on; confirm sends true, while cancel
     * sends a cancel intent and leaves the setting off.
     */
    private val autoToLowPowerAlertDialog: BottomAlertDialog by lazy {
        BottomAlertDialog.Builder()
            .setTitle(getResStr(com.appbase.custom.R.string.auto_to_lowpower_dialog_title))
            .setMessage(getResStr(com.appbase.custom.R.string.auto_to_lowpower_dialog_message))
            .setPositiveButton(getResStr(com.appbase.custom.R.string.message_filter_submit)) {
                it.dismiss()
                viewModel.sendViewIntent(AovBatteryManageViewIntent.AutoToLowPowerSwitchChanged(true))
            }
            .setNegativeButton(getResStr(com.appbase.custom.R.string.brirolin_cancel)) {
                it.dismiss()
                viewModel.sendViewIntent(AovBatteryManageViewIntent.AutoToLowPowerDialogCancel)
            }
            .build().apply {
                // Runs on every disappearance, confirm included, and unchecks the switch; it shows
                // checked again only when the autoToLowPower slice emits true. The isFinishing and
                // isDestroyed check keeps views of a closing screen from being touched.
                onDisappear = {
                    if (!isFinishing && !isDestroyed) {
                        this@AovBatteryManageActivity.viewBinding.autoToLowPowerSwitch.setChecked(false)
                    }
                }
            }
    }

    /**
     * The chosen slider value is sent back as the new ratio, and disappearance resets the showing
     * flag in the view model.
     */
    private val autoToLowPowerRatioPicker: AppBottomSliderPicker by lazy {
        AppBottomSliderPicker(
            getResStr(com.appbase.custom.R.string.auto_to_lowpower_ratio_dialog_title),
            getResStr(com.appbase.custom.R.string.auto_to_lowpower_ratio_dialog_message),
            10,
            80,
            10,
            "%",
            getResStr(com.appbase.custom.R.string.saved)
        ) { value ->
            viewModel.sendViewIntent(AovBatteryManageViewIntent.AutoToLowPowerRatioPickerResult(value))
        }.apply {
            onDisappear = {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.AutoToLowPowerRatioPickerDisappear)
            }
        }
    }

    /**
     * Same shape as the ratio picker, with seconds as the unit label; its result becomes the
     * maximum recording duration.
     */
    private val maximumRecordingDurationPicker: AppBottomSliderPicker by lazy {
        AppBottomSliderPicker(
            getResStr(com.appbase.custom.R.string.maximum_recording_duration_dialog_title),
            getResStr(com.appbase.custom.R.string.maximum_recording_duration_dialog_message),
            10,
            60,
            10,
            getResStr(com.appbase.custom.R.string.second),
            getResStr(com.appbase.custom.R.string.saved)
        ) { value ->
            viewModel.sendViewIntent(AovBatteryManageViewIntent.MaximumRecordingDurationPickerResult(value))
        }.apply {
            onDisappear = {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.MaximumRecordingDurationPickerDisappear)
            }
        }
    }

    /**
     * Seconds slider whose result becomes the event firing interval; disappearance clears its
     * showing flag.
     */
    private val eventFiringIntervalPicker: AppBottomSliderPicker by lazy {
        AppBottomSliderPicker(
            getResStr(com.appbase.custom.R.string.event_firing_interval_dialog_title),
            getResStr(com.appbase.custom.R.string.event_firing_interval_dialog_message),
            5,
            60,
            5,
            getResStr(com.appbase.custom.R.string.second),
            getResStr(com.appbase.custom.R.string.saved)
        ) { value ->
            viewModel.sendViewIntent(AovBatteryManageViewIntent.EventFiringIntervalPickerResult(value))
        }.apply {
            onDisappear = {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.EventFiringIntervalPickerDisappear)
            }
        }
    }

    private fun setupWorkModeList() {
        viewBinding.workModeList.setAdapter(workModeAdapter)
    }

    private fun setupTitleBar() {
        // The same pale blue fills the status bar, the title bar and the unselected PIR
        // connectors.
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.apply {
            setBackgroundColor(statusBarColor)
            setTitle(getResStr(com.appbase.custom.R.string.menu_battery_manage))
        }
    }

    /**
     * Row clicks only send intents; the view model decides whether to raise the matching picker
     * flag.
     */
    private fun bindClickListeners() {
        viewBinding.apply {
            captureInterval.setOnClickListener {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.AovCaptureIntervalClick)
            }
            maximumRecordingDuration.setOnClickListener {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.MaximumRecordingDurationClick)
            }
            eventFiringInterval.setOnClickListener {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.EventFiringIntervalClick)
            }

            autoToLowPowerSwitch.setOnCheckedChangeCompatListener(object : OnCheckedChangeCompatListener {
                override fun onChecked(view: CompoundButton, isChecked: Boolean, isUserChange: Boolean) {
                    // Programmatic changes, such as the state collector or the dialog's
                    // onDisappear, are ignored here.
                    if (!isUserChange) return
                    // Turning on needs confirmation through the dialog; turning off is sent at
                    // once.
                    if (isChecked) {
                        autoToLowPowerAlertDialog.show(this@AovBatteryManageActivity)
                    } else {
                        viewModel.sendViewIntent(AovBatteryManageViewIntent.AutoToLowPowerSwitchChanged(false))
                    }
                }
            })

            autoToLowPowerSetting.setOnClickListener {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.AutoToLowPowerSettingClick)
            }

            aiDetectSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isUpdatingAiDetectSwitch) return@setOnCheckedChangeListener
                viewModel.sendViewIntent(AovBatteryManageViewIntent.AiDetectSwitchChanged(isChecked))
            }

            // Each anchor sends a fixed level; the highlight updates only when uiState reports the
            // new pirSensitivity.
            lowAnchor.setOnClickListener {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.PirSensitivityChanged(PirSensitivity.LOW))
            }

            centreAnchor.setOnClickListener {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.PirSensitivityChanged(PirSensitivity.MIDDLE))
            }

            highAnchor.setOnClickListener {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.PirSensitivityChanged(PirSensitivity.HIGH))
            }

            // Navigation to the work task plan goes through the view model, which replies with a
            // NavWorkModePlan effect carrying the config.
            workModePlan.setOnClickListener {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.WorkModePlanClick)
            }

            batteryLeft.setOnClickListener {
                viewModel.sendViewIntent(AovBatteryManageViewIntent.BatteryLeftClick)
            }
        }
    }

    /**
     * Builds a new dialog on every call using the row's title and message; cancel only dismisses
     * it, so the selected mode stays as it was.
     */
    private fun showWorkModeAlertDialog(position: Int, title: String, message: String, showNotPromptButton: Boolean) {
        // Captured by both button lambdas; the not-prompt control updates it, and its value at the
        // moment the positive button is pressed goes into the intent.
        var notPrompt = false
        val builder = BottomAlertDialog.Builder()
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getResStr(com.appbase.custom.R.string.btn_message_open)) {
                it.dismiss()
                viewModel.sendViewIntent(AovBatteryManageViewIntent.WorkModeAlertUserAllow(position, notPrompt))
            }
            .setNegativeButton(getResStr(com.appbase.custom.R.string.brirolin_cancel)) {
                it.dismiss()
            }
        // Without the not-prompt control, notPrompt stays false, so the allow intent always
        // carries false.
        if (showNotPromptButton) {
            builder.setNotPromptButton(false) { notPrompt = it }
        }
        val dialog = builder.build()
        // Clearing the field on disappear means it refers only to a dialog that is currently
        // shown.
        dialog.onDisappear = { workModeAlertDialog = null }
        workModeAlertDialog = dialog
        dialog.show(this@AovBatteryManageActivity)
    }

    /**
     * Compares levels by PirSensitivity's ordering: equal gives the selected shape, levels below
     * the selection the middle shape, levels above it the normal shape.
     */
    private fun getSensitivityLevelDrawable(target: PirSensitivity, selected: PirSensitivity): Int {
        return when {
            target == selected -> R.drawable.shape_sensitivity_level_state_selected
            target < selected -> R.drawable.shape_sensitivity_level_state_middle
            else -> R.drawable.shape_sensitivity_level_state_normal
        }
    }

    /**
     * A connector is blue when the level at its upper end is at or below the selection, e.g. with
     * LOW selected both connectors stay pale.
     */
    private fun getSensitivityColor(target: PirSensitivity, selected: PirSensitivity): Int {
        return if (target <= selected) getParseColor("#3BBEFF") else getParseColor("#DDEDFE")
    }

    companion object {
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem, deviceSettingsInfo: DeviceSettingsInfo) {
            context.startActivity(
                Intent(context, AovBatteryManageActivity::class.java)
                    .putExtra("arg_device_item", deviceItem)
                    .putExtra("arg_device_setting_info", deviceSettingsInfo)
            )
        }
    }
}
