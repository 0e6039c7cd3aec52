/*
 * Splash base that requires an activity and carries a callback of the splash-specific type.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

abstract class TGSplashAdvert(
    override var activity: Activity,
    override var container: ViewGroup? = null,
    val coldMode: Boolean = false,
    override var adId: String = "",
    open var callBack: TGSplashAdvertEventCallback? = null,
    override var adLoadTimeoutMs: Int? = 0,
    override var isReady: Boolean = false
) : TGAdvert(activity, container, adId, adLoadTimeoutMs, isReady) {

    // 是否为备用广告
    open fun isBackupAd(): Boolean = false

    abstract fun showAdvert(viewGroup: ViewGroup)
}
