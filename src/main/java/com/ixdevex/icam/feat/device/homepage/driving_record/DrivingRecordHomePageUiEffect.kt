/*
 * One-shot results of a live view tap: open the camera page with the device, or report it offline.
 */
package com.ixdevex.icam.feat.device.homepage.driving_record

import com.tg.data.bean.DeviceItem

sealed class DrivingRecordHomePageUiEffect {
    data class NavLiveView(val deviceItem: DeviceItem) : DrivingRecordHomePageUiEffect()
    object DeviceOffline : DrivingRecordHomePageUiEffect()
}
