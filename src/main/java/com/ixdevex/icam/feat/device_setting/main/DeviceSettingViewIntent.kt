/*
 * The two user actions the settings screen passes to DeviceSettingViewModel.
 */
package com.ixdevex.icam.feat.device_setting.main

sealed class DeviceSettingViewIntent {
    object DeviceInfoClick : DeviceSettingViewIntent()
    object BottomMenuClick : DeviceSettingViewIntent()
}
