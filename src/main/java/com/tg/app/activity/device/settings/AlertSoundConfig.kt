/*
 * Exposes a persisted boolean flag, defaulting to true, through an MMKV-backed property delegate.
 */
package com.tg.app.activity.device.settings

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

class AlertSoundConfig {

    private val alertSoundStore = MMKVDelegates("open_alert_sound_need_dialog", true)

    var alertSoundOpenNeedDialog by alertSoundStore

}
