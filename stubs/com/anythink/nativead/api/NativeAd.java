/*
 * Stand-in for the TopOn (Anythink) ad SDK: a loaded native ad. prepare (or renderAdContainer)
 * reports it shown; a click on one of its click views reports a click, one on its close view the
 * close button.
 */
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.IATThirdPartyMaterial;

public class NativeAd {
    private final ATAdInfo adInfo;
    private final IATThirdPartyMaterial material = new IATThirdPartyMaterial(new java.util.ArrayList<>(com.anythink.core.api.StandInAd.IMAGES));
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public IATThirdPartyMaterial getAdMaterial() {
        return material;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public void setAdDownloadListener(ATEventInterface listener) {
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        if (selfRenderView != null && selfRenderView.getParent() == null) {
            view.addView(selfRenderView);
        }
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        if (info != null && info.getClickViewList() != null) {
            for (View v : info.getClickViewList()) {
                v.setOnClickListener(c -> {
                    if (eventListener != null) eventListener.onAdClicked(view, adInfo);
                });
            }
        }
        if (info != null && info.getCloseView() != null) {
            info.getCloseView().setOnClickListener(c -> {
                if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(view, adInfo);
            });
        }
        // Reported as soon as prepare runs here; the SDK reports an impression when the ad view is
        // actually shown on screen.
        if (eventListener != null) {
            eventListener.onAdImpressed(view, adInfo);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destory() {
        eventListener = null;
        dislikeListener = null;
    }
}
