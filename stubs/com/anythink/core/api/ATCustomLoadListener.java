/* Stand-in for the TopOn (Anythink) ad SDK: where a custom network reports a loaded ad. */
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdDataLoaded();

    void onAdCacheLoaded(BaseAd... ads);
}
