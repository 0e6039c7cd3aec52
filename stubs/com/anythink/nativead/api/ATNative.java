/* Stand-in for the TopOn (Anythink) ad SDK: loads native ads of a placement, one at a time. */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private boolean loading;
    private NativeAd ad;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    /**
     * Extras are ignored here; the SDK passes them on to the networks.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    /**
     * The listener is ignored, so no per-source events arrive, unlike the SDK, which reports each
     * source's bid and load.
     */
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ad != null);
    }

    /** The loaded ad, handed out once. */
    public NativeAd getNativeAd() {
        NativeAd result = ad;
        ad = null;
        return result;
    }

    public void makeAdRequest() {
        loading = true;
        StandInAd.post(() -> {
            loading = false;
            if (!ATSDK.isInit()) {
                listener.onNativeAdLoadFail(new AdError("2002", "SDK not initialized"));
                return;
            }
            ad = new NativeAd(StandInAd.info(placementId));
            listener.onNativeAdLoaded();
        });
    }
}
