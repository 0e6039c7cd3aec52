/*
 * Saves in MMKV whether the device close hint should still be shown; the value defaults to true.
 */
package com.tg.app.activity.device.ui.cameraview

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

class DeviceCloseDialogLocalConfig {
    private val prefsName: String = "device_close_dialog_config"
    var needHint by MMKVDelegates("device_close_need_hint", true, prefsName)
}
