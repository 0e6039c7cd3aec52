/*
 * Stand-in for the BeiZi ad SDK: a splash ad. After init, loadAd serves a plain placeholder ad;
 * show puts it into the container and reports it shown; a click reports a click, "Skip" closes it.
 */
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.StandInAd;

public class SplashAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private AdListener listener;
    private View adView;

    public SplashAd(Context context, View skipView, String adId, AdListener listener, int timeoutMs) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (BeiZis.isInit()) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(3);
            }
        });
    }

    public void show(ViewGroup container) {
        if (listener == null || container == null) {
            return;
        }
        adView = StandInAd.view(context, () -> listener.onAdClicked(), () -> {
            StandInAd.remove(adView);
            listener.onAdClosed();
        });
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShown();
    }

    public void cancel(Context context) {
        StandInAd.remove(adView);
        listener = null;
    }
}
