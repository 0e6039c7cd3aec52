/*
 * Shows the settings of one device: name, signal level, battery, three lists of setting entries,
 * and a bottom button that reads delete for the owner and stop sharing otherwise. Clicks on the
 * device info row and the bottom button are sent to the view model; its uiState redraws the screen
 * and its uiEffect drives navigation. Effects either open activities directly with the device item
 * from the intent or hand off to SettingCompatHelper, which jump also uses for settings reached by
 * type constant. start puts the item under ARG_DEVICE_ITEM, which deviceItem requires.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity
import com.ixdevex.icam.feat.device_setting.batterymanage.aov.AovBatteryManageActivity
import com.ixdevex.icam.feat.device_setting.databinding.ActivityDeviceSettingBinding
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity
import com.ixdevex.icam.feat.device_setting.main.compat.SettingCompatHelper
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity
import com.tg.app.activity.device.settings.DeviceSettingHelper
import com.tg.app.activity.device.settings.DeviceSettingsActivity
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

/**
 * Settings of one device: name, signal and battery on top, then the service, maintenance and
 * other entries, and at the bottom delete (owner) or stop sharing.
 */
@AndroidEntryPoint
class DeviceSettingActivity :
    Hilt_DeviceSettingActivity<ActivityDeviceSettingBinding, DeviceSettingViewModel>() {

    override val viewModel: DeviceSettingViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityDeviceSettingBinding =
        ActivityDeviceSettingBinding::inflate

    /**
     * Read on first use; an intent without this extra makes that first access throw
     * NullPointerException through !!, so every launch must carry a DeviceItem.
     */
    private val deviceItem: DeviceItem by lazy { intent.getParcelableExtra(ARG_DEVICE_ITEM)!! }

    /**
     * Built lazily, so it only comes into being when an effect first needs it, and it reads
     * deviceItem at that moment.
     */
    private val compatHelper by lazy { SettingCompatHelper(this, deviceItem) }

    /**
     * One adapter per section, each fed its own list from uiState.
     */
    private val serverAdapter = SettingItemAdapter()
    private val maintenanceAdapter = SettingItemAdapter()
    private val otherAdapter = SettingItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.title = getResStr(R.string.device_setting_title)
        setupList(viewBinding.serverList, serverAdapter)
        setupList(viewBinding.maintenanceList, maintenanceAdapter)
        setupList(viewBinding.otherList, otherAdapter)
        viewBinding.deviceInfo.setOnClickListener {
            viewModel.sendViewIntent(DeviceSettingViewIntent.DeviceInfoClick)
        }
        viewBinding.bottomMenu.setOnClickListener {
            viewModel.sendViewIntent(DeviceSettingViewIntent.BottomMenuClick)
        }
    }

    /**
     * Wires a section list to its adapter and turns off its nested scrolling, the same for all
     * three lists.
     */
    private fun setupList(list: RecyclerView, adapter: SettingItemAdapter) {
        list.adapter = adapter
        list.isNestedScrollingEnabled = false
    }

    override fun onCollectUiState() {
        viewModel.uiState
            .onEach {
                viewBinding.deviceName.text = it.name
                // The format strings take the raw signal level and electric quantity as their
                // arguments.
                viewBinding.signalLevel.text = getString(R.string.device_setting_signal, it.signalLevel)
                viewBinding.battery.text = getString(R.string.device_setting_battery, it.batteryInfo.electricQuantity)
                // Only a left drawable is set, and the icon follows both the battery mode and the
                // electric quantity.
                viewBinding.battery.setCompoundDrawablesWithIntrinsicBounds(
                    BatteryIconUtils.getBatteryIconRes(it.batteryInfo.mode, it.batteryInfo.electricQuantity), 0, 0, 0
                )
                serverAdapter.submitList(it.serverItems)
                maintenanceAdapter.submitList(it.maintenanceItems)
                otherAdapter.submitList(it.otherItems)
                // isOwner picks the label here; the click itself is sent as BottomMenuClick either
                // way.
                viewBinding.bottomMenu.setText(
                    if (it.isOwner) R.string.device_setting_delete else R.string.device_setting_stop_sharing
                )
            }.launchInLifecycle(lifecycle)

        // A second collector on the same state, filtered to loading changes, so showLoading and
        // hideLoading run once per switch instead of on every emission.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.loading == new.loading }
            .onEach { if (it.loading) showLoading() else hideLoading() }
            .launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .onEach {
                when (it) {
                    is DeviceSettingUiEffect.Toast -> showToast(it.msg)
                    DeviceSettingUiEffect.NavInstallGuide -> InstallGuideActivity.start(this, deviceItem)
                    DeviceSettingUiEffect.NavBatteryManage -> {
                        // Settings info is loaded before the branch because both battery
                        // activities take it; AOV devices get their own screen.
                        val settingsInfo = DeviceSettingsActivity.loadSettingsInfo(deviceItem)
                        if (DeviceItemHelper.isAovDevice(deviceItem)) {
                            AovBatteryManageActivity.start(this, deviceItem, settingsInfo)
                        } else {
                            BatteryManageActivity.start(this, deviceItem, settingsInfo)
                        }
                    }
                    DeviceSettingUiEffect.NavVideoRecordManage -> VideoRecordManageActivity.start(this, deviceItem)
                    // These entries all go through jump with a type constant from
                    // DeviceSettingHelper.
                    DeviceSettingUiEffect.NavNotificationSetting -> jump(DeviceSettingHelper.TYPE_NOTIFICATION)
                    DeviceSettingUiEffect.NavShare -> jump(DeviceSettingHelper.TYPE_SHARE_LIST)
                    DeviceSettingUiEffect.NavDeviceInfo -> jump(DeviceSettingHelper.TYPE_DEVICE_INFO)
                    DeviceSettingUiEffect.NavCallSetting -> jump(DeviceSettingHelper.TYPE_CALL_SETTINGS)
                    DeviceSettingUiEffect.NavVolumeSetting -> jump(DeviceSettingHelper.TYPE_SPEAKER_VOLUME)
                    DeviceSettingUiEffect.NavRestartDevice -> jump(DeviceSettingHelper.TYPE_REBOOT)
                    // More opens DeviceSettingsActivity directly, passing the item under its
                    // EXT_DEVICE_INFO key rather than ARG_DEVICE_ITEM.
                    DeviceSettingUiEffect.NavMore -> startActivity(
                        Intent(this, DeviceSettingsActivity::class.java)
                            .putExtra(DeviceSettingHelper.EXT_DEVICE_INFO, deviceItem)
                    )
                    is DeviceSettingUiEffect.NavService -> compatHelper.openService(it.url)
                    is DeviceSettingUiEffect.StopSharing -> compatHelper.stopSharingDevice()
                    is DeviceSettingUiEffect.DeleteDevice -> compatHelper.deleteDevice()
                }
            }.launchInLifecycle(lifecycle)
    }

    /**
     * Always passes an empty second argument along with the type.
     */
    private fun jump(type: Int) = compatHelper.settingDoJump(type, "")

    companion object {
        // Same key string that InstallGuideActivity.start uses for its device item extra.
        const val ARG_DEVICE_ITEM = "arg_device_item"

        // The default context is the top activity from ActivityUtils, so callers without a context
        // can still start the screen.
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivity(
                Intent(context, DeviceSettingActivity::class.java).putExtra(ARG_DEVICE_ITEM, deviceItem)
            )
        }
    }
}
