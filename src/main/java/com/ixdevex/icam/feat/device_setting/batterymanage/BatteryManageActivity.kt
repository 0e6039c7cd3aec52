/*
 * Battery management settings screen that draws a state flow from BatteryManageViewModel and turns
 * each user action into a BatteryManageViewIntent, so the screen itself decides nothing.
 * onCollectUiState starts one collector per field, each filtered by distinctUntilChanged on that
 * field, so a view is touched only when its own value changes. One-off events such as navigation,
 * toasts and finishing arrive separately on uiEffect. Switch changes made from state are kept from
 * echoing back as intents: the humanoid switch checks isUserChange and the screen alarm switch
 * checks a flag. A WorkModeConfig returned in an activity result is passed on as WorkTasksResult.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.appbase.custom.R as CUSTOM_R
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.dpf
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.ixdevex.icam.core.common.ktx.parseColor
import com.ixdevex.icam.core.widget.OnCheckedChangeCompatListener
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.core.widget.dialog.BottomAlertDialog
import com.ixdevex.icam.core.widget.dialog.OnDialogClickListener
import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.work.model.WorkModeConfig
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity
import com.ixdevex.icam.feat.device_setting.databinding.ActivityBatteryManageBinding
import com.noober.background.drawable.DrawableCreator
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * Hilt injects this activity through the generated Hilt_BatteryManageActivity base, whose type
 * arguments tie it to this screen's binding and view model.
 */
@AndroidEntryPoint
class BatteryManageActivity : Hilt_BatteryManageActivity<ActivityBatteryManageBinding, BatteryManageViewModel>() {


    /**
     * Only an OK result that carries a WorkModeConfig under arg_work_mode_config is passed on. A
     * cancelled result, a missing intent or a missing extra is dropped silently, and requestCode
     * is not checked.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        val config = data.getParcelableExtra<WorkModeConfig>("arg_work_mode_config")
            ?: return
        viewModel.sendViewIntent(BatteryManageViewIntent.WorkTasksResult(config))
    }

    companion object {
        /**
         * Both extras must be supplied, because onCreate reads arg_device_setting_info with !! and
         * throws if it is absent. When no context is passed, the top activity from ActivityUtils
         * is used.
         */
        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            deviceSettingsInfo: DeviceSettingsInfo
        ) {
            val starter = Intent(context, BatteryManageActivity::class.java)
                .putExtra("arg_device_item", deviceItem)
                .putExtra("arg_device_setting_info", deviceSettingsInfo)
            context.startActivity(starter)
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivityBatteryManageBinding =
        ActivityBatteryManageBinding::inflate

    /**
     * Scoped to this activity, so the same view model and its state survive configuration changes.
     */
    override val viewModel: BatteryManageViewModel by viewModels()

    /**
     * Assigned in onCreate and used only when the NavBatteryLeft effect opens the battery-left
     * page.
     */
    private lateinit var mDeviceSettingsInfo: DeviceSettingsInfo

    // True while the state collector sets the screen alarm switch, so its listener skips that change.
    private var screenAlarmUpdatingFromState = false

    /**
     * Created lazily on first access in setupWorkModeList. A row click either sends the selection
     * straight to the view model or first shows a confirmation dialog when the item needs the
     * user's consent.
     */
    private val workModeAdapter: BaseQuickAdapter<WorkModeUiState, QuickViewHolder> by lazy {
        quickAdapter<WorkModeUiState>(R.layout.layout_device_battery_work_mode_item) { holder, _, item ->
            holder.setText(R.id.modeName, item.title)
            holder.getView<TextView>(R.id.tag).apply {
                // A new rounded drawable is built on every bind so each row's tag takes its own
                // tagBgColor.
                background = DrawableCreator.Builder()
                    .setSolidColor(item.tagBgColor)
                    .setCornersRadius(5.dpf)
                    .build()
                text = item.tag
            }
            holder.setText(R.id.modeDesc, item.description)
            // The radio icon only mirrors isChecked; the view model decides the selection and
            // resubmits the list.
            holder.setImageResource(
                R.id.checkedView,
                if (item.isChecked) CUSTOM_R.drawable.ic_brirolin_global_icon_radio_btn_yes
                else CUSTOM_R.drawable.ic_brirolin_global_icon_radio_btn_no
            )
        }.apply {
            // getItem returns null for a position outside the list, and that click is ignored. The
            // position is sent as the mode index, so the adapter's order must match the view
            // model's list.
            setOnItemClickListener { _, _, position ->
                val item = getItem(position) ?: return@setOnItemClickListener
                if (item.needAlertUser) {
                    showWorkModeAlertDialog(
                        position,
                        item.dialogTitle,
                        item.dialogMessage,
                        item.showNotPromptButton
                    )
                } else {
                    viewModel.sendViewIntent(BatteryManageViewIntent.WorkModeChecked(position))
                }
            }
        }
    }

    /**
     * Offers 10, 20 and 30, which are shown with the seconds suffix. Both a pick and a dismissal
     * go to the view model, which owns recordDurationPickerShowing.
     */
    private val recordDurationPicker by lazy {
        RecordDurationPicker().apply {
            durationOptions = listOf(10, 20, 30)
            // it.toInt() converts the chosen option into the Int that the intent carries.
            onDurationClickListener = {
                viewModel.sendViewIntent(BatteryManageViewIntent.RecordDurationPickerResult(it.toInt()))
            }
            onDisappear = {
                viewModel.sendViewIntent(BatteryManageViewIntent.RecordDurationPickerDisappear)
            }
        }
    }

    /**
     * Confirms turning humanoid detection off. Only the Close button sends the change; Cancel just
     * dismisses the dialog.
     */
    private val mHumanoidShutdownDialog by lazy {
        BottomAlertDialog.Builder()
            .setTitle(getResStr(CUSTOM_R.string.device_humanoid_detection_dialog_title))
            .setMessage(getResStr(CUSTOM_R.string.device_humanoid_detection_dialog_message))
            .setPositiveButton(getResStr(CUSTOM_R.string.close), object : OnDialogClickListener {
                override fun onClick(dialog: BottomAlertDialog) {
                    dialog.dismiss()
                    viewModel.sendViewIntent(BatteryManageViewIntent.HumanoidDetectSwitchChanged(false))
                }
            })
            .setNegativeButton(
                getResStr(CUSTOM_R.string.brirolin_cancel),
                object : OnDialogClickListener {
                    override fun onClick(dialog: BottomAlertDialog) {
                        dialog.dismiss()
                    }
                }
            )
            .build()
            .also { dialog ->
                // The switch was turned off by the user; restore it until the view model confirms the change
                dialog.onDisappear = {
                    if (!isFinishing && !isDestroyed) {
                        viewBinding.humanoidSwitch.isChecked = true
                    }
                }
            }
    }

    @SuppressLint("SetTextI18n")
    override fun onCollectUiState() {
        val uiState = viewModel.uiState

        // Each collector compares only its own field, so a change such as isLoading flipping does
        // not rebind the list or reset the switches.
        uiState.distinctUntilChanged { old, new -> old.isLoading == new.isLoading }
            .onEach {
                if (it.isLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }.launchWithLifecycle(lifecycle)

        // recordArea follows recordAndHumanoidVisible, while humanoidDetection has its own
        // humanoidDetectVisible flag below.
        uiState.distinctUntilChanged { old, new -> old.recordAndHumanoidVisible == new.recordAndHumanoidVisible }
            .onEach {
                viewBinding.recordArea.isVisible = it.recordAndHumanoidVisible
            }
            .launchWithLifecycle(lifecycle)

        uiState.distinctUntilChanged { old, new -> old.humanoidDetectVisible == new.humanoidDetectVisible }
            .onEach {
                viewBinding.humanoidDetection.isVisible = it.humanoidDetectVisible
            }
            .launchWithLifecycle(lifecycle)

        uiState.distinctUntilChanged { old, new -> old.pirVisible == new.pirVisible }
            .onEach {
                viewBinding.detectionContainer.isVisible = it.pirVisible
            }
            .launchWithLifecycle(lifecycle)

        uiState.distinctUntilChanged { old, new -> old.workModePlanVisible == new.workModePlanVisible }
            .onEach {
                viewBinding.workModePlan.isVisible = it.workModePlanVisible
            }
            .launchWithLifecycle(lifecycle)

        uiState.distinctUntilChanged { old, new -> old.batteryLeftVisible == new.batteryLeftVisible }
            .onEach {
                viewBinding.batteryLeft.isVisible = it.batteryLeftVisible
            }
            .launchWithLifecycle(lifecycle)

        uiState.distinctUntilChanged { old, new -> old.screenAlarmVisible == new.screenAlarmVisible }
            .onEach {
                viewBinding.screenAlarmShow.isVisible = it.screenAlarmVisible
            }
            .launchWithLifecycle(lifecycle)

        // The list is resubmitted only when the list's equals reports a difference.
        uiState.distinctUntilChanged { old, new -> old.workModeList == new.workModeList }
            .onEach {
                workModeAdapter.submitList(it.workModeList)
            }.launchWithLifecycle(lifecycle)

        uiState.distinctUntilChanged { old, new -> old.recordDuration == new.recordDuration }
            .onEach {
                // For example, a recordDuration of 20 is shown as 20 followed by the localized
                // seconds string.
                viewBinding.recordDuration.text =
                    "${it.recordDuration}${getResStr(CUSTOM_R.string.second)}"
            }.launchWithLifecycle(lifecycle)

        // The first emission always passes distinctUntilChanged, so at start dismiss() runs on a
        // picker that was never shown, and that call also creates it.
        uiState.distinctUntilChanged { old, new -> old.recordDurationPickerShowing == new.recordDurationPickerShowing }
            .onEach {
                if (it.recordDurationPickerShowing) {
                    // Set before show() so the picker opens with the current duration already
                    // marked.
                    recordDurationPicker.checkedDuration = it.recordDuration
                    recordDurationPicker.show(this)
                } else {
                    recordDurationPicker.dismiss()
                }
            }
            .launchWithLifecycle(lifecycle)

        uiState.distinctUntilChanged { old, new -> old.humanoidDetectOpened == new.humanoidDetectOpened }
            .onEach {
                // This update comes from state, not from the user. The humanoid listener in
                // bindListeners returns early unless isUserChange, so the update does not produce
                // a new intent.
                viewBinding.humanoidSwitch.setChecked(it.humanoidDetectOpened)
            }.launchWithLifecycle(lifecycle)

        uiState.distinctUntilChanged { old, new -> old.pirSensitivity == new.pirSensitivity }
            .onEach {
                // All three icons and both connecting lines are recomputed together. For example,
                // with MIDDLE selected, LOW gets the middle drawable, MIDDLE the selected one and
                // HIGH the normal one; lowToCentre is highlighted because MIDDLE <= MIDDLE, and
                // centreToHigh stays pale.
                val currentPirSensitivity = it.pirSensitivity
                viewBinding.lowAnchorIcon.setImageResource(
                    getSensitivityLevelDrawable(
                        PirSensitivity.LOW,
                        currentPirSensitivity
                    )
                )
                viewBinding.centreAnchorIcon.setImageResource(
                    getSensitivityLevelDrawable(
                        PirSensitivity.MIDDLE,
                        currentPirSensitivity
                    )
                )
                viewBinding.highAnchorIcon.setImageResource(
                    getSensitivityLevelDrawable(
                        PirSensitivity.HIGH,
                        currentPirSensitivity
                    )
                )
                viewBinding.lowToCentre.setBackgroundColor(
                    getAnchorLineColor(
                        PirSensitivity.MIDDLE,
                        currentPirSensitivity
                    )
                )
                viewBinding.centreToHigh.setBackgroundColor(
                    getAnchorLineColor(
                        PirSensitivity.HIGH,
                        currentPirSensitivity
                    )
                )
            }.launchWithLifecycle(lifecycle)

        uiState.distinctUntilChanged { old, new -> old.screenAlarmOpened == new.screenAlarmOpened }
            .onEach {
                // The checked-change listener runs inside the isChecked setter, so raising the
                // flag just before the assignment and clearing it just after silences exactly this
                // change.
                screenAlarmUpdatingFromState = true
                viewBinding.screenAlarmSwitch.isChecked = it.screenAlarmOpened
                screenAlarmUpdatingFromState = false
            }.launchWithLifecycle(lifecycle)
    }

    /**
     * Each effect is handled once as it arrives; it is not replayed through uiState.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is BatteryManageUiEffect.NavWorkModePlan -> BatteryWorkTasksActivity.start(
                    ActivityUtils.getTopActivity(),
                    it.deviceItem,
                    it.config
                )

                is BatteryManageUiEffect.NavBatteryLeft -> TGBusiness.getAppModule()
                    .navBatteryLeftPage(this, mDeviceSettingsInfo)

                is BatteryManageUiEffect.Toast -> showToast(it.msg)
                // Finish is a single object, so it is matched by equality rather than with is.
                BatteryManageUiEffect.Finish -> finish()
            }
        }.launchWithLifecycle(lifecycle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is read before any setup so that mDeviceSettingsInfo is ready before effects
        // can use it; if it is missing, !! throws.
        mDeviceSettingsInfo = intent.getParcelableExtra<DeviceSettingsInfo>("arg_device_setting_info")!!
        setupTitleBar()
        setupWorkModeList()
        bindListeners()
    }

    private fun setupTitleBar() {
        // The pale blue matches the unselected line color used in getAnchorLineColor, so the title
        // bar blends with the screen.
        statusBarColor = "#DDEDFE".parseColor
        titleBar.run {
            setBackgroundColor(statusBarColor)
            setTitle(getResStr(CUSTOM_R.string.menu_battery_manage))
        }
    }

    private fun setupWorkModeList() {
        viewBinding.workModeList.adapter = workModeAdapter
    }

    /**
     * The listeners only send intents; every visible change comes back through the state
     * collectors.
     */
    private fun bindListeners() {
        viewBinding.recordDurationContainer.setOnClickListener {
            viewModel.sendViewIntent(BatteryManageViewIntent.RecordDurationClick)
        }
        viewBinding.humanoidSwitch.setOnCheckedChangeCompatListener(object :
            OnCheckedChangeCompatListener {
            override fun onChecked(
                view: CompoundButton,
                isChecked: Boolean,
                isUserChange: Boolean
            ) {
                // Ignores programmatic changes, including those from the state collector and the
                // dialog's onDisappear restore.
                if (!isUserChange) return
                if (isChecked) {
                    viewModel.sendViewIntent(BatteryManageViewIntent.HumanoidDetectSwitchChanged(true))
                } else {
                    // Turning the switch off is not sent right away. The dialog's onDisappear
                    // turns the switch back on, and only Close sends false to the view model,
                    // whose state then sets the final position.
                    mHumanoidShutdownDialog.show(this@BatteryManageActivity)
                }
            }
        })
        viewBinding.lowAnchor.setOnClickListener {
            viewModel.sendViewIntent(
                BatteryManageViewIntent.PirSensitivityChanged(
                    PirSensitivity.LOW
                )
            )
        }
        viewBinding.centreAnchor.setOnClickListener {
            viewModel.sendViewIntent(
                BatteryManageViewIntent.PirSensitivityChanged(
                    PirSensitivity.MIDDLE
                )
            )
        }
        viewBinding.highAnchor.setOnClickListener {
            viewModel.sendViewIntent(
                BatteryManageViewIntent.PirSensitivityChanged(
                    PirSensitivity.HIGH
                )
            )
        }
        viewBinding.workModePlan.setOnClickListener {
            viewModel.sendViewIntent(BatteryManageViewIntent.WorkModePlanClick)
        }
        // A plain listener with a flag is used here, unlike the compat listener above; the flag
        // filters out updates coming from state.
        viewBinding.screenAlarmSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (screenAlarmUpdatingFromState) return@setOnCheckedChangeListener
            viewModel.sendViewIntent(BatteryManageViewIntent.ScreenAlarmSwitchChanged(isChecked))
        }
        viewBinding.batteryLeft.setOnClickListener {
            viewModel.sendViewIntent(BatteryManageViewIntent.BatteryLeftClick)
        }
    }

    // Line segments up to the selected level are highlighted
    private fun getAnchorLineColor(
        target: PirSensitivity,
        selected: PirSensitivity
    ): Int = if (target <= selected) "#3BBEFF".parseColor else "#DDEDFE".parseColor

    // Selected level, levels below it, and levels above it each get their own drawable
    private fun getSensitivityLevelDrawable(
        target: PirSensitivity,
        selected: PirSensitivity
    ): Int = when {
        // With HIGH selected, LOW and MIDDLE take the middle drawable and HIGH the selected one.
        // The < comparison assumes the order LOW < MIDDLE < HIGH.
        target == selected -> R.drawable.shape_sensitivity_level_state_selected
        target < selected -> R.drawable.shape_sensitivity_level_state_middle
        else -> R.drawable.shape_sensitivity_level_state_normal
    }

    /**
     * Holds the work-mode dialog only while it is showing; onDisappear sets it back to null.
     */
    private var workModeAlertDialog: BottomAlertDialog? = null

    private fun showWorkModeAlertDialog(
        position: Int,
        title: String,
        message: String,
        showNotPromptButton: Boolean
    ) {
        // Captured by both the checkbox callback and the positive button, so Open sends whatever
        // the checkbox held at the moment of the click.
        var notPrompt = false
        val dialogBuilder = BottomAlertDialog.Builder()
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getResStr(CUSTOM_R.string.btn_message_open), object : OnDialogClickListener {
                override fun onClick(dialog: BottomAlertDialog) {
                    dialog.dismiss()
                    viewModel.sendViewIntent(
                        BatteryManageViewIntent.WorkModeAlertUserAllow(
                            position,
                            notPrompt
                        )
                    )
                }
            })
            .setNegativeButton(getResStr(CUSTOM_R.string.brirolin_cancel), object : OnDialogClickListener {
                override fun onClick(dialog: BottomAlertDialog) {
                    dialog.dismiss()
                }
            })
        // The "don't prompt again" option appears only when the item asks for it; otherwise
        // notPrompt stays false.
        if (showNotPromptButton) {
            // The checkbox starts unchecked, matching the initial value false of notPrompt.
            dialogBuilder.setNotPromptButton(false) { isChecked -> notPrompt = isChecked }
        }
        workModeAlertDialog = dialogBuilder
            .build()
            .apply {
                onDisappear = {
                    workModeAlertDialog = null
                }
            }
        // The dialog is shown right after it is built and stored, so the field refers to the
        // dialog on screen.
        workModeAlertDialog?.show(this@BatteryManageActivity)
    }

}
