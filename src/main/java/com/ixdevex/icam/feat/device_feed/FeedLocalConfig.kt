/*
 * Exposes a stored feed amount as a read-write property whose reads and writes go to an
 * MMKVDelegates store under a fixed key.
 */
package com.ixdevex.icam.feat.device_feed

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

import javax.inject.Inject

class FeedLocalConfig @Inject constructor() {
    private val oldSelectedAmountStore = MMKVDelegates<Int>("feed_old_selected_amount", 1)
    var oldSelectedAmount by oldSelectedAmountStore
}
