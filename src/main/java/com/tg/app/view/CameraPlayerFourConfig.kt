/*
 * Stores the four-player layout choice in MMKV: vertical (0) or single (1), with single as the
 * default. The same key is passed as both the main and the compat preference name.
 */
package com.tg.app.view

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

object CameraPlayerFourConfig {
    private const val PREF_KEY = "player_four_display_mode_config"

    const val PLAYER_DISPLAY_MODE_VERTICAL = 0
    const val PLAYER_DISPLAY_MODE_SINGLE = 1

    /**
     * With JvmStatic, Java callers get static accessors on the object.
     */
    @JvmStatic
    var playerDisplayMode by MMKVDelegates(
        preferenceName = PREF_KEY,
        defaultValue = PLAYER_DISPLAY_MODE_SINGLE,
        compatPreferenceName = PREF_KEY
    )
}
