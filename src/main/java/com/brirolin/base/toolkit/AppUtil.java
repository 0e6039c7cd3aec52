/*
 * Gathers static helpers over Context and the platform: activity liveness, screen size and
 * orientation, the app's version from PackageManager, installed-app checks, and intents that
 * install an APK or show the launcher. Each call reads fresh state, and nothing is cached between
 * calls.
 */
package com.brirolin.base.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.brirolin.base.toolkit.core.BuildConfig;

import java.io.File;

public class AppUtil {
    public static boolean isActivityFinishingOrDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** A context that is no activity is never finishing. */
    public static boolean isActivityFinishingOrDestroyed(Context context) {
        // For example, an application context gives false, null gives true, and an activity is
        // checked as above.
        return context instanceof Activity ? isActivityFinishingOrDestroyed((Activity) context) : context == null;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Null when the package manager does not know the name, so callers supply their own fallback.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Empty string, never null, when the package info or its versionName is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /** The commit the base libraries were built from. */
    public static String commitVersionCode(Context context) {
        return BuildConfig.CORE_POM_COMMIT_HASH;
    }

    public static int sdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isOnePlus() {
        // Compares Build.MANUFACTURER ignoring case, so "OnePlus" and "ONEPLUS" both match.
        return "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which is read here
     * as not installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkWeiXinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * The FileProvider authority is the package name plus ".fileprovider", so a provider must be
     * declared under exactly that name for the install to start on Android 7 and up.
     */
    public static void instanllApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file Uri handed to another app throws; the installer reads it through the FileProvider.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Opens the launcher, leaving the app in the background.
     */
    public static void goToHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
