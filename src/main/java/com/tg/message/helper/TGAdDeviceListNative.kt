package com.tg.message.helper

import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback

/** Events of the device list's native advert; a screen overrides those it reacts to. */
open class TGAdDeviceListNative : TGAdvertEventCallback {
    override fun onAdLoadFail(code: String, msg: String) {}

    override fun isLoadAdTimeOut(): Boolean = false

    override fun onAdLoaded(coldMode: Boolean?) {}

    override fun onAdClosed(hashCode: String?) {}

    override fun onAdClicked() {}

    override fun adAdShowing() {}

    override fun onAdShown(adInfo: AdInfo?) {}
}
