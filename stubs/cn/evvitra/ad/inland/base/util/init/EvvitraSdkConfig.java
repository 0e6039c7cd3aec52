/* Stand-in for the Evvitra (Menta) ad SDK: set-up settings. */
package cn.evvitra.ad.inland.base.util.init;

public class EvvitraSdkConfig {
    public final String appId;
    public final String appKey;
    public final boolean enableLog;
    public final EvvitraPrivateController privateController;

    EvvitraSdkConfig(Builder b) {
        appId = b.appId;
        appKey = b.appKey;
        enableLog = b.enableLog;
        privateController = b.privateController;
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private boolean enableLog;
        private EvvitraPrivateController privateController;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setPrivateController(EvvitraPrivateController controller) {
            this.privateController = controller;
            return this;
        }

        public EvvitraSdkConfig build() {
            return new EvvitraSdkConfig(this);
        }
    }
}
