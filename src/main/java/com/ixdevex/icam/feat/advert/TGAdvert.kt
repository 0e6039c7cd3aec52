/*
 * Abstract base for every ad type: it holds the host activity, container, ad id, load timeout and
 * ready flag, and leaves loading, readiness, closing and no-fill checks to subclasses. adShowing
 * only logs under ADVERT_LOG_TAG.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.tg.icam.appcommon.android.TGLog

abstract class TGAdvert (
    open val activity: Activity? = null,
    open var container: ViewGroup? = null,
    open var adId: String = "",
    open var adLoadTimeoutMs: Int? = 0,
    open var isReady: Boolean = false
) {
    abstract fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity? = null,
        viewGroup: ViewGroup? = null,
        loadAdTimeoutMs: Int? = 0
    )

    /**
     * Codes are strings, matching the string error constants in TGAdvertKt.
     */
    abstract fun isNoFillAdErrorCode(code: String): Boolean

    /**
     * 广告展示
     * @param showing 是否展示
     */
    open fun adShowing(showing: Boolean) {
        TGLog.i(ADVERT_LOG_TAG, "showing = $showing")
    }

    abstract fun isAdReady(): Boolean

    abstract fun closeAdvert()
}
