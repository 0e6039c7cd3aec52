/* Stand-in for the TopOn (Anythink) ad SDK: settings of a custom adapter. */
package com.anythink.core.api;

public class ATCustomAdapterConfig {
    final boolean realTimeBid;
    final long cacheTime;

    ATCustomAdapterConfig(boolean realTimeBid, long cacheTime) {
        this.realTimeBid = realTimeBid;
        this.cacheTime = cacheTime;
    }

    public static class Builder {
        private boolean realTimeBid;
        private long cacheTime;

        public Builder realTimeBidSwitch(boolean on) {
            realTimeBid = on;
            return this;
        }

        public Builder adCacheTime(long ms) {
            cacheTime = ms;
            return this;
        }

        public ATCustomAdapterConfig build() {
            return new ATCustomAdapterConfig(realTimeBid, cacheTime);
        }
    }
}
