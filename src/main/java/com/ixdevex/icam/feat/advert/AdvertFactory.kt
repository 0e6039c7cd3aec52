/*
 * Maps the platform name from the ad config to an advert object, passing the caller's activity,
 * container, ad id and load timeout straight to that platform's constructor. Splash and banner
 * adverts are built for both TopOn and Beizi. Native and interstitial adverts exist only for
 * TopOn, so a Beizi name yields null for those, as does any unknown name; callers must check for
 * null before use.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert_beizi.BeiziBannerAdvert
import com.ixdevex.icam.feat.advert_beizi.BeiziConfig
import com.ixdevex.icam.feat.advert_beizi.BeiziSplashAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnBannerAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnConfig
import com.ixdevex.icam.feat.advert_topon.TopOnInterstitialAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnNativeAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnSplashAdvert

/**
 * Builds the advert of the platform named by the ad config; null where the platform has no such
 * kind of advert.
 */
object AdvertFactory {
    /**
     * Names are matched against each PLATFORM_NAME with exact, case-sensitive string equality.
     */
    fun createSplashAdvert(
        name: String, activity: Activity, container: ViewGroup?, coldMode: Boolean,
        adId: String, adLoadTimeoutMs: Int
    ): TGSplashAdvert? = when (name) {
        TopOnConfig.PLATFORM_NAME -> TopOnSplashAdvert(activity, container, coldMode, adId, adLoadTimeoutMs)
        BeiziConfig.PLATFORM_NAME -> BeiziSplashAdvert(activity, container, coldMode, adId, adLoadTimeoutMs)
        else -> null
    }

    fun createBannerAdvert(
        name: String, activity: Activity, container: ViewGroup?, adId: String, adLoadTimeoutMs: Int
    ): TGBannerAdvert? = when (name) {
        TopOnConfig.PLATFORM_NAME -> TopOnBannerAdvert(activity, container, adId, adLoadTimeoutMs)
        BeiziConfig.PLATFORM_NAME -> BeiziBannerAdvert(activity, container, adId, adLoadTimeoutMs)
        else -> null
    }

    /**
     * Unlike the other builders, this takes a nullable activity and neither a container nor a
     * timeout.
     */
    fun createNativeAdvert(name: String, activity: Activity?, adId: String): TGNativeAdvert? =
        when (name) {
            TopOnConfig.PLATFORM_NAME -> TopOnNativeAdvert(activity, adId)
            else -> null
        }

    fun createInterstitialAdvert(
        name: String, activity: Activity, container: ViewGroup?, adId: String, adLoadTimeoutMs: Int
    ): TGInterstitialAdvert? = when (name) {
        TopOnConfig.PLATFORM_NAME -> TopOnInterstitialAdvert(activity, container, adId, adLoadTimeoutMs)
        else -> null
    }
}
