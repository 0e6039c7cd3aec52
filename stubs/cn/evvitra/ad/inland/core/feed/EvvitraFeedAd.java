/*
 * Stand-in for the Evvitra (Menta) ad SDK: a feed (express) ad. loadAd serves the plain
 * placeholder ad (at price 0) and renders it; it reports its exposure once shown in a window, a
 * click, and "Skip" as the close button.
 */
package cn.evvitra.ad.inland.core.feed;

import android.app.Activity;
import android.view.View;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;
import cn.evvitra.ad.inland.core.init.EvvitraSDk;

import com.anythink.core.api.StandInAd;

public class EvvitraFeedAd {
    private final Activity activity;
    private final EvvitraSlotConfig slotConfig;
    private EvvitraFeedListener listener;

    public EvvitraFeedAd(Activity activity, EvvitraSlotConfig slotConfig) {
        this.activity = activity;
        this.slotConfig = slotConfig;
    }

    public void setEvvitraFeedListener(EvvitraFeedListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAd.post(() -> {
            EvvitraFeedListener l = listener;
            if (l == null) {
                return;
            }
            EvvitraAdError error = slotConfig.check(EvvitraSDk.isInit());
            if (error != null) {
                l.onAdLoadFailure(error);
                return;
            }
            l.onAdLoadSuccess(0);
            if (activity == null) {
                l.onAdRenderFailure(new EvvitraAdError("2001", "no activity to render in"));
                return;
            }
            View view = StandInAd.view(activity, l::onAdClick, l::onAdClose);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    l.onAdExposure();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            l.onAdRenderSuccess(view);
        });
    }

    public void notifyWinPrice(double price, EvvitraBidderSource source) {
    }

    public void destroy() {
        listener = null;
    }
}
