/*
 * Shows the home page for one battery-powered device: a header, online, signal and battery status,
 * work mode, service entrances and a list of recent events grouped under sticky headers. onCreate
 * reads the DeviceItem from the intent, and reads a device list that start() places in a global
 * object store, then wires views and click listeners before the state collectors run. The view
 * model drives the screen through uiState, and each field gets its own distinctUntilChanged
 * collector, so a view changes only when its field changes. User actions go back as
 * LowPowerHomepageViewIntent values, and one-shot toasts arrive through uiEffect.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import com.appbase.custom.R
import com.appbase.custom.base.TemperatureHumiditySettingBean
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.gavin.com.library.StickyDecoration
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.ixdevex.icam.core.widget.dialog.AppAlertDialog
import com.ixdevex.icam.core.widget.dialog.AppAlertDialogListener
import com.ixdevex.icam.core.widget.dialog.AppDialog
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.data.deviceconfig.work.model.WorkMode
import com.ixdevex.icam.feat.device.databinding.ActivityLowPowerHomepageBinding
import com.ixdevex.icam.feat.device.homepage.highlight.view.BufangProgressDialog
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity
import com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageActivity
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.AbAppUtil
import com.tg.appcommon.android.ResourcesUtil
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.helper.DeviceItemHelper.isAovDevice
import com.tg.data.helper.DeviceItemHelper.isDoorBell
import com.tg.data.helper.DeviceItemHelper.isDoorBellNotSdCard
import com.tg.data.helper.DeviceItemHelper.isNeedBlurMessageDevice
import com.tg.data.helper.DeviceItemHelper.isSupportNewApp
import com.tg.data.helper.DeviceItemHelper.isSupportSimSwitch
import com.tg.data.helper.DeviceItemHelper.isTodayByDeviceTimeZone
import com.tg.data.http.entity.IconEntranceBean
import com.tg.data.http.entity.MessageDataBean
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * Hilt injects into the generated Hilt_LowPowerHomepageActivity base class, which takes the
 * binding type and the view model type as parameters and supplies viewBinding, viewModel-driven
 * collection hooks and helpers such as showToast and showLoading.
 */
@AndroidEntryPoint
class LowPowerHomepageActivity :
    Hilt_LowPowerHomepageActivity<ActivityLowPowerHomepageBinding, LowPowerHomePageViewModel>() {

    companion object {
        /**
         * Intent extra key, written by start() and read back by getDeviceFromIntent(); both sides
         * must use this same constant.
         */
        const val ARG_DEVICE = "arg_device_item"

        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            deviceItems: CopyOnWriteArrayList<DeviceItem>,
        ) {
            val intent = Intent(context, LowPowerHomepageActivity::class.java)
                .putExtra(ARG_DEVICE, deviceItem)
            // ArrayList(deviceItems) stores a snapshot, so later edits to the CopyOnWriteArrayList
            // are not seen here. The key string must match the one read in onCreate.
            TGApplicationBase.getInstance().putOrReplaceGlobalObjectT(
                "ext_event_devices",
                ArrayList(deviceItems)
            )
            context.startActivity(intent)
        }
    }

    /**
     * Scoped to this activity by the viewModels() delegate, so it survives configuration changes.
     */
    override val viewModel: LowPowerHomePageViewModel by viewModels()
    /**
     * The base class calls this inflater to build viewBinding.
     */
    override val bindingInflater: (LayoutInflater) -> ActivityLowPowerHomepageBinding
        get() = ActivityLowPowerHomepageBinding::inflate

    // ---------- Fields ----------
    internal var pendingIndex = -1
    /**
     * Null when the intent lacks the extra; most click handlers below return early in that case.
     */
    internal var device: DeviceItem? = null
    /**
     * Forwarded unchanged to the message list screen in goToMessageList.
     */
    private var extEventDevices: ArrayList<DeviceItem>? = null
    /**
     * Rebuilt from the current state each time the dialog opens, and kept so the state collector
     * can dismiss it later.
     */
    private var deviceInfoDialog: LowPowerDeviceInfoDialog? = null
    /**
     * Kept so it can be dismissed both when changeBufangEnd turns true and in onDestroy.
     */
    private var bufangProgressDialog: AppDialog? = null
    private var webViewItemHelper = WebViewItemHelper()

    /**
     * Lazy, so it is created on first use in setupMessageList; it receives the activity itself.
     */
    private val eventAdapter by lazy { EventAdapter(this) }

    private val serviceAdapter by lazy { DeviceServiceAdapter() }

    // ---------- Lifecycle ----------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first, because setupHeader, initView, setupBatteryItem and the listeners all
        // read device.
        this.device = getDeviceFromIntent()
        // Falls back to an empty list when start() was bypassed and nothing is stored under the
        // key.
        this.extEventDevices =
            TGApplicationBase.getInstance().getGlobalObjectT("ext_event_devices")
                ?: ArrayList()
        // Header first so its status bar padding is set before the other views are wired.
        setupHeader()
        initView()
        setupBatteryItem()
        bindClickListeners()
        setupServiceList()
        setupMessageList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper's view is removed when the activity is destroyed.
        webViewItemHelper.removeView()
        bufangProgressDialog?.dismiss()
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onResume() {
        super.onResume()

        // 获取上一个 Activity
        try {
            // lastName stays empty when the lifecycle callbacks or the previous activity are null,
            // so the camera branch is skipped.
            val last = TGApplicationBase.getAppLifecycleCallbacks()?.getLastActivity()
            val lastName = if (last != null) last::class.java.simpleName else ""

            // Only a return from an activity whose simple class name contains "CameraViewActivity"
            // reloads cached battery and signal values.
            if (!lastName.isNullOrEmpty() && lastName.contains("CameraViewActivity")) {
                val uuid = this.device?.uuid ?: ""

                if (!uuid.isNullOrEmpty()) {
                    // Keys are uuid, then the class name, then a suffix; for uuid "abc" the
                    // battery key is "abcTemperatureHumiditySettingBean_batteryPower". Missing
                    // entries read as 0.
                    val batteryKey = "${uuid}${TemperatureHumiditySettingBean::class.java.simpleName}_batteryPower"
                    val signalKey = "${uuid}${TemperatureHumiditySettingBean::class.java.simpleName}_signalLevel"
                    val battery = PreferenceUtil.getInt(this, batteryKey, 0)
                    val signal = PreferenceUtil.getInt(this, signalKey, 0)
                    viewModel?.sendViewIntent(LowPowerHomepageViewIntent.CameraViewActivityResume(battery, signal))
                }
            }
            // Sent on every resume, whether or not the previous activity matched.
            viewModel?.sendViewIntent(LowPowerHomepageViewIntent.CameraViewActivityResume2)

        } catch (e: Exception) {

        }
        viewModel.sendViewIntent(LowPowerHomepageViewIntent.CameraViewActivityResume2)
    }

    private fun initView() {
        // Doorbells without an SD card hide both labels; setupBatteryItem also ignores battery
        // clicks for them.
        viewBinding.batterText.isVisible = !isDoorBellNotSdCard(device)
        viewBinding.videoText.isVisible = !isDoorBellNotSdCard(device)
    }

    private fun isNewAppSupported(): Boolean {
        // False when there is no device.
        return device?.let { isSupportNewApp(it, true) } ?: false
    }

    private fun bindClickListeners() {

        viewBinding.liveItem.setOnClickListener {
            if (device == null) return@setOnClickListener
            // Opens the live camera view for this device; the literal 1 is passed as given.
            TGBusiness.getAppModule().openCameraDevice(
                this,
                1,
                device,
            )
        }

        with(viewBinding.includeLayoutAllMessage) {
            allMessageContainer.setOnClickListener {
                goToMessageList(device)
            }
            tvAllMessage.setOnClickListener {
                goToMessageList(device)
            }
        }
        with(viewBinding.includeLayoutAllMessage.includeLayoutAISearch) {
            aiSearchContainer.setOnClickListener {
                // Does nothing until the view model supplies an AI search URL.
                // device?.id.toString() gives the text "null" when there is no device.
                viewModel.uiState.value.aiSearchWebUrl?.let {
                    TGBusiness.getAppModule().openCloudServicePage(
                        this@LowPowerHomepageActivity,
                        it,
                        device?.uuid,
                        device?.id.toString()
                    )
                }
            }
        }
        viewBinding.llStatusLayout.setOnClickListener {
            // Clicks are ignored until a card number is known; otherwise the view model is asked
            // to show the device info dialog, which opens through the deviceInfoDialogShowing
            // collector.
            if (viewModel.uiState.value.cardNumber.isNullOrEmpty()) return@setOnClickListener
            viewModel.sendViewIntent(LowPowerHomepageViewIntent.DeviceDialogClick)
        }
        viewBinding.bufangBtn.setOnClickListener {
            if (this.device == null) return@setOnClickListener
            // Only an online device can change this state; an offline one just shows a toast.
            if (this.device!!.isOnline) {
                showBufangConfirmDialog()
            } else {
                showToast(getResStr(R.string.tips_device_offline))
            }
        }
    }

    private fun setupServiceList() {
        viewBinding.serviceList.apply {
            adapter = serviceAdapter
            // Divider inset of 15 dp between service entries.
            addItemDecoration(
                DividerItemColorDecoration(
                    context,
                    15.getDp(),
                    0,
                    0,
                    false,
                )
            )
        }
        serviceAdapter.setOnItemClickListener { adapter, _, position ->
            val service = adapter.getItem(position) as? IconEntranceBean ?: return@setOnItemClickListener
            // A non-empty foreignServiceHook overrides every service entry and opens that address
            // in the browser instead.
            if (!StringUtils.isEmpty(device?.foreignServiceHook)) {
                AbAppUtil.openServeByBrowser(this, device!!.foreignServiceHook)
                return@setOnItemClickListener
            }
            var url = service.url
            // Example: "…/store?id=1" becomes "…/store?id=1&spm=set.main.cloudstorage", and
            // "…/store" becomes "…/store?spm=set.main.cloudstorage".
            if (service.serviceType == "CLOUD_SERVICE_STORAGE") {
                // The parameter is appended with "&" when the URL already has a query, else with "?".
                url = if (url?.contains("?") == true) "$url&spm=set.main.cloudstorage" else "$url?spm=set.main.cloudstorage"
            }
            // Every non-hooked service, including the tagged cloud storage one, opens through the
            // same cloud service page.
            TGBusiness.getAppModule().openCloudServicePage(this@LowPowerHomepageActivity, device, url)
        }
    }

    private fun setupMessageList() {
        viewBinding.messageList.apply {
            adapter = eventAdapter
            // The decoration receives the adapter so it can read the items when drawing dividers,
            // with a 10 dp value and -1 passed as given.
            addItemDecoration(
                ConditionalDividerItemDecoration(
                    context,
                    eventAdapter,
                    10.getDp(),
                    -1
                )
            )
            addItemDecoration(
                StickyDecoration
                    .Builder
                    .init {
                        // The group key is the first 11 characters of start_time, so rows whose
                        // prefixes match share one sticky header. start_time must hold at least 11
                        // characters, and a position with no item gives an empty group name.
                        eventAdapter.getItem(it)?.run {
                            start_time.substring(0, 11)
                        } ?: ""
                    }
                    .setGroupBackground(-1)
                    .setGroupHeight(30.getDp())
                    .setGroupTextColor(getParseColor("#0E1012"))
                    .setGroupTextSize(12.getDp())
                    .setTextSideMargin(20.getDp())
                    .build()
            )
        }
    }

    /**
     * Effects are one-shot events, unlike uiState, which always holds a current value.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach { effect ->
            when (effect) {
                is LowPowerHomepageEffect.Toast -> showToast(effect.msg)
            }
        }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)
    }

    @SuppressLint("SetTextI18n")
    override fun onCollectUiState() {
        // Each block below watches a single field, so for example a signal change redraws only the
        // signal view.
        viewModel.uiState.run {
            distinctUntilChanged { old, new ->
                old.deviceName == new.deviceName
            }.onEach {
                viewBinding.deviceName.text = it.deviceName
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.changeBufangEnd == new.changeBufangEnd
            }.onEach {
                // Only a true value closes the progress dialog opened after confirmation; a change
                // back to false leaves it alone.
                if (it.changeBufangEnd) {
                    bufangProgressDialog?.dismiss()
                }
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.showBufang == new.showBufang
            }.onEach {
                // The button needs both the state flag and a doorbell device.
                viewBinding.bufangBtn.isVisible = it.showBufang && isDoorBell(device)
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.startProtect == new.startProtect
            }.onEach {
                // startProtect == 1 picks the first text, icon, background, arrow and colour in
                // each pair; any other value, including 0, picks the second.
                viewBinding.bufangText.text = if (it.startProtect == 1) getResStr(R.string.bufang) else getResStr(R.string.chefang)
                viewBinding.bufangLogo.setImageResource(if (it.startProtect == 1) com.appbase.custom.R.drawable.ic_bufang else com.appbase.custom.R.drawable.ic_cancle_bufang)
                viewBinding.bufangBtn.setBackgroundResource(if (it.startProtect == 1) com.appbase.custom.R.drawable.green_btn else com.appbase.custom.R.drawable.gray_btn)
                viewBinding.bufangArrow.setImageResource(if (it.startProtect == 1) com.appbase.custom.R.drawable.ic_bufang_arrow else com.appbase.custom.R.drawable.ic_cancel_bufang_arrow)
                viewBinding.bufangText.setTextColor(Color.parseColor(if (it.startProtect == 1) "#23904C" else "#17191E"))
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.deviceType == new.deviceType
            }.onEach {
                viewBinding.deviceType.text = it.deviceType
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.cardProvider == new.cardProvider
            }.onEach { state ->
                val hasCardProvider = !state.cardProvider.isNullOrBlank()
                viewBinding.cardProvider.isVisible = hasCardProvider
                viewBinding.cardProviderDivision.isVisible = hasCardProvider

                viewBinding.cardProvider.text = state.cardProvider
            }.launchWithLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.online == new.online
            }.onEach {
                // The drawable is placed at the start side, so it follows layout direction.
                viewBinding.online.text = getResStr(if (it.online) R.string.online else R.string.offline)
                val drawable = AppCompatResources.getDrawable(
                    this@LowPowerHomepageActivity,
                    if (it.online) com.ixdevex.icam.feat.device.R.drawable.ic_online
                    else com.ixdevex.icam.feat.device.R.drawable.ic_offline
                )
                viewBinding.online.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawable, null, null, null
                )
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.signal == new.signal
            }.onEach {
                val resId: Int
                // Example: signal 80 gives strong, 60 ordinary, 30 bad, and 10 or any negative
                // value weak. The text is always the raw number plus "%".
                if (it.signal >= 75) {
                    resId = com.ixdevex.icam.feat.device.R.drawable.ic_signal_strong
                } else if (50 <= it.signal && it.signal < 75) {
                    resId = com.ixdevex.icam.feat.device.R.drawable.ic_signal_ordinary
                } else if (25 <= it.signal && it.signal < 50) {
                    resId = com.ixdevex.icam.feat.device.R.drawable.ic_signal_bad
                } else {
                    resId = com.ixdevex.icam.feat.device.R.drawable.ic_signal_weak
                }
                viewBinding.signal.text = "${it.signal}%"
                viewBinding.signal.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppCompatResources.getDrawable(this@LowPowerHomepageActivity, resId),
                    null,
                    null,
                    null
                )
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.batteryLevel == new.batteryLevel
            }.onEach {
                // The battery view receives the level value directly.
                viewBinding.batteryView.setText(it.batteryLevel)
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.workMode == new.workMode
            }.onEach {
                var workMode = it.workMode
                // A doorbell in UNKNOWN mode shows lastProtectStrategy instead, read at this
                // moment. A later change to lastProtectStrategy alone does not re-run this block,
                // because only workMode is compared.
                if (workMode == WorkMode.UNKNOWN && isDoorBell(device)) {
                    workMode = viewModel.uiState.value.lastProtectStrategy
                }
                // Any mode not listed, including UNKNOWN on non-doorbells, shows the generic
                // battery label.
                viewBinding.batterText.text = when (workMode) {
                    WorkMode.PERFORMANCE_FIRST -> getResStr(R.string.work_mode_performance_first)
                    WorkMode.POWER_SAVING -> getResStr(R.string.work_mode_power_saving)
                    WorkMode.SUPER_POWER_SAVING -> getResStr(R.string.work_mode_super_power_saving)
                    WorkMode.USER_DEFINED -> getResStr(R.string.work_mode_user_defined)
                    WorkMode.MICRO_POWER -> getResStr(R.string.work_mode_micro_power)
                    WorkMode.POWER_SUPPLY -> getResStr(R.string.work_mode_power_supply)
                    else -> getResStr(R.string.battery)
                }
            }.launchWithLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.deviceServices == new.deviceServices
            }.onEach {
                serviceAdapter.submitList(it.deviceServices)
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.events == new.events
            }.onEach {
                // Any change to events shows the list and hides the empty view, including when the
                // new list is empty.
                eventAdapter.submitList(it.events)
                viewBinding.messageList.isVisible = true
                viewBinding.emptyView.root.isVisible = false
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.isLoading == new.isLoading
            }.onEach {
                if (it.isLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.deviceInfoDialogShowing == new.deviceInfoDialogShowing
            }.onEach {
                // The dialog is rebuilt from the state at open time, so its values do not refresh
                // while it stays open.
                if (it.deviceInfoDialogShowing) {
                    showDeviceInfoDialog(viewModel.uiState.value)
                    deviceInfoDialog?.show(this@LowPowerHomepageActivity)
                } else {
                    deviceInfoDialog?.tryDismiss()
                }
            }.launchInLifecycle(this@LowPowerHomepageActivity.lifecycle)

            distinctUntilChanged { old, new ->
                old.isShowAISearchButton == new.isShowAISearchButton
            }.onEach {
                viewBinding.includeLayoutAllMessage.includeLayoutAISearch.aiSearchContainer.apply {
                    // The AI search container and the all-message container are mutually
                    // exclusive. When the AI button shows, the surrounding container stops taking
                    // clicks, and the reverse also holds.
                    isVisible = it.isShowAISearchButton
                    isClickable = it.isShowAISearchButton
                    isEnabled = it.isShowAISearchButton
                }
                viewBinding.includeLayoutAllMessage.allMessageContainer.apply {
                    isClickable = it.isShowAISearchButton.not()
                    isEnabled = it.isShowAISearchButton.not()
                }
            }.launchWithLifecycle(this@LowPowerHomepageActivity.lifecycle)
        }
    }

    // ========== Methods ==========

    private fun getDeviceFromIntent(): DeviceItem? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // API 33 and later use the typed overload; older versions use the deprecated call plus a
        // safe cast, which yields null for a wrong type.
        intent.getParcelableExtra(ARG_DEVICE, DeviceItem::class.java)
    } else {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra<Parcelable?>(ARG_DEVICE) as? DeviceItem
    }

    /**
     * Blurring applies only to devices that need it and never to AI summary or low battery
     * entries. Messages from before today in the device's time zone are always blurred. Today's
     * messages are blurred only past showMsgCount. Example: with showMsgCount 3, the third regular
     * message stays clear and the fourth is blurred.
     */
    fun shouldBlurMessage(position: Int, item: MessageDataBean.ItemsBean): Boolean {
        // The raw adapter position includes AI summaries and other skipped rows, so it is
        // converted to a count of regular messages first.
        val visibleIndex = toVisiblePosition(position)
        val isAiSummary = StringUtils.equalsIgnoreCase(item.tag, "ai_summary")
        val isLowBattery = StringUtils.equalsIgnoreCase(item.tag, "lowbattery")
        val isToday = isTodayByDeviceTimeZone(item.start_time, device)
        val needBlur = isNeedBlurMessageDevice(device)

        return if (!isToday) {
            needBlur && !isAiSummary && !isLowBattery
        } else {
            needBlur &&
                    visibleIndex > (device?.showMsgCount ?: 0) &&
                    !isAiSummary &&
                    !isLowBattery
        }
    }

    // Counts the regular messages up to position, skipping AI summaries, low battery entries and data types 3 and 4.
    private fun toVisiblePosition(position: Int): Int {
        // Without blurring the position is returned unchanged, since no caller compares it.
        if (!isNeedBlurMessageDevice(device)) return position
        val items = eventAdapter.items
        var index = 0
        // A negative position returns 0 without looping.
        if (position >= 0) {
            var visibleIndex = 0
            while (true) {
                if (index < items.size) {
                    val item = items[index]
                    val isAiSummary = StringUtils.equalsIgnoreCase(item.tag, "ai_summary")
                    val isLowBattery = StringUtils.equalsIgnoreCase(item.tag, "lowbattery")
                    // The count is 1-based and includes the item at position when that item is
                    // regular. Example: items [regular, ai_summary, regular] at position 2 give 2.
                    if (!isLowBattery && !isAiSummary && item.dataType != 4 && item.dataType != 3) visibleIndex++
                }
                // For a position past the end, indexes beyond the list add nothing, so the result
                // is the count of every regular item.
                if (index == position) return visibleIndex
                index++
            }
        }
        return index
    }

    private fun showBufangProgressDialog() {
        // It cannot be cancelled by touch or back, so only the changeBufangEnd collector or
        // onDestroy closes it.
        val dialog = BufangProgressDialog(this)
        bufangProgressDialog = dialog
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.dimBehind = true
        dialog.gravity = Gravity.BOTTOM
        dialog.setOnCancelListener {

        }
        dialog.show()
    }

    private fun showBufangConfirmDialog() {
        val dialog = AppAlertDialog(this)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.dimBehind = true
        dialog.gravity = Gravity.BOTTOM
        // When startProtect is 1, the title and button offer the chefang action; otherwise they
        // offer the bufang action, matching the toggle that ChangeBufang requests.
        dialog.title = (
            if (viewModel.uiState.value.startProtect == 1) ResourcesUtil.getString(R.string.chefang_text)
            else ResourcesUtil.getString(R.string.bufang_text)
        )
        dialog.messageGravity = Gravity.CENTER_HORIZONTAL
        dialog.positiveButtonText = (
            if (viewModel.uiState.value.startProtect == 1) getResStr(R.string.chefang)
            else getResStr(R.string.bufang)
        )

        dialog.positionListener = (object : AppAlertDialogListener {
            override fun onButtonClick(clickedDialog: AppAlertDialog) {
                clickedDialog.dismiss()
                // The progress dialog opens before the intent is sent, so it is already stored
                // when changeBufangEnd turns true.
                showBufangProgressDialog()
                dialog.titleGravity = Gravity.CENTER_HORIZONTAL
                viewModel.sendViewIntent(LowPowerHomepageViewIntent.ChangeBufang)
            }
        })
        // Cancel only closes the dialog and sends nothing to the view model.
        dialog.negativeButtonText = ResourcesUtil.getString(R.string.brirolin_cancel)

        dialog.negativeListener = (object : AppAlertDialogListener {
            override fun onButtonClick(clickedDialog: AppAlertDialog) {
                clickedDialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun showDeviceInfoDialog(uiState: LowPowerHomepageUiState) {
        // Receives a snapshot of online text, signal percent, card provider and number, whether
        // SIM switching is supported, and a callback that opens SIM settings.
        val dialog = LowPowerDeviceInfoDialog(
            getResStr(if (uiState.online) R.string.online else R.string.offline),
            "${uiState.signal}%",
            uiState.cardProvider,
            uiState.cardNumber,
            isSupportSimSwitch(device),
            { openSimSettings() },
        )
        // Reports the dismissal to the view model so the showing flag in state can be reset;
        // without it, a later DeviceDialogClick might not change the flag and the dialog would not
        // reopen.
        dialog.onDisappear = {
            viewModel.sendViewIntent(LowPowerHomepageViewIntent.DeviceDialogDismiss)
        }
        deviceInfoDialog = dialog
    }

    private fun openSimSettings() {
        // Nothing happens when there is no device.
        device?.let { TGBusiness.getAppModule().goToSimSettingActivity(this@LowPowerHomepageActivity, it) }
    }

    private fun goToMessageList(deviceItem: DeviceItem?) {
        if (deviceItem == null) return
        // The message screen opens with the "ai_summary" type only when that service exists and is
        // purchased; otherwise the type is null.
        val hasAiSummary = deviceItem.findService("CLOUD_SERVICE_AI_SUMMARY")?.purchased == true
        TGBusiness.getAppModule().goToMessageActivityByType(
            this,
            deviceItem,
            extEventDevices,
            if (hasAiSummary) "ai_summary" else null,
            null
        )
    }

    private fun setupBatteryItem() {
        // Only non-shared devices that support the new app get a battery click handler; for the
        // rest the item does nothing.
        if (isNewAppSupported() && device != null && device!!.isShare.not()) {
            viewBinding.batterItem.setOnClickListener {
                if (device == null) return@setOnClickListener
                if (isDoorBellNotSdCard(device)) return@setOnClickListener
                // Only uuid, id and orderId are copied into the settings object passed to the
                // battery screens.
                val deviceSettingsInfo = DeviceSettingsInfo()
                deviceSettingsInfo.uuid = device?.uuid
                deviceSettingsInfo.id = device!!.id
                deviceSettingsInfo.orderId = device!!.orderId
                // AOV devices open their own battery management screen.
                if (isAovDevice(device)) {
                    AovBatteryManageActivity.start(this, device!!, deviceSettingsInfo)
                } else {
                    BatteryManageActivity.start(this, device!!, deviceSettingsInfo)
                }
            }
        }
    }

    private fun setupHeader() {
        // The status bar is made transparent and the base title bar is hidden, so the custom
        // header draws under the status bar.
        statusBarColor = Color.TRANSPARENT
        titleBar.visibility = View.GONE
        isSafeZoneMode = false
        val statusBarHeight = BarUtils.getStatusBarHeight()
        // Top padding equal to the status bar height keeps header content out from under the
        // status bar.
        viewBinding.header.setPadding(0, statusBarHeight, 0, 0)

        viewBinding.goBack.setOnClickListener {
            finish()
        }
        viewBinding.sharedDevice.apply {
            // Hidden for shared devices and when there is no device.
            isVisible = device != null && !device!!.isShare
            setOnClickListener {
                if (device == null) return@setOnClickListener
                TGBusiness.getAppModule().shareDevice(
                    this@LowPowerHomepageActivity,
                    device!!.id,
                    device!!.uuid
                )
            }
        }
        viewBinding.deviceSetting.setOnClickListener {
            // The device is passed even when null, and the literal 1 is passed as given.
            TGBusiness.getAppModule().jump2DeviceSettingActivity(
                this@LowPowerHomepageActivity,
                device,
                1
            )
        }
    }
}
