/*
 * Splash ad for the BeiZis SDK on top of TGSplashAdvert, used for both cold and hot starts.
 * loadAdvert creates one SplashAd per instance and asks it to load. Its listener then either shows
 * the ad into the current container at once or marks it ready. It marks it ready when there is no
 * container or the caller has already timed out, so a later loadAdvert or showAdvert can display
 * it. Readiness depends on both splashAd and isReady. closeAdvert cancels and drops the SplashAd,
 * so the next load builds a fresh one.
 */
package com.ixdevex.icam.feat.advert_beizi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.beizi.fusion.AdListener
import com.beizi.fusion.BeiZis
import com.beizi.fusion.SplashAd
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.SizeUtils
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGLog

class BeiziSplashAdvert(activity: Activity, container: ViewGroup? = null, coldMode: Boolean = false, adId: String = "", adLoadTimeoutMs: Int? = 0) : TGSplashAdvert(activity, container, coldMode, adId, null, adLoadTimeoutMs, false) {

    private var splashAd: SplashAd? = null
    private val tag = "TGAdvertLog_BeiziSplashAdvert"
    private val config = BeiziConfig()

    override fun closeAdvert() {
        TGLog.i(tag, "倍孜广告关闭closeAdvert = ${this.splashAd}")
        // Dropping splashAd makes the next loadAdvert create a new SplashAd with a new listener
        // instead of reusing this one.
        this.splashAd?.cancel(activity)
        this.splashAd = null
    }

    override fun isNoFillAdErrorCode(code: String): Boolean {
        return StringUtils.equals(code, "3")
                || StringUtils.equals(code, "10140")
                || StringUtils.equals(code, "20001")
    }

    /**
     * True only while a SplashAd exists and its listener has set isReady; onAdShown, onAdClosed
     * and load failures clear the flag.
     */
    override fun isAdReady() = null != splashAd && isReady

    /**
     * Unlike the preloaded path in loadAdvert, isReady is not cleared here; onAdShown clears it
     * once the SDK reports the display.
     */
    override fun showAdvert(viewGroup: ViewGroup) {
        if (isAdReady()) {
            TGLog.i(tag, "Beizi广告开始展示")
            callBack?.onAdLoaded(false)
            // This shows into the given viewGroup, whatever container an earlier loadAdvert had.
            viewGroup.visibility = View.VISIBLE
            splashAd?.show(viewGroup)
        }
    }

    override fun loadAdvert(width: Int, height: Int, activity: Activity?, viewGroup: ViewGroup?, loadAdTimeoutMs: Int?) {
        container = viewGroup
        if (activity != null) {
            this.activity = activity
        }

        TGLog.i(tag, "activity = ${activity}, container = ${container}, coldMode = ${coldMode}, callBack = ${callBack}, isReady = ${isReady}, splashAd = ${splashAd}")

        // An ad preloaded earlier is used instead of loading again. With no container the callback
        // only gets needHide = true, and the ad stays ready.
        if (isAdReady()) {
            val needHide = container == null
            callBack?.onAdLoaded(needHide)
            if (container != null) {
                isReady = false
                TGLog.i(tag, "倍孜广告开始展示")
                container!!.visibility = View.VISIBLE
                splashAd?.show(container)
            }
            return
        }

        if (StringUtils.isEmpty(adId)) {
            // An empty adId picks the cold-start slot when coldMode is true, otherwise the
            // hot-start slot.
            this.adId = if (coldMode) config.splashId else config.hotStartId
        }

        // The timeout comes from the argument, then the constructor value, then LOAD_TIMEOUT; for
        // example, null here with 0 at construction resolves to 5000.
        var timeoutMs: Int? = loadAdTimeoutMs
        if (timeoutMs == null || timeoutMs <= 0) {
            timeoutMs = this.adLoadTimeoutMs
        }
        if (timeoutMs == null || timeoutMs <= 0) {
            timeoutMs = BeiziConfig.LOAD_TIMEOUT
        }



        // The listener is built once and reads container, coldMode and callBack only when each
        // callback fires. A later loadAdvert with another container therefore changes where
        // onAdLoaded shows the ad.
        if (this.splashAd == null) {
            this.splashAd = SplashAd(this.activity, null, adId, object : AdListener {
                override fun onAdClicked() {
                    TGLog.i(tag,  "倍孜广告点击")
                    callBack?.onAdClicked()
                }
                override fun onAdClosed() {
                    TGLog.i(tag, "倍孜广告关闭")
                    isReady = false
                    callBack?.onAdClosed()
                }
                override fun onAdFailedToLoad(code: Int) {
                    TGLog.i(tag, "倍孜广告加载失败，code = $code")
                    val errorCode = "$code"
                    isReady = false
                    callBack?.onAdLoadFail(errorCode, "")
                }
                override fun onAdLoaded() {
                    TGLog.i(tag, "倍孜广告加载成功: $container")
                    callBack?.onAdLoaded((container == null))
                    if (container != null) {
                        // If the caller has already stopped waiting, the ad is kept ready for a
                        // later show instead of appearing now.
                        if (callBack?.isLoadAdTimeOut() == true) {
                            TGLog.i(tag, "isLoadAdTimeOut")
                            isReady = true
                            return
                        }
                        container!!.visibility = View.VISIBLE
                        splashAd?.show(container)
                    } else {
                        // With no container, a cold-start ad is dropped and reported as closed,
                        // while a hot-start ad is kept ready for a later show.
                        if (coldMode) {
                            isReady = false
                            callBack?.onAdClosed()
                        } else {
                            isReady = true
                        }
                    }
                }
                override fun onAdShown() {
                    TGLog.i(tag, "倍孜广告展示成功")
                    isReady = false
                    callBack?.onAdShown(null)
                }
                override fun onAdTick(time: Long) {

                }

            }, timeoutMs)
        }

        // Starts the SDK here if BeiziAdvertInitializer has not, so init always comes before
        // loadAd.
        if (!BeiziInitParameters.initSdk && ProcessUtils.isMainProcess()) {
            val controller = BeiziController(AdvertSdkConfig(BeiziInitParameters.individuationEnabled))
            BeiZis.init(this.activity.applicationContext, config.appId, controller)
            BeiziInitParameters.initSdk = true
        }
        TGLog.i(tag, "倍孜广告loadAd = ${this.splashAd}, splashId = ${this.adId}, timeoutMs = ${timeoutMs.toLong()}")
        // width and height arrive in pixels and are converted to dp for the SDK request.
        this.splashAd?.loadAd(SizeUtils.px2dp(width.toFloat()), SizeUtils.px2dp(height.toFloat()))
    }
}
