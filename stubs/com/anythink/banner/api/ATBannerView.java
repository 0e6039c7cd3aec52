/*
 * Stand-in for the TopOn (Anythink) ad SDK: a banner view. loadAd fills it with a plain
 * placeholder ad, reports it loaded and shown; a click reports a click, "Skip" closes it. With a
 * custom renderer set, the renderer's view of a native ad (material: StandInAd.IMAGES) is shown.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.core.api.StandInAd;

public class ATBannerView extends FrameLayout {
    public interface NativeAdCustomRender {
        View getMediationViewFromNativeAd(ATNativeAdInfo nativeAdInfo, ATAdInfo adInfo);
    }

    private String placementId;
    private ATBannerExListener listener;
    private NativeAdCustomRender render;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void setNativeAdCustomRender(NativeAdCustomRender render) {
        this.render = render;
    }

    public void loadAd() {
        StandInAd.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ATSDK.isInit()) {
                listener.onBannerFailed(new AdError("2002", "SDK not initialized"));
                return;
            }
            ATAdInfo info = StandInAd.info(placementId);
            removeAllViews();
            View rendered = render == null ? null : render.getMediationViewFromNativeAd(new ATNativeAdInfo(
                    new IATThirdPartyMaterial(new java.util.ArrayList<>(StandInAd.IMAGES)), () -> listener.onBannerClicked(info)), info);
            addView(rendered != null ? rendered : StandInAd.view(getContext(),
                    () -> listener.onBannerClicked(info),
                    () -> {
                        removeAllViews();
                        listener.onBannerClose(info);
                    }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onBannerLoaded();
            listener.onBannerShow(info);
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
