/*
 * Presents a list of banner executors as a single TGBannerAdvert and hands each load to one of
 * them in round-robin order. A load first checks the global and per-ad-slot switches. Every
 * executor it picks gets the inner callback, which passes events on to this dispatcher's own
 * callBack.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup

import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.tg.icam.appcommon.android.TGLog

class AdvertBannerDispatcher(
    activity: Activity,
    container: ViewGroup? = null,
    adId: String,
    callBack: TGAdvertEventCallback,
    adLoadTimeoutMs: Int? = 0,
) : TGBannerAdvert(activity, container, adId, callBack, adLoadTimeoutMs) {

    /**
     * Filled by the caller. Its order is the order selectNextAdvert cycles through. When it is
     * empty, loads fail with code -5.
     */
    val executors = mutableListOf<TGBannerAdvert>()
    private var index = 0
    /**
     * Stays set after a failed load, so later calls reuse it until a load with a container resets
     * it to the first executor.
     */
    private var currentAdvert : TGBannerAdvert? = null
    private var width = 0
    private var height = 0

    override fun closeAdvert() {
        currentAdvert?.closeAdvert()
    }

    /**
     * With no current executor this picks one and advances the rotation, so a readiness query can
     * change which executor the next load uses.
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
        loadAdTimeoutMs: Int?
    ) {
        TGLog.i(TAG, "loadAdvert bannerAdvert start $currentAdvert size = ${executors.size}")
        if (!checkAdvertEnabled()) {
            return
        }
        this.width = width
        this.height = height
        // A load with a container restarts the rotation at the first executor.
        if (viewGroup != null && executors.size > 0) {
            index = 0
            currentAdvert = executors[0]
            currentAdvert?.callBack = bannerAdvertEventCallback
        }
        // A null activity keeps the one held before, but a null container replaces the stored one.
        if (activity != null) {
            this.activity = activity
        }
        this.container = viewGroup
        val ad = currentAdvert ?: selectNextAdvert()
        TGLog.i(TAG, "loadAdvert bannerAdvert = $ad")
        if (ad != null) {
            ad.loadAdvert(width, height, activity, viewGroup, loadAdTimeoutMs)
        } else {
            callBack?.onAdLoadFail(
                "-5", "Advert no platform"
            )
        }
    }

    private val bannerAdvertEventCallback by lazy { BannerAdvertEventCallback() }

    override fun isNoFillAdErrorCode(code: String): Boolean {
        return false
    }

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
        callBack?.onAdLoadFail("-3", "Advert config unenabled")
        return false
    }

    /**
     * Round robin with three executors and index 3: index becomes 0, executors[0] is chosen, then
     * index becomes 1.
     */
    private fun selectNextAdvert(): TGBannerAdvert? {
        if (executors.isEmpty()) {
            return null
        }
        index %= executors.size
        currentAdvert = executors[index]
        index++
        currentAdvert?.callBack = bannerAdvertEventCallback
        return currentAdvert
    }

    inner class BannerAdvertEventCallback : TGAdvertEventCallback {
        override fun onAdLoaded(preLoad: Boolean?) {
            callBack?.onAdLoaded(preLoad)
        }

        override fun onAdClosed(hashCode: String?) {
            callBack?.onAdClosed(hashCode)
        }

        /**
         * Closes the failed executor and forwards the failure without trying another executor.
         */
        override fun onAdLoadFail(code: String, msg: String) {
            currentAdvert?.closeAdvert()
            TGLog.i(
                TAG,
                "onAdLoadFail currentBannerAdvert = ${currentAdvert.toString()} code = $code msg = $msg"
            )
            callBack?.onAdLoadFail(code, msg)
        }

        override fun onAdClicked() {
            callBack?.onAdClicked()
        }

        override fun onAdShown(adInfo: AdInfo?) {
            callBack?.onAdShown(adInfo)
        }

        override fun adAdShowing() {
            callBack?.adAdShowing()
        }


        override fun isLoadAdTimeOut(): Boolean {
            return callBack?.isLoadAdTimeOut() == true
        }
    }

    companion object{
        const val TAG = "TGAdvertLog_AdvertBannerDispatcher"
    }
}
