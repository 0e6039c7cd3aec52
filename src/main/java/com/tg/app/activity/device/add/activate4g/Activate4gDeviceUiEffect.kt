/*
 * One-shot outcomes of activating a 4G device, each a sealed subtype, so a `when` over them can
 * cover every case without an else branch.
 */
package com.tg.app.activity.device.add.activate4g

import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult

sealed class Activate4gDeviceUiEffect {

    object ILLEGAL_UUID : Activate4gDeviceUiEffect()

    /**
     * Carries the bind result along with the UUID for the naming step.
     */
    data class NavDeviceSetName(
        val deviceUUID: String,
        val bindResult: DeviceBindResult,
    ) : Activate4gDeviceUiEffect()

    data class NavAddedFailure(
        val deviceUUID: String,
        val deviceType: String,
    ) : Activate4gDeviceUiEffect()

    data class NavBeenBound(
        val deviceUUID: String,
    ) : Activate4gDeviceUiEffect()
}
