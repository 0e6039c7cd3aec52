/*
 * Adds splash-only events (empty fill, countdown end and skip click) to the shared advert events.
 */
package com.ixdevex.icam.feat.advert

interface TGSplashAdvertEventCallback : TGAdvertEventCallback {
    fun onAdEmpty()

    fun onCountDownFinish()

    fun onSkipClicked()
}
