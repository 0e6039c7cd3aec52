package com.ixdevex.icam.feat.advert

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

/**
 * One loaded native ad of any platform: its material and the views it binds.
 */
abstract class TGNativeAdBean {
    abstract fun destroy()
    abstract fun getAdChoiceIconUrl(): String
    abstract fun getAdFrom(): String
    abstract fun getAdIconView(): View?
    abstract fun getAdLogo(): Bitmap?
    abstract fun getAdLogoView(): View?
    abstract fun getAdMediaView(viewGroup: ViewGroup?): View?
    abstract fun getCallToActionText(): String
    abstract fun getDesc(): String
    abstract fun getDescriptionText(): String
    abstract fun getDomain(): String
    abstract fun getIconImageUrl(): String
    abstract fun getIconUrl(): String
    abstract fun getImageUrlList(): List<String>
    abstract fun getMainImageHeight(): Int
    abstract fun getMainImageUrl(): String
    abstract fun getMainImageWidth(): Int
    abstract fun getNativeAdInteractionType(): Int
    abstract fun getNetworkName(): String
    abstract fun getTitle(): String
    abstract fun getWarning(): String
    abstract fun isNativeExpress(): Boolean
    abstract fun onPause()
    abstract fun onResume()
    abstract fun prepare(viewGroup: ViewGroup?)
    abstract fun printNativeAdMaterial()
    abstract fun renderAdContainer(viewGroup: ViewGroup?, selfRenderView: View?)
    abstract fun setAdDislikeListener(adDislikeListener: TGNativeAdDislikeListener)
    abstract fun setClickViewList(clickViewList: List<View>?)
    abstract fun setCloseView(view: View?)
    abstract fun setMainImageView(view: View?)
    abstract fun setTitleView(view: View?)
    abstract fun entryAdScenario(placementId: String, scenarioId: String)
    abstract fun effective(): Boolean
}
