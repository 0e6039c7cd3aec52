/*
 * Builds and drives the settings screen for one device read from saved state. At construction it
 * fixes the three menu sections from SettingMenuDisplayConfig and the shared flag, publishes them
 * with the name into UI state, and starts separate loads of signal level, battery info and, for
 * owners, the pilot lamp setting. Plain rows carry click callbacks that emit navigation effects.
 * The pilot lamp switch goes through setPilotLampEnabled, which updates the row first and then
 * confirms or reverts it after the repository call. View intents map to navigation, or to a delete
 * or stop-sharing effect depending on ownership.
 */
package com.ixdevex.icam.feat.device_setting.main

import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.main.compat.ServiceType
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.mvi2.setState
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.pilotlamp.DevicePilotLampConfigRepository
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.PilotLampConfig
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository
import com.ixdevex.icam.feat.device_setting.main.SettingItem.GeneralSettingItem
import com.ixdevex.icam.feat.device_setting.main.SettingItem.SwitchSettingItem
import com.ixdevex.icam.feat.device_setting.main.compat.ServiceStatusBeanCompatUtils
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

private const val TAG = "DeviceSettingViewModel"

/**
 * Maps each compat service type to a menu title and drawable. buildCompatServerItems looks types
 * up here; a type missing from the map yields a row with no icon and an empty title.
 */
val serviceMenus: Map<ServiceType, Pair<String, Int>> = mapOf(
    ServiceType.CLOUD to Pair("云服务", R.drawable.ic_menu_service_cloud),
    ServiceType.AI to Pair("AI服务", R.drawable.ic_menu_service_ai),
    ServiceType.LEARN to Pair("学习服务", R.drawable.ic_menu_service_learn),
    ServiceType.CAR to Pair("车载服务", R.drawable.ic_menu_service_car),
    ServiceType.UNLIMITED_VIEWING to Pair("包看服务", R.drawable.ic_menu_service_4g),
    ServiceType.VIP to Pair("VIP服务", R.drawable.ic_menu_service_vip)
)

@HiltViewModel
class DeviceSettingViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val deviceInfoRepository: DeviceInfoRepository,
    private val pilotLampConfigRepository: DevicePilotLampConfigRepository,
) : MviViewModel<DeviceSettingViewIntent, DeviceSettingUiState, DeviceSettingUiEffect>(
    initState = {
        DeviceSettingUiState()
    }
) {
    // Read from the navigation arguments; the !! makes construction throw when the entry is
    // absent. Kotlin runs property initializers in declaration order, so this must stay declared
    // before the properties below that use it.
    private val deviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
    // Holds the last pilot lamp config that the repository returned or accepted. It is null until
    // a fetch succeeds and changes only on success, so it is the value a failed change reverts to.
    private var pilotLampConfig: PilotLampConfig? = null

    // True for devices not shared with this user; it gates owner-only rows, the lamp fetch and the
    // bottom action.
    val ownerMode = !deviceItem.isShare

    // Computed once here, so the menu sections below reflect the device and app flags at
    // construction time only.
    val menuDisplayConfig = SettingMenuDisplayConfig(deviceItem)

    // The share row comes first when allowed, then the service rows. The list is built once, and
    // init later copies it into state.
    val serverItems = run {
        val items = mutableListOf<GeneralSettingItem>()
        if (menuDisplayConfig.shareDisplay) {
            items.add(
                GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_share,
                    title = "分享",
                    onClickListener = {
                        sendUiEffect(DeviceSettingUiEffect.NavShare)
                    }
                )
            )
        }
        if (menuDisplayConfig.serverListDisplay) {
            items.addAll(buildServerItems())
        }
        items
    }

    // Order is install guide, battery, recording, each added only when its flag is set; for a
    // shared device only the install guide qualifies.
    val maintenanceItems = run {
        val items = mutableListOf<GeneralSettingItem>()
        if (menuDisplayConfig.installGuideDisplay) {
            items.add(
                GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_install_guide,
                    title = "安装指引",
                    onClickListener = {
                        sendUiEffect(DeviceSettingUiEffect.NavInstallGuide)
                    }
                )
            )
        }
        if (menuDisplayConfig.batteryManageDisplay) {
            items.add(
                GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_battery_manage,
                    title = "电池管理",
                    onClickListener = {
                        sendUiEffect(DeviceSettingUiEffect.NavBatteryManage)
                    }
                )
            )
        }
        if (menuDisplayConfig.recordVideoManageDisplay) {
            items.add(
                GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_record_manage,
                    title = "录像管理",
                    onClickListener = {
                        sendUiEffect(DeviceSettingUiEffect.NavVideoRecordManage)
                    }
                )
            )
        }
        items
    }

    // Typed as SettingItem because it mixes plain rows with the single SwitchSettingItem.
    // pilotLampPosition finds the switch by type, so a second switch would change which row lamp
    // updates touch.
    val otherItems = run {
        val items = mutableListOf<SettingItem>()
        if (menuDisplayConfig.volumeSettingDisplay) {
            items.add(
                GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_volume,
                    title = com.appbase.custom.R.string.settings_volume.getResStr(),
                    onClickListener = {
                        sendUiEffect(DeviceSettingUiEffect.NavVolumeSetting)
                    }
                )
            )
        }
        // For a shared device otherItems ends up empty, since volumeSettingDisplay also requires
        // an owned device. With no switch row, init skips the lamp fetch.
        if (ownerMode) {
            // Starts off until fetchPilotLampConfig writes the stored value; the listener ignores
            // the button and passes only the new checked value.
            items.add(
                SwitchSettingItem(
                    iconRes = R.drawable.ic_menu_pilot_lamp,
                    title = "指示灯",
                    isSwitched = false,
                    onCheckedChangeListener = { switch, checked ->
                        setPilotLampEnabled(checked)
                    }
                )
            )
            items.add(
                GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_notifation_manage,
                    title = "通知设置",
                    onClickListener = {
                        sendUiEffect(DeviceSettingUiEffect.NavNotificationSetting)
                    }
                )
            )
            items.add(
                GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_call,
                    title = "呼叫设置",
                    onClickListener = {
                        sendUiEffect(DeviceSettingUiEffect.NavCallSetting)
                    }
                )
            )
            items.add(
                GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_restart,
                    title = "重启摄像机",
                    onClickListener = {
                        sendUiEffect(DeviceSettingUiEffect.NavRestartDevice)
                    }
                )
            )
            items.add(
                GeneralSettingItem(
                    iconRes = R.drawable.ic_menu_more,
                    title = "更多",
                    onClickListener = {
                        sendUiEffect(DeviceSettingUiEffect.NavMore)
                    }
                )
            )
        }
        items
    }

    // Runs after all the property initializers above, so the three lists are ready when they are
    // copied into state.
    init {
        setState {
            copy(
                name = deviceItem.name,
                serverItems = this@DeviceSettingViewModel.serverItems,
                maintenanceItems = this@DeviceSettingViewModel.maintenanceItems,
                otherItems = this@DeviceSettingViewModel.otherItems,
                isOwner = this@DeviceSettingViewModel.ownerMode
            )
        }
        // Only owners have the lamp switch; without it pilotLampPosition is -1, a position
        // updateOtherItem does not accept.
        if (ownerMode) {
            fetchPilotLampConfig()
        }
        // The two device info loads run as separate coroutines, so their results can reach state
        // in either order. A failure leaves the defaults from DeviceSettingUiState.
        fetchDeviceSignalInfo()
        fetchDeviceBatteryInfo()
    }

    // Devices flagged useServiceIcon get rows built from their service status data with remote
    // icons; other devices get rows from the compat list with local drawables.
    private fun buildServerItems(): List<GeneralSettingItem> {
        return if (deviceItem.useServiceIcon) {
            buildServerStatusItems()
        } else {
            buildCompatServerItems()
        }
    }

    // Example: a compat entry of type CLOUD gets the CLOUD title and drawable from serviceMenus,
    // and its click emits NavService with that entry's url.
    private fun buildCompatServerItems(): List<GeneralSettingItem> {
        return ServiceStatusBeanCompatUtils.getServerStatusBeanCompatList(deviceItem).map { compat ->
            val serverMenu = serviceMenus[compat.serverType]
            val icon = serverMenu?.second
            val menuTitle = serverMenu?.first ?: ""
            GeneralSettingItem(
                iconRes = icon,
                title = menuTitle,
                onClickListener = {
                    sendUiEffect(DeviceSettingUiEffect.NavService(compat.url))
                }
            )
        }
    }

    // On success it stores the config and sets the switch row to match. A failed load changes
    // nothing, so the switch stays off and pilotLampConfig stays null.
    private fun fetchPilotLampConfig() {
        viewModelScope.launch {
            val result = pilotLampConfigRepository.getPilotLampConfig(deviceItem.uuid)
            when (result) {
                is Result.Success -> {
                    pilotLampConfig = result.data
                    updateOtherItem(pilotLampPosition) {
                        if(it is SwitchSettingItem) {
                            it.isSwitched = pilotLampConfig!!.isOpened
                        }
                    }
                    TGLog.i("DeviceSettingViewModel", "指示灯：${pilotLampConfig!!.isOpened}")
                }

                is Result.Failed -> {}
            }
        }
    }

    // Optimistic toggle: the row and the loading flag change before the repository call. The
    // outcome then either commits newConfig, or shows a toast and restores the last confirmed
    // value; loading is cleared in both cases.
    private fun setPilotLampEnabled(pilotLampOpened: Boolean) {
        // A value equal to the confirmed config is a no-op, for example when
        // SwitchSettingViewHolder.bind sets the switch to the stored value and the listener fires.
        // With no confirmed config, every call goes ahead.
        if (pilotLampConfig != null && pilotLampOpened == pilotLampConfig!!.isOpened) {
            return
        }
        setState { copy(loading = true) }
        updateOtherItem(pilotLampPosition) {
            if (it is SwitchSettingItem) {
                it.isSwitched = pilotLampOpened
            }
        }
        // Copies the confirmed config with the requested value as its first constructor argument,
        // or else creates a config from that value alone.
        val newConfig = (pilotLampConfig?.copy(pilotLampOpened)
            ?: PilotLampConfig(
                pilotLampOpened
            ))
        viewModelScope.launch {
            when (pilotLampConfigRepository.setPilotLampConfig(deviceItem.uuid, newConfig)) {
                is Result.Success -> {
                    // Only here does the confirmed config advance. After a failure it keeps its
                    // old value, so requesting the same change again is sent rather than skipped
                    // by the early return.
                    pilotLampConfig = newConfig
                }

                is Result.Failed -> {
                    sendUiEffect(
                        DeviceSettingUiEffect.Toast(
                            msg = "设置失败"
                        )
                    )
                    // Revert the switch to the last confirmed config
                    updateOtherItem(pilotLampPosition) {
                        if (it is SwitchSettingItem) {
                            // If no config was ever confirmed, the switch goes back to off,
                            // matching its initial value.
                            it.isSwitched = pilotLampConfig?.isOpened ?: false
                        }
                    }
                }
            }
            // Runs after either branch, so loading returns to false whether the write succeeded or
            // failed.
            setState { copy(loading = false) }
        }
    }

    // The pilot lamp switch follows the volume entry when that is shown.
    private val pilotLampPosition get() = state.otherItems.indexOfFirst { it is SwitchSettingItem }

    // Replaces the item at the position with an updated copy so the new state holds a new instance
    private fun updateOtherItem(
        position: Int,
        update: ((SettingItem) -> Unit),
    ) {
        // The caller must pass a valid position; the pilot lamp callers run in owner mode only,
        // where the switch is listed.
        val state = this.state
        // Works on a copy of the list so that the list held by the previous state is not modified.
        val items = ArrayList<SettingItem>().apply { addAll(this@DeviceSettingViewModel.state.otherItems) }
        val oldItem = items.removeAt(position)
        // The when is exhaustive over the sealed SettingItem, so a new subtype will not compile
        // until it gets a branch here.
        val newItem = when (oldItem) {
            is GeneralSettingItem -> {
                GeneralSettingItem(
                    iconRes = oldItem.iconRes,
                    title = oldItem.title,
                    onClickListener = oldItem.onClickListener
                )
            }

            is SwitchSettingItem -> {
                SwitchSettingItem(
                    iconRes = oldItem.iconRes,
                    title = oldItem.title,
                    isSwitched = oldItem.isSwitched,
                    onCheckedChangeListener = oldItem.onCheckedChangeListener
                )
            }
        }
        // The update runs on the fresh copy, so the mutable isSwitched of the item still held by
        // the old state keeps its value.
        update(newItem)
        items.add(position, newItem)
        // Writes the snapshot taken at the top with only otherItems replaced, so every other field
        // comes from that snapshot.
        setState(state.copy(otherItems = items))
    }

    // These rows use iconUrl instead of a drawable, so iconRes stays null. Titles and targets come
    // from the device's status data for the settings source.
    private fun buildServerStatusItems(): List<GeneralSettingItem> {
        val serviceStatusDataCompat =
            deviceItem.getServiceStatusDataCompat(DeviceItem.ServiceStatusSource.DEVICE_SETTING)
        return serviceStatusDataCompat.map { data ->
            GeneralSettingItem(
                iconUrl = data.icon,
                title = data.msg,
                onClickListener = {
                    sendUiEffect(DeviceSettingUiEffect.NavService(data.url))
                }
            )
        }
    }

    // Failures are ignored and leave the previous batteryInfo, which on first load is the default
    // from DeviceSettingUiState.
    private fun fetchDeviceBatteryInfo() {
        viewModelScope.launch {
            val result = deviceInfoRepository.getBatteryInfo(deviceItem.uuid)
            when (result) {
                is Result.Failed -> {}
                is Result.Success -> {
                    setState { copy(batteryInfo = result.data) }
                }
            }
        }
    }

    // Only the signalLevel field of the result is kept; a failure leaves the previous value, which
    // is 0 at first.
    private fun fetchDeviceSignalInfo() {
        viewModelScope.launch {
            val result = deviceInfoRepository.getDeviceSignalLevel(deviceItem.uuid)
            when (result) {
                is Result.Failed -> {}
                is Result.Success -> {
                    setState { copy(signalLevel = result.data.signalLevel) }
                }
            }
        }
    }

    // Both intents only emit effects; neither changes state here.
    override fun onViewIntent(viewIntent: DeviceSettingViewIntent) {
        when (viewIntent) {
            DeviceSettingViewIntent.DeviceInfoClick -> {
                sendUiEffect(DeviceSettingUiEffect.NavDeviceInfo)
            }

            DeviceSettingViewIntent.BottomMenuClick -> {
                // Reads isOwner from state, which init sets from ownerMode. Owners get a delete
                // effect and shared users a stop-sharing effect, both carrying the device uuid.
                if (state.isOwner) {
                    sendUiEffect(DeviceSettingUiEffect.DeleteDevice(deviceUuid = deviceItem.uuid))
                } else {
                    sendUiEffect(DeviceSettingUiEffect.StopSharing(deviceUuid = deviceItem.uuid))
                }
            }
        }
    }
}
