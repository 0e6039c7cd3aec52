/* Stand-in for the Evvitra (Menta) ad SDK: set-up. */
package cn.evvitra.ad.inland.core.init;

import android.app.Application;

import cn.evvitra.ad.inland.base.util.init.EvvitraSdkConfig;

public class EvvitraSDk {
    private static EvvitraSdkConfig config;
    private static boolean personalized;
    private static String userId;

    public static String getSdkVersionName() {
        return "stand-in";
    }

    public static void setPersonalizedAdState(boolean on) {
        personalized = on;
    }

    public static void init(Application application, EvvitraSdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static boolean isInit() {
        return config != null;
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
