/*
 * One-shot events from the view model, each mapped by the activity to navigation or a toast.
 */
package com.tg.app.activity.device.settings.hotspot

sealed class HotspotSettingsEffect {
    object NavOpenChangePassword : HotspotSettingsEffect()
    data class Toast(val msg: String) : HotspotSettingsEffect()
    data class CenterToast(val msg: String) : HotspotSettingsEffect()
}
