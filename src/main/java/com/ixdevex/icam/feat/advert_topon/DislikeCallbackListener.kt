/*
 * Relays a TopOn native ad's close-button click to the app's dislike listener, converting TopOn's
 * ad info into the app's AdInfo.
 */
package com.ixdevex.icam.feat.advert_topon

import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGNativeAdDislikeListener

/** Hands the close button of a TopOn native ad to the app's listener. */
class DislikeCallbackListener(private val listener: TGNativeAdDislikeListener) : ATNativeDislikeListener() {
    override fun onAdCloseButtonClick(view: ATNativeAdView?, adInfo: ATAdInfo?) {
        // Sends back the listener's own uuid; a null TopOn info gives a null AdInfo.
        listener.onAdCloseButtonClick(listener.uuid, adInfo?.let {
            // The firm name comes from TopOnConfig by firm id.
            AdInfo(it.adsourceId, it.networkFirmId, it.showId, it.placementId, it.segmentId,
                it.networkName, TopOnConfig.getNetworkFirmName(it.networkFirmId))
        })
    }
}
