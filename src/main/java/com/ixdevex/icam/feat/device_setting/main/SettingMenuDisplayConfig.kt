/*
 * Decides once, from the device and app flags, which optional rows DeviceSettingViewModel adds to
 * the settings menu.
 */
package com.ixdevex.icam.feat.device_setting.main

import com.brirolin.module.camera.hub.CameraHub
import com.tg.appcommon.business.IAppModule
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceFeatureObjectBox
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceFeatureHelper
import com.tg.data.helper.DeviceItemHelper

class SettingMenuDisplayConfig(device: DeviceItem) {

    private val appModule: IAppModule = TGBusiness.getAppModule()
    /**
     * Stored features for the uuid come first; when that query returns null, features are derived
     * from the device itself.
     */
    private val feature = DeviceFeatureObjectBox.queryDeviceFeature(device.uuid)
        ?: DeviceFeatureHelper.getDeviceFeatureByDevice(device)

    // true when the device is not a shared one
    private val isOwnDevice = !device.isShare

    /**
     * Needs an owned device, local AP connect disabled and the app module's third-party flag.
     */
    val shareDisplay = isOwnDevice &&
            !CameraHub.getInstance().isEnableLocalApConnect &&
            appModule.isThirdPartyApp

    val serverListDisplay = true

    val batteryManageDisplay = isOwnDevice

    val recordVideoManageDisplay = isOwnDevice

    val installGuideDisplay = true

    /**
     * Example: an owned device that is neither a lock bell nor a passive doorbell shows volume if
     * it supports speaker tuning or microphone settings.
     */
    val volumeSettingDisplay: Boolean =
        !DeviceItemHelper.isLockBell(device) && isOwnDevice
                && !DeviceItemHelper.isPassiveDoorBellDevice(device)
                && (feature.supportSpeakerTune || DeviceFeatureHelper.isSupportMicrophoneSetting(
            feature
        ))
}
