/* Stand-in for the Evvitra (Menta) ad SDK: the events of a feed (express) ad. */
package cn.evvitra.ad.inland.core.feed;

import android.view.View;

import cn.evvitra.ad.inland.core.config.EvvitraAdError;

public interface EvvitraFeedListener {
    void onAdLoadSuccess(double price);

    void onAdLoadFailure(EvvitraAdError error);

    void onAdRenderSuccess(View view);

    void onAdRenderFailure(EvvitraAdError error);

    void onAdExposure();

    void onAdClick();

    void onAdShowFailure(EvvitraAdError error);

    void onAdClose();
}
