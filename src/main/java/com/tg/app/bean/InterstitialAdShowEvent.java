package com.tg.app.bean;

import com.ixdevex.icam.feat.advert.AdInfo;

/** Posted on EventBus when an interstitial ad has shown (its info) or failed to load (null). */
public class InterstitialAdShowEvent {

    private final AdInfo adInfo;

    public InterstitialAdShowEvent(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }
}
