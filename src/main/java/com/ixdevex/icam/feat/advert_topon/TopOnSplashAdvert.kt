/*
 * Wraps a TopOn (AnyThink) splash ad behind TGSplashAdvert. It loads an ad for a placement, shows
 * it in a container view when one is given, and reports load, show, click, close and failure
 * through the base class's callBack. loadAdvert checks SDK init first, then shows at once if an ad
 * is already ready; otherwise it picks a placement id and timeout, creates one TopOnSplashAd with
 * a listener on first use, and starts loading. The listener callbacks and showAd share the
 * isLoading, isAdShowing and loadTimeout flags on splashAd, which decide whether a late load,
 * timeout or error still shows the ad or reports a failure. closeAdvert drops splashAd, so the
 * next load builds a fresh one.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashExListener
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGLog

/**
 * An adLoadTimeoutMs of 0 or null is not used as a timeout; loadAdvert then falls back to a
 * per-mode default.
 */
class TopOnSplashAdvert(
    activity: Activity, container: ViewGroup? = null, coldMode: Boolean = false,
    adId: String = "", adLoadTimeoutMs: Int? = 0
): TGSplashAdvert(activity, container, coldMode, adId, null, adLoadTimeoutMs, false) {
    companion object {
        const val TAG = "TGAdvertLog_TopOnSplashAdvert"
    }

    /**
     * Supplies the default placement ids (splashId for cold mode, hotStartId otherwise) when adId
     * is empty.
     */
    private val config = TopOnConfig()
    /**
     * Created lazily in loadAdvert and reused across loads until closeAdvert sets it back to null.
     */
    private var splashAd: TopOnSplashAd? = null

    /**
     * Size from the last loadAdvert, reused by showAd; a zero in either one means no size extra is
     * passed to the ad.
     */
    private var width = 0
    private var height = 0
    /**
     * Returns true only for an exact match of one of the four listed code strings; any other code,
     * including an empty one, gives false.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean {
        return StringUtils.equals(code,"1004") ||
                StringUtils.equals(code,"20001") ||
                StringUtils.equals(code,"200000") ||
                StringUtils.equals(code,"4001")
    }

    override fun loadAdvert(width: Int, height: Int, activity: Activity?, viewGroup: ViewGroup?, loadAdTimeoutMs: Int?) {
        container = viewGroup
        this.width = width
        this.height = height
        // Fails with "-7" before any load; container and size are stored first, so a later
        // showAdvert still sees them.
        if (!TopOnInitParameters.initSdk) {
            callBack?.onAdLoadFail("-7", "Advert un-init")
            return
        }
        if (activity != null) {
            this.activity = activity
        }

        TGLog.i(TAG,"activity = $activity, container = ${container}, coldMode = $coldMode, callBack = ${callBack}, splashAd = $splashAd" +
                " width = $width, height = $height")

        TGLog.i(TAG, "entryAdScenario placementId = ${adId}, ")
        // The scenario is entered before every readiness check, here and in the listener and
        // showAdvert.
        ATSplashAd.entryAdScenario(adId, "")

        // A cached ready ad is reported and shown without a new load; with a null container it is
        // only reported, with coldMode = true.
        if (isAdReady()) {
            TGLog.i(TAG,"TopOn广告开始展示 container = ${container}")
            callBack?.onAdLoaded(coldMode = container == null)
            if (container != null) {
                if (splashAd?.isAdShowing == false) {
                    showAd()
                }
            }
            return
        }

        // The id is filled only when empty, so an id passed in or set on an earlier call is kept.
        if (StringUtils.isEmpty(adId)) {
            adId = (if (coldMode) {
                config.splashId
            } else {
                config.hotStartId
            })
        }
        // The first positive value wins. Example: loadAdTimeoutMs null, adLoadTimeoutMs 0,
        // coldMode true gives 7000; loadAdTimeoutMs 3000 gives 3000; negative values count as
        // absent.
        val localLoadAdTimeoutMs: Int = loadAdTimeoutMs?.takeIf { it > 0 } ?: adLoadTimeoutMs?.takeIf { it > 0 } ?: (if (coldMode) 7000 else 5000)

        // The listener is built once; it reads container and callBack when each event fires, so
        // later loadAdvert or showAdvert changes are seen, but the timeout stays fixed at
        // creation.
        if (splashAd == null) {
            splashAd = TopOnSplashAd(this.activity, adId, object : ATSplashExListener {
                override fun onAdLoaded(isTimeout: Boolean) {
                    splashAd?.isLoading = false
                    // Elapsed time since splashAd's startLoadTime; it is only logged.
                    val time = System.currentTimeMillis() - splashAd!!.startLoadTime
                    TGLog.i(TAG, "TopOn广告加载成功: ${container} callback = ${callBack}," +
                            " isTimeout = $isTimeout 加载时长:time = $time" +
                            " container = ${container} loadTimeout = ${splashAd?.loadTimeout}")
                    callBack?.onAdLoaded(coldMode = container == null)
                    if (container != null) {
                        // Auto-shows only if no timeout was flagged by the caller, by the SDK, or
                        // by an earlier onAdLoadTimeout; otherwise the loaded ad stays cached for
                        // a later show.
                        if (callBack?.isLoadAdTimeOut() != true && !isTimeout && splashAd?.loadTimeout != true) {
                            TGLog.i(TAG, "entryAdScenario placementId = $ ${adId}")
                            ATSplashAd.entryAdScenario(adId, "")
                            if (isAdReady()) {
                                TGLog.i(TAG,"TopOn广告开始展示 onAdLoaded-isAdReady sAdShowing == ${splashAd?.isAdShowing}")
                                if (splashAd?.isAdShowing == false) {
                                    showAd()
                                }
                            } else {
                                // A load that finished without a ready ad ends the splash flow, so
                                // the caller does not wait.
                                TGLog.i(TAG,"onAdClosed")
                                callBack?.onAdClosed()
                            }
                        } else {
                            TGLog.i(TAG, "isLoadAdTimeOut")
                        }
                    } else {
                        // Without a container, cold mode closes right after reporting the load;
                        // hot mode reports only the load.
                        if (coldMode) {
                            callBack?.onAdClosed()
                        }
                    }
                }
                // Setting loadTimeout stops a later onAdLoaded from auto-showing and keeps
                // onNoAdError silent, but an ad that is ready now is still shown.
                override fun onAdLoadTimeout() {
                    splashAd?.isLoading = false
                    TGLog.i(TAG,"TopOn广告加载超时 onAdLoadTimeout container = ${container}")
                    splashAd?.loadTimeout = true
                    if (container != null) {
                        if (callBack?.isLoadAdTimeOut() == true) {
                            TGLog.i(TAG,"isLoadAdTimeOut")
                            return
                        }
                        TGLog.i(TAG, "entryAdScenario placementId = ${adId}")
                        ATSplashAd.entryAdScenario(adId, "")
                        if (isAdReady()) {
                            TGLog.i(TAG,"TopOn广告开始展示 TonAdLoadTimeout-isAdReady " +
                                    "container = ${container} adShowing = ${splashAd?.isAdShowing}")
                            if (splashAd?.isAdShowing == false) {
                                // Load success is reported here because an ad ready at timeout
                                // would otherwise not produce onAdLoaded for the caller.
                                callBack?.onAdLoaded(coldMode = false)
                                showAd()
                            }
                        } else {
                            // The "-6" failure is sent only while nothing is on screen, so a
                            // visible ad is not reported as failed.
                            if (splashAd?.isAdShowing == false) {
                                callBack?.onAdLoadFail("-6", "TopOnAd timeout")
                            }
                        }
                    } else if (isAdReady()) {
                        callBack?.onAdLoaded(coldMode = true)
                    } else {
                        if (splashAd?.isAdShowing == false) {
                            callBack?.onAdLoadFail("-6", "TopOnAd timeout")
                        }
                    }
                }
                // Clears both flags so the same instance can load and show again.
                override fun onAdDismiss(p0: ATAdInfo?, p1: ATSplashAdExtraInfo?) {
                    splashAd?.isLoading = false
                    splashAd?.isAdShowing = false
                    TGLog.i(TAG,"TopOn广告关闭 p0 = $p0 , p1 = $p1")
                    p0?.apply {
                        TGLog.i(TAG,"onAdDismiss networkFirmId = $networkFirmId, showId = $showId," +
                                " channel = $channel  subChannel = $subChannel" +
                                " networkFirmName = $networkName" +
                                " networkFirmName2 = ${TopOnConfig.getNetworkFirmName(networkFirmId)}")
                    }
                    callBack?.onAdClosed()
                }
                override fun onAdShow(p0: ATAdInfo?) {
                    splashAd?.isLoading = false
                    splashAd?.isAdShowing = true
                    // Clearing loadTimeout lets the next load cycle auto-show and report errors
                    // again.
                    splashAd?.loadTimeout = false
                    TGLog.i(TAG,"TopOn广告展示成功 + p0 = $p0")
                    p0?.apply {
                        TGLog.i(TAG,"onAdShow networkFirmId = $networkFirmId, showId = $showId," +
                                " channel = $channel  subChannel = $subChannel, networkFirmName = $networkName" +
                                "  networkFirmName2 = ${TopOnConfig.getNetworkFirmName(networkFirmId)}")
                    }
                    // Clears the base class's isReady flag once the ad is shown.
                    isReady = false
                    // Stays null when p0 is null; the AdInfo passed to onAdShown is then null too.
                    val networkFirmName = p0?.networkFirmId?.let {
                        TopOnConfig.getNetworkFirmName(it)
                    }
                    callBack?.onAdShown(
                        p0?.let { AdInfo(
                            it.adsourceId, it.networkFirmId,
                            it.showId, it.placementId, it.segmentId, it.networkName, networkFirmName)
                        }
                    )
                }
                override fun onAdClick(p0: ATAdInfo?) {
                    TGLog.i(TAG,"TopOn广告点击 p0 = $p0")
                    callBack?.onAdClicked()
                }
                override fun onNoAdError(p0: AdError?) {
                    splashAd?.isLoading = false
                    val time = System.currentTimeMillis() - splashAd!!.startLoadTime
                    TGLog.i(TAG, "TopOnAd广告加载失败 loadTimeout = ${splashAd?.loadTimeout} 加载时长:time = $time adShowing = ${splashAd?.isAdShowing}")
                    // Reports a failure only when no timeout was already reported and no ad is
                    // showing, which avoids a second failure after "-6".
                    if (splashAd?.loadTimeout == false && splashAd?.isAdShowing == false) {
                        if (p0 != null) {
                            TGLog.i(TAG,"onNoAdError code = ${p0.code}, msg = ${p0.desc}")
                            callBack?.onAdLoadFail(p0.code.toString(), p0.desc)
                        } else {
                            callBack?.onAdLoadFail("0", "Unknown Error")
                        }
                    }
                }
                // Deeplink and download-confirm events are only logged; no callback is made.
                override fun onDeeplinkCallback(p0: ATAdInfo?, p1: Boolean) {
                    p0?.let {
                        TGLog.i(TAG,"onDeeplinkCallback p0 = $p0 , p1 = $p1")
                    }
                }
                override fun onDownloadConfirm(p0: Context?, p1: ATAdInfo?, p2: ATNetworkConfirmInfo?) {
                    p1?.let {
                        TGLog.i(TAG,"onDownloadConfirm p0 = $p0 , p1 = $p1 , p2 = $p2")
                    }
                }
            }, localLoadAdTimeoutMs)
        }
        // The size is sent as a local extra before every load, but only when both sides are
        // positive.
        if (width > 0 && height > 0) {
            splashAd?.setLocalExtra(
                HashMap<String, Any>().apply {
                    put("key_width", width)
                    put("key_height", height)
                }
            )
        }
        TGLog.i(TAG,"TopOn广告 loadAd placementId = ${adId}, splashAd = $splashAd, init = ${TopOnInitParameters.initSdk} isLoading = ${splashAd?.isLoading} timeoutMs = $localLoadAdTimeoutMs")
        splashAd?.loadAd()
    }

    /**
     * Does nothing, and makes no callback, when no ad is ready; the container is replaced only in
     * the ready case.
     */
    override fun showAdvert(viewGroup: ViewGroup) {
        TGLog.i(TAG,"entryAdScenario placementId = ${adId}")
        ATSplashAd.entryAdScenario(adId, "")
        if (isAdReady()) {
            TGLog.i(TAG,"TopOn广告开始展示 fun showAdvert viewGroup = $viewGroup")
            container = viewGroup
            callBack?.onAdLoaded(coldMode = container == null)
            if (container != null) {
                if (splashAd?.isAdShowing == false) {
                    showAd()
                }
            }
        }
    }

    /**
     * Sends the size again, because width and height may have changed since the load.
     */
    private fun showAd() {
        TGLog.i(TAG,"TopOn广告展示 showAd width = $width, height = $height")
        if (width > 0 && height > 0) {
            splashAd?.setLocalExtra(
                HashMap<String, Any>().apply {
                    put("key_width", width)
                    put("key_height", height)
                }
            )
        }
        if (container != null) {
            container?.visibility = View.VISIBLE
            // The flag is set before show, so a second call from the listener or showAdvert sees
            // true and does not show the ad twice.
            splashAd?.isAdShowing = true
            splashAd?.show(activity, container)
            callBack?.adAdShowing()
        }
    }

    /**
     * Returns false when splashAd is null, such as before the first load or after closeAdvert.
     */
    override fun isAdReady(): Boolean {
        return splashAd?.isAdReady() == true
    }

    override fun closeAdvert() {
        TGLog.i(TAG,"TopOn广告关闭 splashAd = $splashAd")
        // Closes the current ad, then drops it, so the next loadAdvert creates a new instance and
        // listener.
        splashAd?.closeAdvert()
        splashAd = null
    }

    /**
     * Lets the caller set the showing flag that gates showAd and the failure reports; there is no
     * effect when splashAd is null.
     */
    override fun adShowing(showing: Boolean) {
        TGLog.i(TAG,"showing = $showing")
        splashAd?.isAdShowing = showing
    }


}
