/*
 * Lists the user actions and lifecycle signals the low-power homepage can send for handling.
 * Because the class is sealed, a when over these intents can cover every case.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower

sealed class LowPowerHomepageViewIntent {
    /**
     * The clicked item is identified by its index in the shown list.
     */
    data class ServiceItemClick(val position: Int) : LowPowerHomepageViewIntent()

    data class MessageItemClick(val position: Int) : LowPowerHomepageViewIntent()

    object FullDynamicClick : LowPowerHomepageViewIntent()

    object ChangeBufang : LowPowerHomepageViewIntent()

    object LiveClick : LowPowerHomepageViewIntent()

    object BatteryClick : LowPowerHomepageViewIntent()
    object DeviceDialogClick : LowPowerHomepageViewIntent()
    object DeviceDialogDismiss : LowPowerHomepageViewIntent()
    object CameraViewActivityResume2 : LowPowerHomepageViewIntent()

    /**
     * Carries the battery and signal readings that come with this resume event.
     */
    data class CameraViewActivityResume(
        val batterPower: Int,
        val signalLevel: Int
    ) : LowPowerHomepageViewIntent()
}
