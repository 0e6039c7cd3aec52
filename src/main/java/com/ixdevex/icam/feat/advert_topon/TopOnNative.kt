/*
 * Wraps a TopOn NativeAd so the app can use it through the TGNativeAdBean contract. Most getters
 * read a field from the wrapped ad's adMaterial and fall back to an empty string, 0, false or an
 * empty list while no ad is held. The usual sequence is setNativeAd, then the view setters, then
 * prepare or renderAdContainer on an ATNativeAdView, and finally destroy. The view setters record
 * views in a shared ATNativePrepareInfo that prepare hands to the SDK, so they must run before
 * prepare.
 */
package com.ixdevex.icam.feat.advert_topon

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATEventInterface
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdDislikeListener
import com.tg.icam.appcommon.android.TGLog

class TopOnNative: TGNativeAdBean() {
    /**
     * Null until setNativeAd and again after destroy; while null, each delegating call does
     * nothing and each getter returns its default.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Created lazily by ensurePrepareInfo or supplied through setATNativePrepareInfo. Only
     * self-rendered ads pass it to the SDK.
     */
    private var prepareInfo: ATNativePrepareInfo? = null
    /**
     * Stored for equals; the SDK itself receives a DislikeCallbackListener wrapping it.
     */
    private var adDislikeListener:TGNativeAdDislikeListener? = null

    override fun destroy() {
        // After this, effective() is false. Clearing prepareInfo stops views bound for the old ad
        // from being passed to a later prepare.
        nativeAd?.destory()
        nativeAd = null
        prepareInfo = null
    }

    /**
     * Two wrappers are equal when they hold equal ads and equal dislike listeners. hashCode uses
     * only nativeAd, which stays consistent because equal wrappers always have equal ads.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TopOnNative

        if (nativeAd != other.nativeAd) return false
        if (adDislikeListener != other.adDislikeListener) return false

        return true
    }

    override fun getAdChoiceIconUrl(): String {
        return nativeAd?.adMaterial?.adChoiceIconUrl ?: ""
    }

    override fun getAdFrom(): String {
        return nativeAd?.adMaterial?.adFrom ?: ""
    }

    override fun getAdIconView(): View? {
        return nativeAd?.adMaterial?.adIconView
    }

    override fun getAdLogo(): Bitmap? {
        return nativeAd?.adMaterial?.adLogo
    }

    override fun getAdLogoView(): View? {
        return nativeAd?.adMaterial?.adLogoView
    }

    override fun getAdMediaView(viewGroup: ViewGroup?): View? {
        return nativeAd?.adMaterial?.getAdMediaView(viewGroup)
    }

    override fun getCallToActionText(): String {
        return nativeAd?.adMaterial?.callToActionText ?: ""
    }

    override fun getDesc(): String {
        return nativeAd?.adMaterial?.descriptionText ?: ""
    }

    /**
     * Returns the same descriptionText as getDesc.
     */
    override fun getDescriptionText(): String {
        return nativeAd?.adMaterial?.descriptionText ?: ""
    }

    override fun getDomain(): String {
        return nativeAd?.adMaterial?.domain ?: ""
    }

    override fun getIconImageUrl(): String {
        return nativeAd?.adMaterial?.iconImageUrl ?: ""
    }

    /**
     * Returns the same iconImageUrl as getIconImageUrl.
     */
    override fun getIconUrl(): String {
        return nativeAd?.adMaterial?.iconImageUrl ?: ""
    }

    override fun getImageUrlList(): List<String> {
        // A new empty list is built on each call when no ad or list is present.
        return nativeAd?.adMaterial?.imageUrlList ?: ArrayList()
    }

    override fun getMainImageHeight(): Int {
        return nativeAd?.adMaterial?.mainImageHeight ?: 0
    }

    override fun getMainImageUrl(): String {
        return nativeAd?.adMaterial?.mainImageUrl ?: ""
    }

    override fun getMainImageWidth(): Int {
        return nativeAd?.adMaterial?.mainImageWidth ?: 0
    }

    override fun getNativeAdInteractionType(): Int {
        return nativeAd?.adMaterial?.nativeAdInteractionType ?: 0
    }

    /**
     * Reads adInfo, not adMaterial, unlike the other getters.
     */
    override fun getNetworkName(): String {
        return nativeAd?.adInfo?.networkName ?: ""
    }

    override fun getTitle(): String {
        return nativeAd?.adMaterial?.title ?: ""
    }

    override fun getWarning(): String {
        return nativeAd?.adMaterial?.warning ?: ""
    }

    override fun hashCode(): Int {
        // Every wrapper without an ad hashes to 0.
        return nativeAd?.hashCode() ?: 0
    }

    override fun isNativeExpress(): Boolean {
        return nativeAd?.isNativeExpress ?: false
    }

    override fun onPause() {
        nativeAd?.onPause()
    }

    override fun onResume() {
        nativeAd?.onResume()
    }

    override fun prepare(viewGroup: ViewGroup?) {
        // Containers that are not an ATNativeAdView are ignored without any error.
        if (viewGroup is ATNativeAdView) {
            // Express ads render their own layout, so no prepare info is sent. Self-rendered ads
            // get the prepare info holding the views from the setters.
            if (isNativeExpress()) {
                nativeAd?.prepare(viewGroup, null);
            } else {
                ensurePrepareInfo();
                nativeAd?.prepare(viewGroup, prepareInfo);
            }
        }

    }

    override fun printNativeAdMaterial() {
        val adMaterial = nativeAd?.adMaterial
        if (adMaterial == null) {
            TGLog.i(LOG_TAG, "Ad material is null");
            return;
        }
        val adSourceType = adMaterial.adType;
        // adType is compared as a string. For example, "1" logs a video together with its
        // duration, and "2" logs an image.
        if ("1" == adSourceType) {
            TGLog.i(LOG_TAG, "Ad source type: Video, video duration: " + adMaterial.videoDuration);
        } else if ("2" == adSourceType) {
            TGLog.i(LOG_TAG, "Ad source type: Image");
        } else {
            TGLog.i(LOG_TAG, "Ad source type: Unknown");
        }

        // Any nativeType other than 1 or 2 logs nothing.
        when (adMaterial.nativeType) {
            1 -> TGLog.i(LOG_TAG, "Native type: Feed");
            2 -> TGLog.i(LOG_TAG, "Native type: Patch");
        }

        TGLog.i(
            LOG_TAG,
            "adMaterial: $adMaterial\n" +
                    "getTitle:${adMaterial.title}\n" +
                    "getDescriptionText:${adMaterial.descriptionText}\n" +
                    "getNativeType:${adMaterial.nativeType}\n" +
                    "getAdMediaView:${adMaterial.adMediaView}\n" +
                    "getAdIconView:${adMaterial.adIconView}\n" +
                    "getIconImageUrl:${adMaterial.iconImageUrl}\n" +
                    "getMainImageUrl:${adMaterial.mainImageUrl}\n" +
                    "getMainImageWidth:${adMaterial.mainImageWidth}\n" +
                    "getMainImageHeight:${adMaterial.mainImageHeight}\n" +
                    "getVideoWidth:${adMaterial.videoWidth}\n" +
                    "getVideoHeight:${adMaterial.videoHeight}\n" +
                    "getAppPrice:${adMaterial.appPrice}\n" +
                    "getAppCommentNum:${adMaterial.appCommentNum}\n" +
                    "getCallToActionText:${adMaterial.callToActionText}\n" +
                    "getStarRating:${adMaterial.starRating}\n" +
                    "getVideoUrl:${adMaterial.videoUrl}\n" +
                    "getAdChoiceIconUrl:${adMaterial.adChoiceIconUrl}\n" +
                    "getAdFrom:${adMaterial.adFrom}\n" +
                    "getImageUrlList:${adMaterial.imageUrlList}\n" +
                    "getNetworkInfoMap:${adMaterial.networkInfoMap}\n" +
                    "getAdAppInfo:${adMaterial.adAppInfo}\n" +
                    "getNativeAdInteractionType:${adMaterial.nativeAdInteractionType}\n" +
                    "getVideoDuration:${adMaterial.videoDuration}\n" +
                    "getAdvertiserName:${adMaterial.advertiserName}\n" +
                    "getNativeType:${adMaterial.nativeType}\n" +
                    "getAdType:${adMaterial.adType}\n" +
                    "getNativeCustomVideo:${adMaterial.nativeCustomVideo}\n" +
                    "getAdLogo:${adMaterial.adLogo}\n" +
                    "getNativeExpressWidth:${adMaterial.nativeExpressWidth}\n" +
                    "getNativeExpressHeight:${adMaterial.nativeExpressHeight}"
        );
    }

    override fun renderAdContainer(viewGroup: ViewGroup?, selfRenderView: View?) {
        // Locking on this serializes concurrent render calls on the same wrapper. Containers that
        // are not an ATNativeAdView are skipped.
        synchronized(this) {
            if (viewGroup is ATNativeAdView) {
                nativeAd?.renderAdContainer(viewGroup, selfRenderView);
            }
        }
    }

    override fun setAdDislikeListener(adDislikeListener: TGNativeAdDislikeListener) {
        this.adDislikeListener = adDislikeListener
        // The listener is registered with the SDK only here, so it takes effect only if an ad was
        // set before this call.
        nativeAd?.setDislikeCallbackListener(DislikeCallbackListener(adDislikeListener))
    }

    override fun setClickViewList(clickViewList: List<View>?) {
        // Each setter creates prepareInfo if it is missing, so all the views collect in one
        // object.
        ensurePrepareInfo()
        prepareInfo?.setClickViewList(clickViewList)
    }

    override fun setCloseView(view: View?) {
        ensurePrepareInfo()
        prepareInfo?.setCloseView(view)
    }

    override fun setMainImageView(view: View?) {
        ensurePrepareInfo()
        prepareInfo?.setMainImageView(view)
    }

    override fun setTitleView(view: View?) {
        ensurePrepareInfo()
        prepareInfo?.setTitleView(view)
    }

    /**
     * Idempotent: an existing instance is kept, including one passed to setATNativePrepareInfo.
     */
    fun ensurePrepareInfo() {
        if (prepareInfo == null) {
            prepareInfo = ATNativePrepareInfo();
        }
    }

    override fun entryAdScenario(placementId: String, scenarioId: String) {
        // A static SDK call that does not use this wrapper's ad, so it works even when none is
        // set.
        ATNative.entryAdScenario(placementId, scenarioId);
    }

    /**
     * True only while an ad is held, that is, between setNativeAd and destroy.
     */
    override fun effective(): Boolean {
        return nativeAd != null
    }

    fun setATNativePrepareInfo(aTNativePrepareInfo: ATNativePrepareInfo) {
        // Replaces the current instance, discarding views recorded earlier by the setters.
        this.prepareInfo = aTNativePrepareInfo
    }

    fun setNativeAd(nativeAd: NativeAd) {
        // Only stores the ad; a dislike listener set earlier is not forwarded to it.
        this.nativeAd = nativeAd
    }

    fun setAdDownloadListener(eventListener: ATEventInterface) {
        // Does nothing when no ad is set.
        nativeAd?.setAdDownloadListener(eventListener)
    }

    companion object {
        /**
         * Tag used for every log line written by printNativeAdMaterial.
         */
        const val LOG_TAG: String = "TGAdvertLog_TopOnNative"
    }

}
