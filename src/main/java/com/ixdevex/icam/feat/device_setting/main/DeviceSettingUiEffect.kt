/*
 * Lists the one-off actions the device settings screen emits: a toast, navigation to a settings
 * page, or stop-sharing and delete actions carrying the device UUID.
 */
package com.ixdevex.icam.feat.device_setting.main

sealed class DeviceSettingUiEffect {
    class Toast(val msg: String) : DeviceSettingUiEffect()
    object NavInstallGuide : DeviceSettingUiEffect()
    object NavNotificationSetting : DeviceSettingUiEffect()
    object NavVideoRecordManage : DeviceSettingUiEffect()
    object NavBatteryManage : DeviceSettingUiEffect()
    object NavShare : DeviceSettingUiEffect()
    object NavDeviceInfo : DeviceSettingUiEffect()
    object NavCallSetting : DeviceSettingUiEffect()
    object NavVolumeSetting : DeviceSettingUiEffect()
    object NavRestartDevice : DeviceSettingUiEffect()
    object NavMore : DeviceSettingUiEffect()
    /**
     * Unlike the parameterless navigation objects, this one carries the URL to open.
     */
    data class NavService(val url: String) : DeviceSettingUiEffect()
    data class StopSharing(val deviceUuid: String) : DeviceSettingUiEffect()
    data class DeleteDevice(val deviceUuid: String) : DeviceSettingUiEffect()
}
