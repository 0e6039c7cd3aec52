/*
 * User actions sent to the view model: opening password change and submitting a password.
 */
package com.tg.app.activity.device.settings.hotspot

sealed class HotspotSettingsViewIntent {
    object OpenChangePassword : HotspotSettingsViewIntent()
    data class SubmitPassword(val newPassword: String) : HotspotSettingsViewIntent()
}
