/*
 * Interstitial base whose activity and callback may be null; it always starts not ready.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

abstract class TGInterstitialAdvert (
    override var activity: Activity? = null,
    override var container: ViewGroup? = null,
    override var adId: String = "",
    open var callBack: TGAdvertEventCallback? = null,
    override var adLoadTimeoutMs: Int? = 0
) : TGAdvert(activity, container, adId, adLoadTimeoutMs, false) {

    /**
     * Showing requires a non-null activity, even though construction allows null.
     */
    abstract fun showAdvert(activity: Activity, container: ViewGroup? = null)

}
