package com.tg.app.activity.device.settings;

import com.brirolin.base.toolkit.PhoneUtils;

/**
 * The web guides (paths on the app's web host, as the call setup guide's) that show how this
 * phone's maker lets banner and lock-screen notifications of calls through.
 */
public class BannerUrlHelper {
    private static final String GUIDE = "/webview/docs/door-lock-with-camera/android-";

    public static String getBannerUrl() {
        return GUIDE + "banner-notification-guide?brand=" + brand();
    }

    public static String getLockScreenUrl() {
        return GUIDE + "lock-screen-notification-guide?brand=" + brand();
    }

    private static String brand() {
        if (PhoneUtils.isMi()) {
            return "xiaomi";
        } else if (PhoneUtils.isHW()) {
            return "huawei";
        } else if (PhoneUtils.isVivo()) {
            return "vivo";
        }
        return PhoneUtils.isOppo() ? "oppo" : "other";
    }
}
