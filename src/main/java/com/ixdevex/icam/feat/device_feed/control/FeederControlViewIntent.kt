/*
 * Defines the events a feeder control screen can raise: lifecycle, button clicks, dialog
 * dismissals, feed amount choice and PTZ movement. Events with no data are singleton objects, so
 * they can be matched by identity; events with data are data classes.
 */
package com.ixdevex.icam.feat.device_feed.control

import com.tg.app.camera.Camera
import com.tg.data.bean.DeviceFeature

sealed class FeederControlViewIntent {
    /**
     * Both values are nullable, so whatever handles this event must cope with a missing camera or
     * feature. The two update events below carry the same values one at a time.
     */
    data class Init(val camera: Camera?, val feature: DeviceFeature?) : FeederControlViewIntent()
    data class UpdateCamera(val camera: Camera?) : FeederControlViewIntent()
    data class UpdateDeviceFeature(val feature: DeviceFeature?) : FeederControlViewIntent()

    object OnResume : FeederControlViewIntent()
    object OnPause : FeederControlViewIntent()
    object LaserOnOffClick : FeederControlViewIntent()
    object CircleClick : FeederControlViewIntent()
    object ManualFeedingClick : FeederControlViewIntent()
    object MicrophoneButtonClick : FeederControlViewIntent()
    object SettingButtonClick : FeederControlViewIntent()
    object ShakeClick : FeederControlViewIntent()
    object TriggerFeedNowClick : FeederControlViewIntent()
    object TeaseDialogDisappear : FeederControlViewIntent()
    object TimingButtonClick : FeederControlViewIntent()
    object RecordsButtonClick : FeederControlViewIntent()
    /**
     * Carries the chosen amount as given, with no range check here.
     */
    data class FeedAmountPickerAffirm(val amount: Int) : FeederControlViewIntent()
    object FeedAmountPickerDisappear : FeederControlViewIntent()
    /**
     * Short and long PTZ presses carry the same kind of Int code but are separate classes, so a
     * handler tells them apart by type.
     */
    data class PtzShort(val code: Int) : FeederControlViewIntent()
    data class PtzLong(val code: Int) : FeederControlViewIntent()
    object PtzStop : FeederControlViewIntent()
    object PtzReset : FeederControlViewIntent()
}
