/*
 * Presents a list of interstitial executors as a single TGInterstitialAdvert and keeps a minimum
 * time between loads for each ad id. A load with a container is refused while that interval has
 * not passed. After that, the global and per-slot switches must be on. If the current executor is
 * already ready, the ad is shown at once. Otherwise the rotation restarts at the first executor,
 * and failures move it on. The inner callback records the time of each successful load and passes
 * every event on to the outer callBack.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup

import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.tg.ad.core.common.mmkv.MMKVDelegates
import com.tg.icam.appcommon.android.PreferenceUtil
import com.tg.icam.appcommon.android.TGLog

class AdvertInterstitialDispatcher(
    activity: Activity,
    container: ViewGroup? = null,
    adId: String,
    callBack: TGAdvertEventCallback? = null,
    adLoadTimeoutMs: Int? = 0,
) : TGInterstitialAdvert(activity, container, adId, callBack, adLoadTimeoutMs) {

    /**
     * Filled by the caller. Its order is the rotation order. When it is empty, loads report code
     * -5.
     */
    val executors = mutableListOf<TGInterstitialAdvert>()
    /**
     * Can run past the list size, because selectNextAdvert reduces it modulo the size before use.
     */
    private var index = 0
    private var currentAdvert: TGInterstitialAdvert? = null
    /**
     * Set true when a load is handed to an executor, and cleared on load, close, failure, shown or
     * timeout-query events.
     */
    private var isLoading = false

    private val advertEventCallback by lazy { InterstitialAdvertEventCallback() }
    /**
     * The key includes adId, so each ad slot keeps its own persisted last-load time, starting at
     * 0.
     */
    private val nextShowTimeDelegate = MMKVDelegates("next_interstitial_advert_loaded_time_$adId", 0L, "advert_interstitial_dispatcher")
    private var nextInterstitialAdvertShownTime by nextShowTimeDelegate
    private var width = 0
    private var height = 0

    override fun adShowing(showing: Boolean) {
        TGLog.i(TAG, "showing = $showing")
        currentAdvert?.adShowing(showing)
    }

    override fun closeAdvert() {
        currentAdvert?.closeAdvert()
    }

    /**
     * With no current executor this picks one and advances the rotation.
     */
    override fun isAdReady(): Boolean {
        var ad = currentAdvert
        if (ad == null) {
            ad = selectNextAdvert()
        }
        return ad != null && ad.isAdReady()
    }

    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        viewGroup: ViewGroup?,
        loadAdTimeoutMs: Int?,
    ) {
        TGLog.i(
            TAG,
            "loadAdvert currentTGInterstitialAdvert start $currentAdvert size = ${executors.size}" +
                    " AdvertEventCallback：$callBack",
        )

        // Only a load with a container is checked against the show interval; a load without one
        // goes on to load.
        if (viewGroup != null && isRestricted()) {
            return
        }

        if (!checkAdvertEnabled()) {
            return
        }

        // Unlike the banner dispatcher, the activity and container are replaced even when null.
        this.activity = activity
        this.container = viewGroup
        this.width = width
        this.height = height
        if (activity != null && executors.size > 0) {
            // When an ad is already ready, it is reported as loaded and shown directly, and no new
            // load starts. showAdvert is called with only the activity.
            if (isAdReady()) {
                TGLog.i(
                    "TGAdvertLog",
                    "广告开始展示 currentTGInterstitialAdvert = $currentAdvert activity = $activity",
                )
                callBack?.onAdLoaded()
                showAdvert(activity)
                return
            } else {
                // When the executor is not ready, the rotation restarts at the head of the list
                // before loading.
                index = 0
                currentAdvert = executors[0]
                currentAdvert?.callBack = advertEventCallback
            }
        }
        val ad = currentAdvert ?: selectNextAdvert()
        TGLog.i(
            TAG,
            "loadAdvert interstitialAdvert = $ad container = $viewGroup",
        )
        isLoading = true
        if (ad != null) {
            ad.loadAdvert(width, height, activity, viewGroup, loadAdTimeoutMs)
        } else {
            callBack?.onAdLoadFail(
                "-5", "Advert no platform",
            )
        }
    }

    override fun showAdvert(
        activity: Activity,
        container: ViewGroup?,
    ) {
        val ad = currentAdvert ?: selectNextAdvert()
        ad?.showAdvert(activity, container)
    }

    override fun isNoFillAdErrorCode(code: String): Boolean = false

    /**
     * When the global switch is on, this also picks a current executor if none is set, whatever
     * the per-slot switch returns.
     */
    private fun checkAdvertEnabled(): Boolean {
        //广告总开关或该广告位配置关闭时，不进行广告加载
        if (!AdvertManager.getAdvertEnable()) {
            callBack?.onAdLoadFail("-3", "Advert unenabled")
            return false
        }
        val ad = currentAdvert ?: selectNextAdvert()
        val enabled = AdGlobalConfig.instance.isAdSwitch(adId)
        TGLog.i(TAG, "enabled= $enabled currentAd= $ad")
        if (enabled) {
            return true
        }
        callBack?.onAdLoadFail(
            "-3", "Advert config unenabled",
        )
        return false
    }

    private fun isRestricted(): Boolean {
        //如果处于限制期间，不进行广告展示
        if (isRestrictedPeriod()) {
            callBack?.onAdLoadFail(
                "-4", "Advertising is restricted",
            )
            return true
        }
        return false
    }

    /**
     * A true SP_PRE_AD_ENABLE preference skips the interval entirely. Example: with an interval of
     * 60000 ms and the last load 20000 ms ago, pastTime is 20000, which is less than 60000, so the
     * load is restricted. With the stored time still 0, pastTime is the whole current epoch time,
     * so the first load passes.
     */
    private fun isRestrictedPeriod(): Boolean {
        //SP_PRE_AD_ENABLE 为 true 时不受展示间隔限制
        val disableAdvert =
            (PreferenceUtil.getBoolean(activity, "com.tg.app.SP_PRE_AD_ENABLE")) == true
        if (disableAdvert) {
            return false
        }
        //广告显示间隔时间
        val interval = AdGlobalConfig.instance.getShowInterval(adId)
        //距上次广告加载成功的时间
        val pastTime = System.currentTimeMillis() - nextInterstitialAdvertShownTime
        val isRestrictedPeriod = pastTime < interval.toLong()
        TGLog.i(
            TAG,
            "interstitialAdvert pastTime = $pastTime restrictedTime = $interval isRestrictedPeriod = $isRestrictedPeriod",
        )
        return isRestrictedPeriod
    }

    /**
     * Round robin with two executors and index 2: index becomes 0, executors[0] is chosen, then
     * index becomes 1. The chosen executor's callback is replaced so that its events come back
     * here.
     */
    private fun selectNextAdvert(): TGInterstitialAdvert? {
        if (executors.isEmpty()) {
            return null
        }
        index %= executors.size
        currentAdvert = executors[index]
        index++
        currentAdvert?.callBack = advertEventCallback
        return currentAdvert
    }

    inner class InterstitialAdvertEventCallback : TGAdvertEventCallback {
        override fun onAdLoaded(preLoad: Boolean?) {
            isLoading = false
            TGLog.i(TAG, "AdvertEventCallback preLoad = $preLoad")
            // Stamping the time here makes the show interval count from the last successful load,
            // not from the last show.
            nextInterstitialAdvertShownTime = System.currentTimeMillis()
            callBack?.onAdLoaded(preLoad)
        }

        override fun onAdClosed(hashCode: String?) {
            isLoading = false
            callBack?.onAdClosed(hashCode)
        }

        /**
         * Closes the failed executor and advances the rotation, but does not retry. A later load
         * uses the next executor only if loadAdvert does not reset the rotation to the head of the
         * list.
         */
        override fun onAdLoadFail(code: String, msg: String) {
            isLoading = false
            TGLog.i(
                TAG,
                "onAdLoadFail currentTGSplashAdvert = ${currentAdvert.toString()} code = $code msg = $msg",
            )
            currentAdvert?.closeAdvert()
            val interstitialAdvert = selectNextAdvert()
            TGLog.i(
                TAG,
                "onAdLoadFail interstitialAdvert = $interstitialAdvert index = $index",
            )
            callBack?.onAdLoadFail(code, msg)
        }

        override fun onAdShown(adInfo: AdInfo?) {
            TGLog.i(TAG, "AdvertEventCallback = onAdShown")
            callBack?.onAdShown(adInfo)
            isLoading = false
        }

        override fun onAdClicked() {
            callBack?.onAdClicked()
        }

        override fun adAdShowing() {
            callBack?.adAdShowing()
        }

        /**
         * Clears the loading flag as a side effect of the query, and reports false when no outer
         * callback is set.
         */
        override fun isLoadAdTimeOut(): Boolean {
            isLoading = false
            return callBack?.isLoadAdTimeOut() == true
        }
    }

    companion object {
        const val TAG = "TGAdvertLog_AdvertInterstitialDispatcher"
    }
}
