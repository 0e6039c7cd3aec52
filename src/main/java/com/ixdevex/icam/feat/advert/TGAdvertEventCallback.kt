package com.ixdevex.icam.feat.advert

/**
 * Events of one advert. Codes of onAdLoadFail are the string codes of TGAdvertKt or the platform's.
 */
interface TGAdvertEventCallback {
    fun onAdLoadFail(code: String, msg: String)

    fun isLoadAdTimeOut(): Boolean

    /** coldMode: true when loaded without a container to show it in. */
    fun onAdLoaded(coldMode: Boolean? = null)

    fun onAdClosed(hashCode: String? = null)

    fun onAdClicked()

    fun adAdShowing()

    fun onAdShown(adInfo: AdInfo?)
}
