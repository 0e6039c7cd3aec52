/*
 * Stores the playback view's list mode in MMKV, with 0 as the default.
 */
package com.tg.app.view

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

class ACPlayBackViewConfig {
    var listMode by MMKVDelegates(
        preferenceName = "play_back_view_list_mode",
        defaultValue = 0
    )
}
