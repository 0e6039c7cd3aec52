/*
 * Returns the platform Build fields as they are: the release string, the model and the brand.
 */
package com.tg.appcommon.android;

import android.os.Build;

public class GetSystemMsgUtil {
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
