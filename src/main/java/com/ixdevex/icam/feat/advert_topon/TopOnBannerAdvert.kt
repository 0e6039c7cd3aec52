/*
 * Shows a TopOn banner inside a caller-supplied ViewGroup and turns the SDK's banner events into
 * TGBannerAdvert callbacks. loadAdvert creates or reuses one ATBannerView, sets its placement and
 * size, and moves it into the current container. It then installs the listener and a custom native
 * renderer and starts loading. closeAdvert destroys that view, so the next load builds a fresh
 * one. Loading needs TopOnInitParameters.initSdk to be true, which TopOnAdvertInitializer sets.
 * Load success and failure also toggle the container's visibility.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.anythink.banner.api.ATBannerExListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNativeAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.tg.icam.appcommon.android.StringUtils
import com.tg.icam.appcommon.android.TGLog

class TopOnBannerAdvert(activity: Activity, container : ViewGroup? = null, adId: String = "", adLoadTimeoutMs: Int? = 0) : TGBannerAdvert(activity, container, adId, null, adLoadTimeoutMs) {

    private val config = TopOnConfig()
    /**
     * A single banner view is reused across loads; it is non-null from the first loadAdvert until
     * closeAdvert.
     */
    private var bannerView: ATBannerView? = null
    /**
     * These keep the size from the last loadAdvert, so the custom renderer, which runs later,
     * sizes native ad views to the requested banner size.
     */
    private  var bannerWidth: Int = 0
    private  var bannerHeight: Int = 0

    /**
     * Readiness here means a banner view exists. It becomes true at the start of loadAdvert and
     * false after closeAdvert, whatever the load outcome.
     */
    override fun isAdReady(): Boolean {
        return bannerView != null
    }

    override fun closeAdvert() {
        TGLog.i(TAG, "TopOnBanner广告关闭closeAdvert = $bannerView")
        if (bannerView != null) {
            // destroy releases the SDK view. Setting the field to null makes isAdReady false and
            // forces a new ATBannerView on the next load.
            bannerView!!.destroy()
            bannerView = null
        }
    }

    override fun loadAdvert(width: Int, height: Int, activity: Activity?, viewGroup: ViewGroup?
                             , loadAdTimeoutMs: Int?) {
        // The container is replaced on every call, even with null; with null the banner is loaded
        // but not attached to any view.
        container = viewGroup
        if (bannerView == null) {
            // The passed activity is preferred when a new view is built. An existing view keeps
            // the activity it was built with.
            bannerView = ATBannerView(activity ?: this.activity)
        }
        val container = this.container
        val callBack = this.callBack
        val bannerAd = bannerView

        TGLog.i(TAG, "activity = $activity, container = $container, callBack = $callBack, splashAd = $bannerAd, width = $width, height = $height")
        // An empty placement id falls back to TopOnConfig.bannerId, and that choice stays in adId
        // for later loads.
        if (StringUtils.isEmpty(adId)) {
            adId = config.bannerId
        }
        if (activity != null) {
            this.activity = activity
        }
        var timeOut: Int? = loadAdTimeoutMs
        // A null or non-positive timeout argument is replaced by the constructor's
        // adLoadTimeoutMs. For example, loadAdvert(..., 0) with adLoadTimeoutMs 3000 gives 3000.
        if (loadAdTimeoutMs == null || loadAdTimeoutMs <= 0) {
            timeOut = adLoadTimeoutMs
        }
        timeOut?.let {
            it
        }
        bannerWidth = width
        bannerHeight = height
        bannerView?.setPlacementId(adId)
        bannerView?.layoutParams = FrameLayout.LayoutParams(width, height)
        // An Android view can have only one parent, so the banner is detached from any earlier
        // container before addView below. This detaching also happens when the SDK is not yet
        // initialized.
        val parent = bannerView?.parent
        if (null != parent) {
            if (parent is ViewGroup) {
                parent.removeView(bannerView)
            }
        }
        // Without SDK init, the caller gets failure code "-7", and no listener is installed and no
        // load is started.
        if (!TopOnInitParameters.initSdk) {
            callBack?.onAdLoadFail("-7", "Advert un-init")
            return
        }
        container?.addView(bannerView)
        bannerView?.setBannerAdListener(object : ATBannerExListener {
            override fun onBannerLoaded() {
                TGLog.i(TAG, "TopOn Banner广告加载成功")
                // Load results drive visibility: VISIBLE on success and GONE on failure, so an
                // unfilled banner slot takes no space.
                this@TopOnBannerAdvert.container?.visibility = View.VISIBLE
                this@TopOnBannerAdvert.callBack?.onAdLoaded()
            }

            override fun onBannerFailed(adError: AdError?) {
                TGLog.i(TAG, "TopOn Banner广告加载失败")
                this@TopOnBannerAdvert.container?.visibility = View.GONE
                // A null error is reported as code "0", so the callback always receives a code
                // string.
                if (adError != null) {
                    TGLog.i(TAG, "onNoAdError code = ${adError?.code}, msg = ${adError?.desc}")
                    this@TopOnBannerAdvert.callBack?.onAdLoadFail(adError.code.toString(), adError.desc)
                } else {
                    this@TopOnBannerAdvert.callBack?.onAdLoadFail("0", "Unknown Error")
                }
            }

            override fun onBannerClicked(entity: ATAdInfo?) {
                TGLog.i(TAG, "TopOn Banner广告点击 p0 = $entity")
                this@TopOnBannerAdvert.callBack?.onAdClicked()
            }

            override fun onBannerShow(entity: ATAdInfo?) {
                TGLog.i(TAG, "TopOn Banner广告展示成功 + p0 = $entity")
                if (entity != null) {
                    TGLog.i(TAG, "onAdShow networkFirmId = ${entity.networkFirmId}, showId = ${entity.showId}, " +
                            " channel = ${entity.channel}  subChannel = ${entity.subChannel}, networkFirmName = ${entity.networkName}  networkFirmName2 = ${TopOnConfig.getNetworkFirmName(entity.networkFirmId)}")
                }
                // isReady from the base class is cleared once the banner is shown. onAdShown
                // receives null rather than the ad info.
                isReady = false
                if (null != this@TopOnBannerAdvert.callBack) {
                    this@TopOnBannerAdvert.callBack?.onAdShown(null)
                }
            }

            override fun onBannerClose(entity: ATAdInfo?) {
                TGLog.i(TAG, "TopOn Banner广告关闭 p0 = $entity")
                if (entity != null) {
                    TGLog.i(TAG, "onAdShow networkFirmId = ${entity.networkFirmId}, showId = ${entity.showId}, " +
                            "channel = ${entity.channel}  subChannel = ${entity.subChannel}, networkFirmName =${entity.networkName}  networkFirmName2 = ${TopOnConfig.getNetworkFirmName(entity.networkFirmId)}")

                }
                this@TopOnBannerAdvert.callBack?.onAdClosed()
            }

            override fun onDeeplinkCallback(isDeeplinkSuccess: Boolean, adinfo: ATAdInfo?, isReturnPage: Boolean) {
                TGLog.i(TAG, "onDeeplinkCallback")
                TGLog.i(TAG, "onDeeplinkCallback p0 = $isDeeplinkSuccess, p1 = $adinfo, p2 = $isReturnPage")
            }

            override fun onDownloadConfirm(context: Context?, adINfo: ATAdInfo?, networkConfirmInfo: ATNetworkConfirmInfo?) {
                TGLog.i(TAG, "onDownloadConfirm")
                TGLog.i(TAG, "onDownloadConfirm Context = $context, p1 = $adINfo, p2 = $networkConfirmInfo")
            }

            // Auto-refresh success and failure are only logged and never reach the callback,
            // unlike the first load.
            override fun onBannerAutoRefreshed(entity: ATAdInfo?) {
                TGLog.i(TAG, "onBannerAutoRefreshed")
                if (entity != null) {
                    TGLog.i(TAG, "onAdShow networkFirmId = ${entity.networkFirmId}, showId = ${entity.showId}, " +
                            "channel = ${entity.channel}  subChannel = ${entity.subChannel}, networkFirmName = ${entity.networkName}")
                }
            }

            override fun onBannerAutoRefreshFail(adError: AdError?) {
                TGLog.i(TAG, "onBannerAutoRefreshFail")
                if (adError != null) {
                    TGLog.i(TAG, "onBannerAutoRefreshFail code = ${adError?.code}, msg = ${adError?.desc}")
                }
            }
        })
        TGLog.i(TAG, "Td = ${adId}, bannerAd = ${bannerView}, init = ${TopOnInitParameters.initSdk}")
        // For native ads served into the banner, MediationNativeAdUtil builds the view from the
        // native and ad info, using the stored banner width and height.
        bannerView?.setNativeAdCustomRender { p0: ATNativeAdInfo?, p1: ATAdInfo? ->
            TGLog.i(TAG, "NativeAdCustomRender TopOn Banner广告 renderAdView p0 = $p0 p1 = $p1")

            if (p1 != null) {
                TGLog.i(TAG, "NativeAdCustomRender networkFirmId = ${p1?.networkFirmId}, showId = ${p1?.showId}, channel = ${p1?.channel}  subChannel = ${p1?.subChannel}, networkFirmName = ${p1?.networkName}")
            }

            MediationNativeAdUtil.getViewFromNativeAd(this@TopOnBannerAdvert.activity, p0, p1, bannerWidth, bannerHeight)
        }
        // Loading starts last, after the listener and renderer are in place, so events from this
        // load reach them.
        bannerView?.loadAd()
    }

    /**
     * Returns true only for the four listed codes: "4001" is true and "-7" is false. The
     * comparison is on exact strings, so "04001" is false.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean {
        return StringUtils.equals(code, "1004") || StringUtils.equals(code, "20001") || StringUtils.equals(code, "200000") || StringUtils.equals(code, "4001")
    }

    companion object {
        private const val TAG = "TGAdvertLog_ToponBanner"
    }
}
