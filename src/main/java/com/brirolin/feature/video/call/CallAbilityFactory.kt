/*
 * Builds the call DeviceAbility for a device from its item and feature. The doorbell flag comes
 * from parsing the device's abilities JSON. The capture and voice playback flags come from
 * DeviceItemHelper checks on attrs and abilities. Video playback comes from the feature.
 */
package com.brirolin.feature.video.call

import com.ixdevex.icam.core.common.serialization.fromJson
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceFeature
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper

object CallAbilityFactory {

    @JvmStatic
    fun create(device: DeviceItem, feature: DeviceFeature): DeviceAbility {
        val deviceAbility = DeviceAbility()
        try {
            val deviceAbilities = device.abilities.fromJson<DeviceAbilities>()
            deviceAbility.deviceCallEnable = deviceAbilities.canDoorBell
        } catch (e: Exception) {
            TGLog.e(TAG, e)
        }
        deviceAbility.voiceCaptorEnable = !DeviceItemHelper.onlyPicture(device.attrs)
        val onlyPlayer = DeviceItemHelper.onlyPicture(device.attrs) || DeviceItemHelper.onlyAudioAndPicture(device.abilities)
        deviceAbility.videoCaptorEnable = !onlyPlayer
        deviceAbility.voicePlayEnable = !onlyPlayer
        deviceAbility.videoPlayEnable = feature.videoPlayEnable()
        return deviceAbility
    }
}
