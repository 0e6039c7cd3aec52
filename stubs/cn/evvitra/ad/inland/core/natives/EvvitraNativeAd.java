/* Stand-in for the Evvitra (Menta) ad SDK: requests a native (self-rendered) ad, the plain placeholder ad. */
package cn.evvitra.ad.inland.core.natives;

import android.content.Context;

import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdvert;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;
import cn.evvitra.ad.inland.core.config.EvvitraSlotConfig;
import cn.evvitra.ad.inland.core.init.EvvitraSDk;

import com.anythink.core.api.StandInAd;

public class EvvitraNativeAd {
    public static void fetchFeedsAd(Context context, EvvitraSlotConfig slotConfig, EvvitraNativeADListener listener) {
        StandInAd.post(() -> {
            EvvitraAdError error = slotConfig.check(EvvitraSDk.isInit() && context != null);
            if (error != null) {
                listener.onAdLoadFailure(error);
            } else {
                listener.onAdLoadSuccess(new EvvitraNativeAdvert(context));
            }
        });
    }
}
