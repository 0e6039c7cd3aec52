/*
 * Static helpers for the device and the app: a manufacturer check, whether an activity is gone,
 * the screen size and the version name.
 */
package com.tg.icam.appcommon.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtil {
    public static boolean isOnePlus() {
        return "OnePlus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isActivityFinishingOrDestroyed(Activity activity) {
        // A null activity counts as gone, so callers can skip UI work with one check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static int getScreenWidth(Context context) {
        // The width is in raw pixels from the current display metrics, not in dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package lookup fails.
            return "";
        }
    }
}
