package cn.evvitra.ad.topon.adapter;

import android.content.Context;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATCustomLoadListener;

/** An Evvitra ad that the TopOn adapter loading it asks for one placement. */
interface EvvitraLoadableAd {
    void loadAd(Context context, String placementId, ATBiddingListener biddingListener, ATCustomLoadListener customLoadListener, AdLoadCallback adLoadCallback);
}
