/*
 * Wraps a TopOn (AnyThink SDK) native ad behind the app's TGNativeAdvert contract. loadAdvert
 * builds one ATNative on first use, and its network listener forwards load success or failure to
 * callBack. Each call passes the requested size as local extras, then either reports an already
 * cached ad as loaded or starts a request. Reading nativeAd takes the loaded ad, attaches the
 * shared event listener that reports impressions and clicks, wraps it in TopOnNative and asks for
 * the next ad. closeAdvert drops the ATNative, so the next load starts with a new instance.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGApplication
import com.tg.icam.appcommon.android.TGLog

class TopOnNativeAdvert(
    activity: Activity? = null,
    adId: String = "",
    adLoadTimeoutMs: Int? = 0
) : TGNativeAdvert(activity, null, adId, null, adLoadTimeoutMs) {
    /**
     * Set before a request and cleared on load success, load failure, a ready cache hit and
     * closeAdvert.
     */
    private var isLoading: Boolean = false
    private var isRequesting: Boolean = false
    /**
     * Created on the first loadAdvert and reused by later loads until closeAdvert sets it to null;
     * its network listener is bound when it is created.
     */
    private var atNative: ATNative? = null
    private val config = TopOnConfig()

    /**
     * Each read returns null when atNative is null or holds no ad, otherwise a TopOnNative
     * wrapping the SDK ad with eventListener attached; makeAdRequest is called after either
     * result, so reading this property also starts loading another ad.
     */
    override val nativeAd: TGNativeAdBean? get() {
        val nativeAd = atNative?.nativeAd?.also {
            TGLog.i(TAG, "TopOn原生广告开始加载:getNativeAd后 title = ${it.adMaterial?.title}, desc = ${it.adMaterial?.descriptionText}")
            it.setNativeEventListener(eventListener)
        }
        return nativeAd?.let { ad ->
            TopOnNative().apply {
                setNativeAd(ad)
            }
        }.also {
            TGLog.i(TAG, "TopOn原生广告开始加载:getNativeAd后")
            atNative?.makeAdRequest()
        }
    }

    /**
     * False before the first loadAdvert and after closeAdvert, because atNative is null then.
     */
    override fun isAdReady(): Boolean {
        return atNative?.checkAdStatus()?.isReady == true
    }

    /**
     * Only these four codes count as no-fill; any other code, including "-7" and "-999" raised by
     * this class, returns false.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean {
        return StringUtils.equals(code, "1004") || StringUtils.equals(code, "20001")
                || StringUtils.equals(code, "200000") || StringUtils.equals(code, "4001")
    }

    override fun loadAdvert(
        width: Int, height: Int,
        activity: Activity?,
        viewGroup: ViewGroup?,
        loadAdTimeoutMs: Int?
    ) {
        this.container = viewGroup
        isRequesting = false
        TGLog.i(
            TAG,
            "activity = $activity, container = $container, callBack = $callBack, nativeAd = $atNative"
        )

        // An empty adId, which is the constructor default, falls back to the native placement from
        // TopOnConfig.
        if (StringUtils.isEmpty(adId)) {
            adId = config.nativeId
        }
        // Checked before any ATNative is created, so an uninitialised SDK reports failure and
        // sends no request.
        if (!TopOnInitParameters.initSdk) {
            callBack?.onAdLoadFail("-7", "Advert un-init")
            return
        }
        // Without an activity, the ATNative is built on the application context.
        val context = activity ?: TGApplication.getApplicationContext()

        // Later calls with another adId or activity keep the existing instance until closeAdvert
        // clears it.
        if (atNative == null) {
            atNative = ATNative(context, adId, object : ATNativeNetworkListener {
                override fun onNativeAdLoaded() {
                    TGLog.i(TAG, "TopOn原生广告加载成功")
                    isLoading = false
                    callBack?.onAdLoaded(false)
                }

                override fun onNativeAdLoadFail(adError: AdError?) {
                    isLoading = false
                    TGLog.i(TAG, "TopOn原生广告加载失败")
                    if (adError != null) {
                        TGLog.i(
                            TAG,
                            "onNoAdError code = ${adError.code}, msg = ${adError.desc}"
                        )
                        callBack?.onAdLoadFail(adError.code.toString(), adError.desc)
                    } else {
                        callBack?.onAdLoadFail("-999", "TopOn原生广告加载失败")
                    }
                }
            })
        }
        // The size is set again on every load, so each request uses the width and height from the
        // latest call.
        val localParams: MutableMap<String, Any> = mutableMapOf()
        localParams["key_width"] = width
        localParams["key_height"] = height
        atNative?.setLocalExtra(localParams)
        // Every per-source callback is empty, so only the network listener's results reach
        // callBack.
        atNative?.setAdSourceStatusListener(object : ATAdSourceStatusListener {
            override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo?) {
            }

            override fun onAdSourceBiddingFilled(adInfo: ATAdInfo?) {
            }

            override fun onAdSourceBiddingFail(adInfo: ATAdInfo?, adError: AdError?) {
            }

            override fun onAdSourceAttempt(adInfo: ATAdInfo?) {
            }

            override fun onAdSourceLoadFilled(adInfo: ATAdInfo?) {
            }

            override fun onAdSourceLoadFail(adInfo: ATAdInfo?, adError: AdError?) {
            }
        })
        TGLog.i(
            TAG,
            "TopOn原生广告 loadAd placementId = ${adId}, nativeAd = ${atNative}, init = ${TopOnInitParameters.initSdk} isLoading = $isLoading width = $width height = $height"
        )
        // A cached ready ad is reported through onAdLoaded(false) right away, and no new request
        // is made.
        if (atNative?.checkAdStatus()?.isReady == true) {
            TGLog.i(TAG, "TopOn原生广告已经准备好了")
            isLoading = false
            callBack?.onAdLoaded(false)
            return
        }
        if (!isLoading) {
            isLoading = true
        }

        TGLog.i(TAG, "TopOn原生广告开始加载")
        atNative?.makeAdRequest()
    }


    /**
     * An ad already returned by nativeAd keeps eventListener and can still report impressions and
     * clicks after this.
     */
    override fun closeAdvert() {
        TGLog.i(TAG, "TopOn原生广告关闭 splashAd = ${atNative}")
        isLoading = false
        if (atNative != null) {
            atNative = null
        }
    }

    /**
     * One instance is shared by every ad handed out through nativeAd.
     */
    private val eventListener: ATNativeEventListener = object : ATNativeEventListener {
        override fun onAdImpressed(p0: ATNativeAdView?, p1: ATAdInfo?) {
            TGLog.i(
                TAG,
                "onAdImpressed showId = ${p1?.showId} networkFirmId = ${p1?.networkFirmId}, networkFirmName = ${p1?.networkName} networkFirmName2 = ${
                    p1?.networkFirmId?. let {
                        TopOnConfig.getNetworkFirmName(
                            it
                        )
                    }
                }, p0 = $p0, p1 = $p1"
            )
            // AdInfo is null when the SDK passes no ad info; its last field is the firm name that
            // TopOnConfig looks up from networkFirmId.
            callBack?.onAdShown(
                p1?.let {
                    AdInfo(
                        it.adsourceId,
                        it.networkFirmId,
                        it.showId,
                        it.placementId,
                        it.segmentId,
                        it.networkName,
                        TopOnConfig.getNetworkFirmName(it.networkFirmId)
                    )
                }
            )
        }

        override fun onAdClicked(p0: ATNativeAdView?, p1: ATAdInfo?) {
            TGLog.i(
                TAG,
                "onAdClicked showId = ${p1?.showId} networkFirmId = ${p1?.networkFirmId}, networkFirmName = ${p1?.networkName} networkFirmName2 = ${
                    p1?.networkFirmId?. let {
                        TopOnConfig.getNetworkFirmName(
                            it
                        )
                    }
                }, p0 = $p0, p1 = $p1"
            )
            callBack?.onAdClicked()
        }

        override fun onAdVideoStart(p0: ATNativeAdView?) {
            TGLog.i(TAG, "TopOn原生广告加载成功")
        }

        override fun onAdVideoEnd(p0: ATNativeAdView?) {
            TGLog.i(TAG, "onAdVideoEnd")
        }

        override fun onAdVideoProgress(p0: ATNativeAdView?, p1: Int) {
            TGLog.i(TAG, "onAdVideoProgress")
        }

    }

    companion object {
        const val TAG: String = "TGAdvertLog_TopOnNativeAdvert"
    }
}
