/*
 * Stand-in for the Evvitra (Menta) ad SDK: a loaded native ad. Its media view is the plain
 * placeholder ad; registerNativeView reports it shown and a click on a click view as a click.
 */
package cn.evvitra.ad.inland.base.natives;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;

import com.anythink.core.api.StandInAd;

import java.util.List;

public class EvvitraNativeAdvert {
    private final Context context;
    private final EvvitraNativeAdData data = new EvvitraNativeAdData();
    private EvvitraNativeADEventListener listener;
    private View mediaView;

    public EvvitraNativeAdvert(Context context) {
        this.context = context;
    }

    public EvvitraNativeAdData getEvvitraNativeAdData() {
        return data;
    }

    public View getNativeMediaAdView() {
        if (mediaView == null) {
            mediaView = StandInAd.view(context, () -> {
                if (listener != null) listener.onClick();
            }, null);
        }
        return mediaView;
    }

    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, View closeView, EvvitraNativeADEventListener listener) {
        this.listener = listener;
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(c -> listener.onClick());
            }
        }
        listener.onExposure();
    }

    public void setAdVideoListener(EvvitraNativeVideoListener videoListener) {
    }

    public void notifyWinPrice(double price, EvvitraBidderSource source) {
    }

    public void destroy() {
        listener = null;
        StandInAd.remove(mediaView);
    }
}
