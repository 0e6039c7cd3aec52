package com.tg.appcommon.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brirolin.base.toolkit.GlobalApplicationContext;

/** The store channel the app was built for, from the manifest's meta-data CHANNEL. */
public class ChannelUtil {
    public static final String GOOGLE = "google";

    public static String getChannel() {
        try {
            ApplicationInfo info = GlobalApplicationContext.application().getPackageManager()
                    .getApplicationInfo(GlobalApplicationContext.application().getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** WeChat Pay is offered outside the Google channel. */
    public static boolean isSupportWxPay() {
        return !GOOGLE.equalsIgnoreCase(getChannel());
    }
}
