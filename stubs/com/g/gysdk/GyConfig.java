/* Stand-in for the GY one-click sign-in SDK: its set-up. */
package com.g.gysdk;

import android.content.Context;

public class GyConfig {
    final GyCallBack callBack;

    GyConfig(GyCallBack callBack) {
        this.callBack = callBack;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private GyCallBack callBack;

        /**
         * Ignored here, unlike in the GY SDK; only callBack reaches init.
         */
        public Builder preLoginUseCache(boolean use) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder eLoginDebug(boolean debug) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder callBack(GyCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public GyConfig build() {
            return new GyConfig(callBack);
        }
    }
}
