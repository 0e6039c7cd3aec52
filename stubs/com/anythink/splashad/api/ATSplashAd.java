/*
 * Stand-in for the TopOn (Anythink) ad SDK: a splash ad. Once the SDK is set up, loadAd serves a
 * plain placeholder ad at once; show puts it into the container and reports it shown; a click on
 * it reports a click, its "Skip" button dismisses it.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

import java.util.Map;

public class ATSplashAd {
    private final String placementId;
    private ATSplashAdListener listener;
    private boolean ready;
    private View adView;

    /**
     * fetchAdTimeout and context are ignored in this stub, so onAdLoadTimeout is never called,
     * unlike the TopOn SDK, which bounds the load by that timeout.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    /**
     * Extras are dropped in this stub rather than passed on to the ad networks.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void setAdListener(ATSplashAdListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(Object listener) {
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        StandInAd.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ATSDK.isInit()) {
                listener.onNoAdError(new AdError("2002", "SDK not initialized"));
                return;
            }
            ready = true;
            listener.onAdLoaded(false);
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready || container == null) {
            return;
        }
        ready = false;
        ATAdInfo info = StandInAd.info(placementId);
        adView = StandInAd.view(activity,
                () -> {
                    if (listener != null) listener.onAdClick(info);
                },
                () -> {
                    StandInAd.remove(adView);
                    if (listener != null) listener.onAdDismiss(info, new ATSplashAdExtraInfo(true));
                });
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandInAd.post(() -> {
            if (listener != null) listener.onAdShow(info);
        });
    }
}
