/*
 * Close-button listener bound to a uuid; the callback also receives an AdInfo that may be null.
 */
package com.ixdevex.icam.feat.advert

abstract class TGNativeAdDislikeListener(var uuid: String) {

    abstract fun onAdCloseButtonClick(uuid: String, adInfo: AdInfo?)
}
