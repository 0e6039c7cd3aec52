package com.tg.app.helper

import com.ixdevex.icam.feat.advert.AdInfo

/** What SplashHelper reports of the splash advert it shows. */
interface OnSplashAdListener {
    /** The advert did not load in time. */
    fun onTimeout()

    fun onAdShowing()

    fun onSplashLoad()

    /** The advert is gone; isTg is true when it had been shown. */
    fun onSplashAdClose(isTg: Boolean)

    fun onSplashAdShow(adInfo: AdInfo?)
}
