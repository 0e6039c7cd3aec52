/*
 * Wraps one lazily created TGNativeAdvert for a placement id. It loads a native ad, renders it
 * into TGNativeView containers and forwards pause and resume to every rendered ad. The advert is
 * built with whatever activity is set when it is first accessed, so loadAdvert or attachActivity
 * should run before closeAdvert or getNativeAd. Its event callback reads
 * helper.advertEventCallback at event time. onAdLoaded sets adLoaded, which gates showNativeAd,
 * and each shown ad is stored in nativeAds so lifecycle calls reach it. The companion functions
 * keep a per-placement timestamp and check it against the configured show interval.
 */
package com.tg.message.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.AdShowMode
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.ixdevex.icam.feat.advert_topon.ATNativePrepareExInfoEx
import com.ixdevex.icam.feat.advert_topon.MediationNativeAdUtil
import com.ixdevex.icam.feat.advert_topon.TGNativeView
import com.ixdevex.icam.feat.advert_topon.TopOnNative
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.visible
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.event.AdType
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdvertManager
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("CustomSplashScreen")
class NativeAdHelper (private var nativeId: String = "b67a5d56474fcb") {

    /**
     * Set to true only by the onAdLoaded callback and reset to false at the start of each
     * loadAdvert. While it is false, showNativeAd does nothing.
     */
    private var adLoaded = false
    /**
     * Forwarded to the caller's onAdLoaded in place of the flag the advert itself reports.
     */
    private var preLoad: Boolean = false
    private var activity: Activity? = null
    private var advertEventCallback: TGAdvertEventCallback? = null

    /**
     * Maps the hash-code string of a container to the ad shown in it. Showing into the same
     * container again replaces the entry.
     */
    private val nativeAds = ConcurrentHashMap<String, TGNativeAdBean>()

    companion object {
        const val TAG = "TGAdvertLog_NativeAdHelper"

        const val NATIVE_AD_SHOW_TIME_KEY = "global_native_ad_show_time"

        @JvmStatic
        fun saveRemoveItemTime(context: Context, nativeId: String){
            val lastShowTime = System.currentTimeMillis()
            PreferenceUtil.setLong(context, NATIVE_AD_SHOW_TIME_KEY + nativeId, lastShowTime)
        }

        @JvmStatic
        fun showAdItemFromInterval(context: Context, nativeId: String): Boolean {
            val lastTimes = PreferenceUtil.getLong(context, NATIVE_AD_SHOW_TIME_KEY + nativeId)
            // With no stored timestamp, the ad may show right away.
            if (lastTimes == 0L) {
                return true
            }
            val adInterval = AdGlobalConfig.getInstance().getShowInterval(nativeId)
            val now = System.currentTimeMillis()
            // The interval is compared with a difference in milliseconds. For example, an interval
            // of 60000 with the last save 30000 ms ago returns false.
            return (now - lastTimes) >= adInterval
        }

        private fun createNativeAdvert (helper: NativeAdHelper): TGNativeAdvert? {
            // The anonymous callback looks up helper.advertEventCallback on every event, so a
            // callback set after creation still receives events. adAdShowing is deliberately
            // ignored.
            return TGAdvertManager.createNativeAdvert(helper.activity, helper.nativeId, object : TGAdvertEventCallback{
                override fun adAdShowing() {
                }

                override fun isLoadAdTimeOut(): Boolean {
                    return helper.advertEventCallback?.isLoadAdTimeOut() ?: false
                }

                override fun onAdClicked() {
                    TGLog.i(TAG, "NativeAdHelper 进入广告")
                    helper.advertEventCallback?.onAdClicked()
                }

                override fun onAdClosed(hashCode: String?) {
                    TGLog.i(TAG, "NativeAdHelper 广告关闭 ${System.currentTimeMillis()}")
                    helper.advertEventCallback?.onAdClosed()
                }

                override fun onAdLoadFail(code: String, msg: String) {
                    TGLog.i(TAG, "NativeAdHelper onAdLoadFail 广告加载失败:code = $code,msg = $msg")
                    helper.advertEventCallback?.onAdLoadFail(code, msg)
                }

                // The preLoad argument is only logged. The helper's own preLoad from loadAdvert is
                // what gets passed on.
                override fun onAdLoaded(preLoad: Boolean?) {
                    TGLog.i(TAG, "onAdLoaded preLoad:$preLoad")
                    helper.adLoaded = true

                    helper.advertEventCallback?.onAdLoaded(helper.preLoad)
                }

                override fun onAdShown(adInfo: AdInfo?) {
                    TGLog.i(TAG, "NativeAdHelper onAdShown")

                    helper.advertEventCallback?.onAdShown(adInfo)

                }
            })
        }
    }


    /**
     * Kotlin's default lazy is synchronized, so the advert is created at most once. A null result
     * is cached and never retried.
     */
    private val nativeAdvertLazy: Lazy<TGNativeAdvert?> = lazy { createNativeAdvert(this) }



     fun closeAdvert() {
        TGLog.i(TAG, "closeAdvert NativeAdHelper")
        getNativeAdvert()?.closeAdvert()
    }

    fun getNativeAd(): TGNativeAdBean? {
        return getNativeAdvert()?.nativeAd
    }

    fun loadAdvert(activity: Activity?, advertEventCallback: TGAdvertEventCallback?, height: Float, preLoad: Boolean){
        this.activity = activity
        this.advertEventCallback = advertEventCallback

        TGLog.i(TAG, "loadAdvert NativeAdHelper start activity = $activity, nativeId = $nativeId" +" ,advertEventCallback = $advertEventCallback")

        this.preLoad = preLoad

        TGLog.i(TAG, "nativeAdvert = ${getNativeAdvert()}")

        // Cleared before the new request, so a show cannot proceed on the previous load's state.
        adLoaded = false

        // The requested width is the screen width minus 20 dp. For example, a 1080 px screen at
        // density 3 gives 1080 - 60 = 1020 px, and height is converted from dp the same way.
        val adWithoutWidth = ScreenUtils.getScreenWidth() - DimenUtil.dp2px(TGApplicationBase.getApplication(), 20f)

        val nativeAdvertEx = getNativeAdvert()
        nativeAdvertEx?.loadAdvert(adWithoutWidth, DimenUtil.dp2px(TGApplicationBase.getApplication(), height), activity, null, 0)

        TGLog.i(TAG, "loadAdvert nativeAdvert end")
    }

    fun onPause() {
        nativeAds.forEach {
            it.value.onPause()
            TGLog.i(TAG, "Ad View onPause:${it.value}")
        }
    }

    fun onResume() {
        nativeAds.forEach {
            it.value.onResume()
            TGLog.i(TAG, "Ad View onResume:${it.value}")
        }
    }

    /**
     * Renders only after a successful load. It clears the container, picks the ad, renders it as
     * express or self-rendered, registers it for the scenario, prepares and resumes it, then
     * tracks it and makes the container visible.
     */
    fun showNativeAd(context: Context,
                     showNativeAd: TGNativeAdBean?,
                     atNativeView: TGNativeView,
                     selfView: View,
                     width: Int,
                     height: Int,
                     adShowMode: AdShowMode,
                     type: AdType){
        if (adLoaded) {
            atNativeView.removeAllViews()
            val atNativePrepareExInfo = ATNativePrepareExInfoEx()
            // An ad passed in by the caller takes priority over the advert's current one.
            val nativeAd: TGNativeAdBean? = if (showNativeAd == null) {
                getNativeAdvert()?.nativeAd
            } else {
                showNativeAd
            }
            if (nativeAd == null) {
                TGLog.i(TAG, "showNativeAd nativeAdvert is null")
                return
            }

            // Only an empty title aborts here. A null title makes the comparison false, so
            // rendering continues.
            if (nativeAd.title?.isEmpty() == true) {
                TGLog.i(TAG, "setting native ad title is null return")
                return
            }


            // Express ads draw their own layout. Self-rendered ads first bind selfView and fill
            // atNativePrepareExInfo, then render inside the container. Exceptions are only
            // printed, so the steps below still run.
            try {
                if (nativeAd.isNativeExpress) {
                    TGLog.i(TAG, "showNativeAd isNativeExpress")
                    nativeAd.renderAdContainer(atNativeView, null)
                } else {
                    TGLog.i(TAG, "showNativeAd isNativeExpress false")
                    MediationNativeAdUtil.nativeAdBindSelfRenderView(context, nativeAd, selfView, width, height, adShowMode, atNativePrepareExInfo)
                    nativeAd.renderAdContainer(atNativeView, selfView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (nativeAd is TopOnNative){
                // For express ads this receives the prepare info as created, since only the
                // self-render branch fills it.
                nativeAd.setATNativePrepareInfo(atNativePrepareExInfo)
            }
            // Translates the placement id through the global config before entering the ad
            // scenario.
            val nativeIds = AdGlobalConfig.getInstance().getThirdId(nativeId)
            TGLog.i(TAG, "entryAdScenario placementId = $nativeIds ")
            nativeAd.entryAdScenario(nativeIds, "")
            nativeAd.prepare(atNativeView)
            nativeAd.onResume()
            // Registering under the container's hash lets onPause and onResume reach this ad
            // later.
            nativeAds[atNativeView.hashCode().toString()] = nativeAd
            atNativeView.visible()
        }
    }

    private fun getNativeAdvert(): TGNativeAdvert? {
        // The first call creates the advert using the current activity and callback.
        return this.nativeAdvertLazy.value
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    fun setAdvertEventCallback(advertEventCallback: TGAdvertEventCallback) {
        this.advertEventCallback = advertEventCallback
    }

}
