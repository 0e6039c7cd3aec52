/*
 * Preloads one hot-start advert so it is ready later. The advert is built lazily on first access
 * from the attached activity. AdGlobalConfig's ad type for the key picks a splash or an
 * interstitial advert, and ERROR or any other type leaves it null. preLoadAdvert sets the activity
 * before touching the advert, so the first call creates the advert, and a null result stays null
 * after that.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.TGAdvert
import com.brirolin.base.toolkit.DimenUtil
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.AdType
import com.tg.icam.core.feat.advert.TGAdvertManager

@SuppressLint("CustomSplashScreen")
class PreLoadHotAdHelper {

    var activity: Activity? = null

    companion object {
        const val HOT_SPLASH_LOG_TAG = "TGAdvertLog_HOT_OPEN_SCREEN_AD_PreLoad"

        /**
         * Both creators get no container and no event callback, so this helper learns the load
         * state only by asking isAdReady.
         */
        private fun createHotSplashAdvert(helper: PreLoadHotAdHelper): TGAdvert? {
            var splashAdvert: TGAdvert? = null
            helper.activity?.let { info ->
                when (AdGlobalConfig.getInstance().getAdType("b65d4c4d63f145")) {
                    AdType.SPLASH -> {
                        splashAdvert = TGAdvertManager.createSplashAdvert(
                            info, null, false, "b65d4c4d63f145",
                            null
                        )
                    }
                    AdType.INTERSTITIAL -> {
                        splashAdvert = TGAdvertManager.createInterstitialAdvert(
                            info, null, "b65d4c4d63f145",
                            null
                        )
                    }
                    AdType.ERROR -> {}
                    else -> {}
                }
            }
            return splashAdvert
        }
    }

    /**
     * The ad type is read only once, so later configuration changes do not switch between splash
     * and interstitial.
     */
    private val splashAdvertLazy = lazy {
        createHotSplashAdvert(this)
    }

    private val splashAdvert by splashAdvertLazy

    fun preLoadAdvert(activity: Activity) {
        this.activity = activity
        var timeOut = AdGlobalConfig.getInstance().getAdLoadTimeoutMs("b65d4c4d63f145")
        // Timeout floor of 7000 ms: for example, a configured 3000 becomes 7000.
        if (timeOut < 7000) {
            timeOut = 7000
        }
        val hotSplashTimeOut = timeOut.toLong()
        // Reading splashAdvert here is its first access and triggers creation.
        TGLog.i(
            HOT_SPLASH_LOG_TAG,
            "AdGlobalConfig.getInstance().hotStartAdLoadTimeout = $hotSplashTimeOut, " +
                    "splashAdvert = $splashAdvert," +
                    "isAdReady = ${splashAdvert?.isAdReady()}"
        )
        TGLog.i(
            HOT_SPLASH_LOG_TAG,
            "isAdReady =${splashAdvert?.isAdReady()},splashAdvert =$splashAdvert"
        )
        // A null advert gives null rather than false, so nothing loads. The load height is the
        // screen height minus 120 dp converted to pixels.
        if (splashAdvert?.isAdReady() == false) {
            splashAdvert?.loadAdvert(
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight() - DimenUtil.dp2px(
                    TGApplicationBase.getApplicationContext(), 120f
                ),
                this.activity,
                null,
                timeOut
            )
        }
        TGLog.i(HOT_SPLASH_LOG_TAG, "loadAdvert end")
    }

    fun hotAdShowing(showing: Boolean) {
        // Does nothing when no advert was created.
        splashAdvert?.adShowing(showing)
    }

    fun attachActivity(activity: Activity) {
        // The advert already created keeps the activity it was built with.
        this.activity = activity
    }
}
