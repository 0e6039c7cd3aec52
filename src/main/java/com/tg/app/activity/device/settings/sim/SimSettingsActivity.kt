/*
 * Shows a device's two SIM cards, built-in and external, and lets the user copy each card's ICCID
 * or switch the active card. The screen renders from SimSettingsViewModel.uiState, which it
 * collects as several streams that each react only when one field changes. It also handles
 * one-shot uiEffect events for toasts and for putting the switches back. A tap on either switch
 * opens a confirmation dialog: confirming sends SwitchSimCard to the ViewModel, while cancelling,
 * or a RestoreSwitchState effect, resets both switches from the current state. Click listeners
 * capture the selection at bind time, so they are rebound whenever isInternalCardSelected changes.
 */
package com.tg.app.activity.device.settings.sim

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.appbase.custom.R
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.drake.spannable.addSpan
import com.drake.spannable.span.ColorSpan
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.brirolin.base.toolkit.ClipboardUtils
import com.tg.app.databinding.ActivitySimSettingsBinding
import com.tg.appcommon.android.TGAlertDialog
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * Sim settings页面
 */
@AndroidEntryPoint
class SimSettingsActivity :
    Hilt_SimSettingsActivity<ActivitySimSettingsBinding, SimSettingsViewModel>() {

    // ── ViewModel ──────────────────────────────────────────────────────────────

    override val viewModel: SimSettingsViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivitySimSettingsBinding = ActivitySimSettingsBinding::inflate

    /**
     * Read from the launch intent in onCreate; it stays null if the extra is missing or is not a
     * DeviceItem.
     */
    private var deviceItem: DeviceItem? = null
    /**
     * Holds only the switching-progress dialog, so dismissLoadingDialog can close it; it is null
     * when none is showing.
     */
    private var dialog: TGAlertDialog? = null

    /**
     * 切换卡按钮点击锁：为 true 时忽略点击，
     * 每次绑定监听器后重置为 false。
     */
    private var switchClickLocked = true

    companion object {
        /**
         * Extra key shared by start, which writes the DeviceItem, and onCreate, which reads it
         * back.
         */
        const val ARG_DEVICE = "arg_device_item"

        /**
         * 启动[SimSettingsActivity]，携带[DeviceItem]参数
         */
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            // The DeviceItem travels as a Parcelable extra, and the default context is whatever
            // activity is on top when start is called.
            val intent = Intent(context, SimSettingsActivity::class.java)
                .putExtra(ARG_DEVICE, deviceItem)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 added the typed getParcelableExtra; older versions use the deprecated untyped
        // call, where the safe cast turns a wrong type into null instead of throwing.
        deviceItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(ARG_DEVICE, DeviceItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(ARG_DEVICE) as? DeviceItem
        }
        setupImmersiveHeader()
        setupClickListeners()
        // The first bind captures the current isInternalCardSelected and clears switchClickLocked;
        // the state collector rebinds later when the selection changes.
        bindSwitchClickListeners("")
    }

    /**
     * 按当前选中的卡恢复开关状态并重新绑定监听器。
     */
    private fun restoreSwitchState() {
        // A tap on a Switch toggles its checked state before the click listener runs, so after a
        // cancel the switch stays visually flipped; this reads the selection back from uiState to
        // undo that. Example: internal is selected and the user taps the external switch, so both
        // are checked; after restoring, internal is checked and external is unchecked again.
        val selectedInternal = viewModel.uiState.value.isInternalCardSelected
        // Clearing any checked-change listeners first keeps the programmatic isChecked writes
        // below from reaching them.
        viewBinding.switchInternalSim.setOnCheckedChangeListener(null)
        viewBinding.switchExternalSim.setOnCheckedChangeListener(null)
        viewBinding.switchInternalSim.isChecked = selectedInternal
        viewBinding.switchExternalSim.isChecked = !selectedInternal
        // Rebinding refreshes the selection captured inside the click listeners.
        bindSwitchClickListeners("a")
    }

    /**
     * 隐藏标题栏，配置顶部 Header 内边距，适配状态栏高度。
     */
    private fun setupImmersiveHeader() {
        statusBarColor = 0
        titleBar.visibility = View.GONE
        isSafeZoneMode = false
        // With the title bar hidden, the header sits at the top of the window and is padded down
        // by the status bar height so its content clears the status bar.
        val statusBarHeight = BarUtils.getStatusBarHeight()
        viewBinding.header.setPadding(0, statusBarHeight, 0, 0)
    }

    /**
     * 绑定返回按钮与 ICCID 复制点击事件。
     */
    private fun setupClickListeners() {
        viewBinding.apply {
            tvBack.setOnClickListener { finish() }
            // Both number views copy the ICCID from uiState at click time rather than the
            // displayed text, so the appended copy label is not copied. They are disabled while
            // the ICCID is blank, so a click then does nothing.
            tvInternalSimNum.setOnClickListener {
                ClipboardUtils.copyToClipboard(
                    this@SimSettingsActivity,
                    viewModel.uiState.value.internalCardInfo.iccId
                )
                showCenterBlackToast(R.string.device_copy_iccid_success)
            }
            tvExternalSimNum.setOnClickListener {
                ClipboardUtils.copyToClipboard(
                    this@SimSettingsActivity,
                    viewModel.uiState.value.externalCardInfo.iccId
                )
                showCenterBlackToast(R.string.device_copy_iccid_success)
            }
        }
    }

    override fun onCollectUiEffect() {
        // Each effect is handled once as it arrives; RestoreSwitchState lets the ViewModel reset
        // the switches the same way a cancelled dialog does.
        viewModel.uiEffect.onEach {
            when (it) {
                is SimSettingsEffect.Toast -> showToast(it.msg)
                is SimSettingsEffect.BottomToast -> showCenterBlackToast(it.msg)
                is SimSettingsEffect.RestoreSwitchState -> restoreSwitchState()
            }
        }.launchWithLifecycle(lifecycle)
    }

    override fun onCollectUiState() {
        // Each block below uses distinctUntilChanged with a comparator on one field, so it runs
        // for the first state and afterwards only when that field changes. Example: an update that
        // only flips isLoading re-runs the loading block and none of the others.
        viewModel.uiState.apply {
            // Show/hide loading dialog
            distinctUntilChanged { old, new -> old.isLoading == new.isLoading }
                .onEach { state ->
                    if (state.isLoading) showLoading() else hideLoading()
                }
                .launchWithLifecycle(lifecycle)

            // Switch button checked state
            distinctUntilChanged { old, new -> old.isInternalCardSelected == new.isInternalCardSelected }
                .onEach { state ->
                    viewBinding.switchInternalSim.isChecked = state.isInternalCardSelected
                    viewBinding.switchExternalSim.isChecked = !state.isInternalCardSelected
                    // The listeners freeze the selection at bind time, so they must be rebound
                    // after it changes; posting to the root defers this to a later main-thread
                    // message, after the checked updates above.
                    viewBinding.root.post {
                        bindSwitchClickListeners("b")
                        switchClickLocked = false
                    }
                }
                .launchWithLifecycle(lifecycle)

            // Switching dialog show/dismiss + switch button disable
            distinctUntilChanged { old, new -> old.isSwitching == new.isSwitching }
                .onEach { state ->
                    if (state.isSwitching) showSwitchingDialog() else dismissLoadingDialog()
                    // Both switches stay disabled while a switch is in progress, blocking another
                    // request until isSwitching clears.
                    viewBinding.switchInternalSim.isEnabled = !state.isSwitching
                    viewBinding.switchExternalSim.isEnabled = !state.isSwitching
                }
                .launchWithLifecycle(lifecycle)

            // Both this block and the internalCardInfo block below write tvInternalSimType, so
            // whichever emitted last decides the label. A blank carrierIdentifier there shows
            // Unknown even if internalCardType names a carrier.
            distinctUntilChanged { old, new -> old.internalCardType == new.internalCardType }
                .onEach { state ->
                    applyCarrierLabel(viewBinding.tvInternalSimType, state.internalCardType)
                }
                .launchWithLifecycle(lifecycle)

            // Internal SIM card info — skip sub-state changes (isSwitching, isLoading, etc.)
            distinctUntilChanged { old, new -> old.internalCardInfo == new.internalCardInfo }
                .onEach { state ->
                    viewBinding.tvInternalSimNum.apply {
                        // A non-blank ICCID is shown with the copy label appended in a bold blue
                        // span, and the view is enabled for copying; a blank one is masked and
                        // disabled.
                        state.internalCardInfo.iccId.takeIf { it.isNotBlank() }?.let {
                            text = it.addSpan(
                                getString(R.string.sim_card_num_copy),
                                listOf(ColorSpan("#6abcfc"), StyleSpan(Typeface.BOLD))
                            )
                            isEnabled = true
                        } ?: run {
                            text = "******************"
                            isEnabled = false
                        }
                    }
                    // Here the carrier comes from carrierIdentifier, and a blank value shows the
                    // unknown text and icon.
                    viewBinding.tvInternalSimType.apply {
                        state.internalCardInfo.carrierIdentifier
                            .takeIf { it.isNotBlank() }
                            ?.let { applyCarrierLabel(this, it) }
                            ?: run {
                                text = getResStr(R.string.text_unknown)
                                setCompoundDrawablesWithIntrinsicBounds(
                                    com.tg.app.R.drawable.ic_sim_unknown, 0, 0, 0
                                )
                            }
                    }
                }
                .launchWithLifecycle(lifecycle)

            // External SIM card type
            distinctUntilChanged { old, new -> old.externalCardType == new.externalCardType }
                .onEach { state ->
                    applyCarrierLabel(viewBinding.tvExternalSimType, state.externalCardType)
                }
                .launchWithLifecycle(lifecycle)

            // External SIM card info
            distinctUntilChanged { old, new -> old.externalCardInfo == new.externalCardInfo }
                .onEach { state ->
                    viewBinding.tvExternalSimNum.apply {
                        // Same rules as the internal card: a non-blank ICCID gets the copy label
                        // and enables copying, and a blank one is masked and disabled.
                        state.externalCardInfo.iccId.takeIf { it.isNotBlank() }?.let {
                            text = it.addSpan(
                                getString(R.string.sim_card_num_copy),
                                listOf(ColorSpan("#6abcfc"), StyleSpan(Typeface.BOLD))
                            )
                            isEnabled = true
                        } ?: run {
                            text = "******************"
                            isEnabled = false
                        }
                    }
                    // As for the internal card, this overwrites whatever the externalCardType
                    // block last wrote to the same view.
                    viewBinding.tvExternalSimType.apply {
                        state.externalCardInfo.carrierIdentifier
                            .takeIf { it.isNotBlank() }
                            ?.let { applyCarrierLabel(this, it) }
                            ?: run {
                                text = getResStr(R.string.text_unknown)
                                setCompoundDrawablesWithIntrinsicBounds(
                                    com.tg.app.R.drawable.ic_sim_unknown, 0, 0, 0
                                )
                            }
                    }
                }
                .launchWithLifecycle(lifecycle)
        }
    }

    /**
     * 根据运营商类型更新 UI（支持多种运营商标识）
     */
    private fun applyCarrierLabel(textView: TextView, carrierType: String) {
        // Matching is exact and case-sensitive. Only these three identifiers get a named carrier;
        // anything else, including an empty string, falls to Unknown. The icon goes in the left
        // slot of setCompoundDrawablesWithIntrinsicBounds, and 0 leaves the other sides empty.
        when (carrierType) {
            "china_telecom" -> {
                textView.apply {
                    text = "中国电信"
                    setCompoundDrawablesWithIntrinsicBounds(
                        com.tg.app.R.drawable.ic_sim_telecom, 0, 0, 0
                    )
                }
            }

            "china_mobile" -> {
                textView.apply {
                    text = "中国移动"
                    setCompoundDrawablesWithIntrinsicBounds(
                        com.tg.app.R.drawable.ic_sim_mobile, 0, 0, 0
                    )
                }
            }

            "china_unicom" -> {
                textView.apply {
                    text = "中国联通"
                    setCompoundDrawablesWithIntrinsicBounds(
                        com.tg.app.R.drawable.ic_sim_unicom, 0, 0, 0
                    )
                }
            }

            else -> {
                textView.apply {
                    text = getResStr(R.string.text_unknown)
                    setCompoundDrawablesWithIntrinsicBounds(
                        com.tg.app.R.drawable.ic_sim_unknown, 0, 0, 0
                    )
                }
            }

        }

    }
    /**
     * 显示切换中的 Loading 弹窗（dialog_custom_style8_loading）
     */
    private fun showSwitchingDialog() {
        // The dialog cannot be cancelled and has no buttons, so it stays until isSwitching turns
        // false and dismissLoadingDialog closes it through this field.
        dialog = TGAlertDialog(this)
            .builder(com.module.appcommon.R.layout.dialog_custom_style8_loading, true, false, 1.0f, 1.0f)
            .setCancelable(false)
            .noButtons()
            .setMessage(getResStr(R.string.text_sim_switching_wait))

        dialog?.show()
    }

    /**
     * 关闭加载弹窗并释放引用。
     */
    private fun dismissLoadingDialog() {
        // Does nothing when no dialog is stored; clearing the field lets a later call start fresh.
        dialog?.dismiss()
        dialog = null
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps the switching dialog from outliving the
        // activity's window.
        dismissLoadingDialog()
        super.onDestroy()
    }

    /**
     * 绑定切换卡监听器到开关按钮。
     * switchClickLocked = false 的生命周期入口，在此方法内完成。
     */
    private fun bindSwitchClickListeners(inStr: String) {
        // selectedInternal is read once here and frozen into both listeners, so a tap always
        // reports the selection as of the last bind. Both switches ask to move away from that
        // selection: with internal selected, tapping either switch offers a switch to external.
        val selectedInternal = viewModel.uiState.value.isInternalCardSelected
        viewBinding.switchInternalSim.apply {
            setOnClickListener {
                // While switchClickLocked is true, taps open no dialog.
                if (switchClickLocked) return@setOnClickListener
                showSwitchConfirmDialog(selectedInternal, "3")
            }
        }
        viewBinding.switchExternalSim.apply {
            setOnClickListener {
                if (switchClickLocked) return@setOnClickListener
                showSwitchConfirmDialog(selectedInternal, "4")
            }
        }
        switchClickLocked = false
    }

    /**
     * 显示切换提示弹窗。
     * 确定后发送 [SimSettingsViewIntent.SwitchSimCard]；取消后恢复开关状态并重新绑定监听器。
     *
     * @param selectedInternal 当前选中的是否为内置卡（用于判断切换方向）
     */
    private fun showSwitchConfirmDialog(selectedInternal: Boolean, inStr: String) {
        // The last argument only tags this log line: 3 for the internal switch, 4 for the external
        // one.
        Log.d("TG_DeviceClient_SimSettingsViewModel", "showReminderDialog $selectedInternal $inStr")
        // The title states the direction. True means the internal card is active, so the dialog
        // asks to switch to external; false asks the reverse.
        val titleText =
            if (selectedInternal) getResStr(R.string.text_confirm_switch_to_external_card)
            else getResStr(R.string.text_confirm_switch_to_internal_card)
        // The dialog cannot be cancelled, so the user must pick a button, and declining always
        // goes through restoreSwitchState.
        TGAlertDialog(this)
            .builder(com.module.appcommon.R.layout.dialog_custom_style7, true, false, 1.0f, 1.0f)
            .setCancelable(false)
            .setTitle(titleText)
            .setMessage(getResStr(R.string.text_switch_card_friendly_reminder))
            .setPositiveButton(getResStr(R.string.message_sure)) {
                // The intent carries the selection captured at bind time, and the ViewModel works
                // out the target card from it.
                viewModel.sendViewIntent(SimSettingsViewIntent.SwitchSimCard(selectedInternal))
            }
            .setNegativeButton(getResStr(R.string.brirolin_cancel)) {
                // Undoes the visual toggle left by the tap and rebinds the listeners.
                restoreSwitchState()
            }
            .show()
    }
}
