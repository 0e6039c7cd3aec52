/* Stand-in for the TopOn (Anythink) ad SDK: where a custom network reports its bid. */
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd ad);
}
