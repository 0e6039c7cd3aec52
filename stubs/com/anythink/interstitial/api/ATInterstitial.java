/*
 * Stand-in for the TopOn (Anythink) ad SDK: an interstitial ad. load serves a plain placeholder
 * ad; show lays it over the activity's content and reports it shown; its "Skip" button closes it.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean loading;
    private boolean ready;
    private View adView;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Does nothing here; the SDK records the placement's scenario entry for its statistics.
     */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ready);
    }

    public void load() {
        loading = true;
        StandInAd.post(() -> {
            loading = false;
            if (listener == null) {
                return;
            }
            if (!ATSDK.isInit()) {
                listener.onInterstitialAdLoadFail(new AdError("2002", "SDK not initialized"));
                return;
            }
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public void show(Activity activity) {
        if (!ready || activity == null) {
            return;
        }
        ready = false;
        ATAdInfo info = StandInAd.info(placementId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        adView = StandInAd.view(activity,
                () -> {
                    if (listener != null) listener.onInterstitialAdClicked(info);
                },
                () -> {
                    StandInAd.remove(adView);
                    if (listener != null) listener.onInterstitialAdClose(info);
                });
        content.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandInAd.post(() -> {
            if (listener != null) listener.onInterstitialAdShow(info);
        });
    }
}
