/* Stand-in for the Evvitra (Menta) ad SDK: the ad slot a request is for. */
package cn.evvitra.ad.inland.core.config;

import android.text.TextUtils;

public class EvvitraSlotConfig {
    private final String slotId;

    EvvitraSlotConfig(Builder b) {
        slotId = b.slotId;
    }

    /** The error a request for this slot fails with, null when it can be served. */
    public EvvitraAdError check(boolean sdkReady) {
        if (!sdkReady) {
            return new EvvitraAdError("1001", "SDK not initialized");
        }
        return TextUtils.isEmpty(slotId) ? new EvvitraAdError("1002", "no slot id") : null;
    }

    public static class Builder {
        private String slotId;

        public Builder setSlotID(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setTolerateTime(int seconds) {
            return this;
        }

        public Builder setImageScale(int scale) {
            return this;
        }

        public Builder setSize(int widthDp, int heightDp) {
            return this;
        }

        public EvvitraSlotConfig build() {
            return new EvvitraSlotConfig(this);
        }
    }
}
