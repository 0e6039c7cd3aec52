/*
 * Wraps the AnyThink ATInterstitial so the shared interstitial base class can load, show and close
 * interstitials, and passes SDK events on to callBack. loadAdvert stores the activity and
 * container and refuses to load until TopOnInitParameters.initSdk is true. It then creates the
 * ATInterstitial once, attaches a listener, and either reports an ad that is already ready or
 * starts a load. The showing flag is shared by showAd, the listener and adShowing; it blocks a
 * second show and hides load failures while an ad is on screen. A non-null container is what lets
 * a ready ad show by itself, and showAdvert supplies one later.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.tg.icam.appcommon.android.AppUtil
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGApplication
import com.tg.icam.appcommon.android.TGLog

/**
 * 插屏广告实现。
 *
 * 基于 Anythink（TopOn）SDK 的 [ATInterstitial] 实现插屏广告的加载、展示与关闭。
 *
 * @param activity 加载与展示时的宿主 Activity
 * @param container 广告容器，为空时不自动展示
 * @param adId 广告位 ID，为空时在加载时由 [TopOnConfig.getInterstitialId] 取得
 * @param adLoadTimeoutMs 广告加载超时时间(ms)
 */
class TopOnInterstitialAdvert(
    activity: Activity? = null,
    container: ViewGroup? = null,
    adId: String = "",
    adLoadTimeoutMs: Int? = 0,
) : TGInterstitialAdvert(activity, container, adId, null, adLoadTimeoutMs) {
    /**
     * Created in loadAdvert and reused by later loads, so its placement ID stays the one in adId
     * when it was built.
     */
    private var interstitial: ATInterstitial? = null
    /**
     * Set by showAd or onInterstitialAdShow; cleared by onInterstitialAdClose, closeAdvert or
     * adShowing(false).
     */
    private var showing = false
    private var loadInProgress = false

    private val config: TopOnConfig = TopOnConfig()

    override fun closeAdvert() {
        TGLog.i(TAG, "TopOn插屏广告关闭 atTGInterstitialAdvert = $interstitial")
        showing = false
        // Dropping the reference makes the next loadAdvert build a new ATInterstitial, which picks
        // up any new adId.
        interstitial?.let {
            interstitial = null
        }
    }

    override fun isAdReady(): Boolean {
        return interstitial?.isAdReady() == true
    }

    override fun adShowing(showing: Boolean) {
        TGLog.i(TAG, "showing = $showing")
        this.showing = showing
    }

    /**
     * Codes are compared as exact strings, so "1004" counts as no-fill but "01004" does not.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean {
        return StringUtils.equals(code, "1004") || StringUtils.equals(code, "20001") ||
            StringUtils.equals(code, "200000") ||
            StringUtils.equals(code, "4001")
    }

    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        container: ViewGroup?,
        loadAdTimeoutMs: Int?
    ) {
        this.activity = activity
        this.container = container
        loadInProgress = false
        TGLog.i(TAG, "activity = $activity, container = ${this.container} callBack = $callBack, InterstitialAdvert = $interstitial")
        // The fallback ID is written back into adId, so later loads keep using it.
        if (StringUtils.isEmpty(adId)) {
            adId = config.interstitialId
        }

        //SDK初始化
        if (!TopOnInitParameters.initSdk) {
            // Fails at once with code -7, before any SDK object is created.
            this.callBack?.onAdLoadFail("-7", "Advert un-init")
            return
        }
        // With no activity the ad object is built on the application context; showing still needs
        // a live activity in showAd.
        val context = activity ?: TGApplication.getApplicationContext()
        if (interstitial == null) {
            interstitial = ATInterstitial(
                context,
                adId
            )
        }
        // The listener is replaced on every load; it reads callBack and container when each event
        // fires, so it uses the values from the latest loadAdvert or showAdvert.
        interstitial?.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdClicked(p0: ATAdInfo?) {
                TGLog.i(TAG, "onInterstitialAdClicked p0 = $p0")
                callBack?.onAdClicked()
            }

            override fun onInterstitialAdShow(p0: ATAdInfo?) {
                TGLog.i(TAG, "onInterstitialAdShow p0 = $p0")
                p0?.let {
                    TGLog.i(
                        TAG,
                        "onInterstitialAdShow networkFirmId = ${p0.getNetworkFirmId()}, showId = ${p0.getShowId()}," +
                            " channel = ${p0.getChannel()}  subChannel = ${p0.getSubChannel()} " +
                            "networkFirmName = ${p0.getNetworkName()} networkFirmName2 = ${TopOnConfig.Companion.getNetworkFirmName(p0.getNetworkFirmId())}"
                    )
                }
                // Also set here because the SDK may report a show that did not go through showAd.
                showing = true
                val networkFirmName =
                    p0?.getNetworkFirmId()
                        ?.let { topOnNetworkFirmId -> TopOnConfig.getNetworkFirmName(topOnNetworkFirmId) }
                val info = p0?.let {
                    AdInfo(
                        it.getAdsourceId(),
                        it.getNetworkFirmId(),
                        it.getShowId(),
                        it.getPlacementId(),
                        it.getSegmentId(),
                        it.getNetworkName(),
                        networkFirmName
                    )
                }
                callBack?.onAdShown(info)
            }

            override fun onInterstitialAdClose(p0: ATAdInfo?) {
                TGLog.i(TAG, "onInterstitialAdClose p0 = $p0")
                p0?.let {
                    TGLog.i(
                        TAG,
                        "onInterstitialAdClose networkFirmId = ${p0.getNetworkFirmId()}, showId = ${p0.getShowId()}," +
                            " channel = ${p0.getChannel()}  subChannel = ${p0.getSubChannel()} " +
                            "networkFirmName = ${p0.getNetworkName()} networkFirmName2 = ${TopOnConfig.Companion.getNetworkFirmName(p0.getNetworkFirmId())}"
                    )
                }
                showing = false
                callBack?.onAdClosed()
            }

            override fun onInterstitialAdLoadFail(p0: AdError?) {
                TGLog.i(TAG, "onInterstitialAdLoadFail p0 = $p0 isShowing = $showing")

                // A load failure while an ad is on screen is not reported; a null error is
                // reported as code "0", "Unknown Error".
                if (!showing) {
                    if (p0 != null) {
                        TGLog.i(TAG, "onInterstitialAdLoadFail code = ${p0.getCode()}, msg = ${p0.getDesc()}")
                        callBack?.onAdLoadFail(p0.getCode().toString(), p0.getDesc())
                    } else {
                        callBack?.onAdLoadFail("0", "Unknown Error")
                    }
                }
            }

            override fun onInterstitialAdLoaded() {
                TGLog.i(TAG, "TopOn插屏广告加载成功 container = ${this@TopOnInterstitialAdvert.container} ,isAdReady = ${isAdReady()}")
                // Passes true when there is no container, telling the caller the ad is loaded but
                // will not show until showAdvert supplies one.
                callBack?.onAdLoaded(this@TopOnInterstitialAdvert.container == null)
                // Shows only when a container is set and the activity is alive, because showAd
                // checks both.
                showIfReady()
            }

            override fun onInterstitialAdVideoStart(p0: ATAdInfo?) {
                TGLog.i(TAG, "onInterstitialAdVideoStart p0 = $p0")
            }

            override fun onInterstitialAdVideoEnd(p0: ATAdInfo?) {
                TGLog.i(TAG, "onInterstitialAdVideoEnd p0 = $p0")
            }

            override fun onInterstitialAdVideoError(p0: AdError?) {
                TGLog.i(TAG, "onInterstitialAdVideoError p0 = $p0")
            }

        })
        TGLog.i(TAG, "activity = $activity,  callBack = $callBack, atTGInterstitialAdvert = $interstitial width = $width, height = $height")

        TGLog.i(TAG, "entryAdScenario placementId = $adId")
        // Records entry into the placement's scenario with an empty scenario ID before checking
        // readiness.
        ATInterstitial.entryAdScenario(adId, "")
        // An ad cached from an earlier load is reported straight away, and no new load starts.
        if (isAdReady()) {
            TGLog.i(TAG, "TopOn插屏广告开始展示")
            callBack?.onAdLoaded(this.container == null)
            if ((this.container != null) && !showing) showAd()
        } else {
            // First positive value wins: call 0 and constructor 3000 give 3000; both 0 or null
            // give 5000.
            val timeoutMs = loadAdTimeoutMs?.takeIf { it > 0 } ?: adLoadTimeoutMs?.takeIf { it > 0 } ?: 5_000
            val placementId = adId
            TGLog.i(TAG, "TopOn插屏广告 loadAd placementId = $placementId, atTGInterstitialAdvert = $interstitial, init = ${TopOnInitParameters.initSdk} isLoading = ${interstitial?.checkAdStatus()?.isLoading} timeoutMs = $timeoutMs")
            // Returns while an earlier load is still running; the listener attached above receives
            // that load's result.
            if ((interstitial?.checkAdStatus()?.isLoading == true)) {
                TGLog.i(TAG, "TopOn插屏广告正在加载中")
                return
            }
            interstitial?.load()
        }
    }

    override fun showAdvert(activity: Activity, container: ViewGroup?) {
        TGLog.i(TAG, "TopOn插屏广告展示 activity = $activity")
        this.activity = activity
        this.container = container
        showIfReady()
    }

    private fun showAd() {
        // A null container or a finishing or destroyed activity cancels the show, and showing
        // stays unchanged.
        if (container == null || AppUtil.isActivityFinishingOrDestroyed(activity)) {
            TGLog.i(TAG, "TopOn广告展示失败 container = ${this.container}, activity = ${this.activity}")
            return
        }
        // Set before show so a load failure or a second showIfReady during the show does nothing.
        showing = true
        interstitial?.show(activity)
        callBack?.adAdShowing()
    }

    private fun showIfReady() {
        TGLog.i(TAG, "entryAdScenario placementId = $adId")
        ATInterstitial.entryAdScenario(adId, "")
        if (isAdReady() && !showing) {
            showAd()
        }
    }

    companion object {
        const val TAG = "TGAdvertLog_INTERSTITIAL_AD"
    }
}
