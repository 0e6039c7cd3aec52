/*
 * Holds the preview-screen banner advert for the whole process. The single instance, created
 * through the holder object on the first getInstance call, reads the ad config into adBean and
 * builds one BannerAdHelper for a fixed key. loadBannerAd loads the banner only when the config
 * list contains preview_banner and the global switch for that key is on. closeBannerAdvert closes
 * the banner and detaches the activity, and attachActivity gives a new activity to the same banner
 * helper.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig
import com.tg.message.helper.BannerAdHelper
import kotlin.jvm.JvmStatic

@SuppressLint("CustomSplashScreen")
class PreviewAdHelper private constructor() {

    private val bannerAdHelper: BannerAdHelper

    private var adBean: TGAdBean? = null

    companion object {
        const val PREVIEW_LOG_TAG = "TGAdvertLog_PreviewAdHelper"

        const val AD_CONFIG_KEY = "iCam365_app_ad_config"

        const val PREVIEW_BANNER_KEY = "preview_banner"

        @JvmStatic
        fun getInstance(): PreviewAdHelper {
            return SingletonHolder.getInstance()
        }
    }

    /**
     * A Kotlin object is initialised once, on first use, under JVM class-initialisation locking,
     * so helper is created exactly once.
     */
    private object SingletonHolder {
        fun getInstance(): PreviewAdHelper {
            return helper
        }

        private val helper = PreviewAdHelper()
    }

    init {
        // The config is read once here. Calling initAdConfig again re-reads it into adBean.
        initAdConfig()
        bannerAdHelper = BannerAdHelper("b66c6b3c371164")
    }

    fun initAdConfig() {
        adBean = TGAdvertConfig.getAdObject(TGApplicationBase.getApplicationContext(), AD_CONFIG_KEY, TGAdBean::class.java)
        TGLog.i(PREVIEW_LOG_TAG, "initAdConfig tgAdBean = $adBean")
    }

    /**
     * False when the config or its list is null.
     */
    private fun hasPreviewBanner(): Boolean = adBean?.list?.contains(PREVIEW_BANNER_KEY) == true

    fun loadBannerAd(
        activity: Activity,
        container: ViewGroup?,
        containerParent: ViewGroup?,
        adListener: BannerAdHelper.TGBannerAdListener? = null
    ) {
        val showAppBannerAd = hasPreviewBanner()
        TGLog.i(
            PREVIEW_LOG_TAG,
            "loadAdvert BannerAdHelper showAppBannerAd = $showAppBannerAd " +
                    "container = $container " +
                    "containerParent = $containerParent"
        )
        // Both gates are checked on every call. When either fails, no listener is set and nothing
        // loads.
        if (showAppBannerAd && AdGlobalConfig.getInstance().isAdSwitch("b66c6b3c371164")) {
            // The listener given here, null by default, is handed over on every load.
            bannerAdHelper.setBannerAdListener(adListener)
            bannerAdHelper.setOffset(20f)
            bannerAdHelper.loadAdvert(
                activity,
                container,
                containerParent
            )
        }
    }

    fun closeBannerAdvert() {
        bannerAdHelper.closeAdvert()
        // After detaching, attachActivity is needed before the next load.
        bannerAdHelper.detachActivity()
    }

    fun attachActivity(activity: Activity) {
        bannerAdHelper.attachActivity(activity)
    }
}
