/*
 * Native base with an optional callback that always starts not ready; subclasses expose their
 * loaded content through nativeAd.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

abstract class TGNativeAdvert (
    override var activity: Activity? = null,
    override var container: ViewGroup? = null,
    override var adId: String = "",
    open var callBack: TGAdvertEventCallback? = null,
    override var adLoadTimeoutMs: Int? = 0
) : TGAdvert(activity, container, adId, adLoadTimeoutMs, false) {

    /**
     * Nullable, so callers must handle the case where no ad content is present.
     */
    abstract val nativeAd: TGNativeAdBean?

}
