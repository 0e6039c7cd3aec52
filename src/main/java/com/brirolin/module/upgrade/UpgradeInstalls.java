package com.brirolin.module.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.tg.icam.appcommon.android.TGApplication;

/** Installing a new version of the app: the install permission and the download of the package. */
public class UpgradeInstalls {
    /** Whether the app may install packages (always below Android 8). */
    public static boolean canRequestPackageInstalls() {
        Context context = TGApplication.getApplicationContext();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
    }

    /** Opens the system page that grants the install permission; the answer comes to onActivityResult. */
    public static void startInstallPermissionActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, UpgradeDialogActivity.INSTALL_PERMISSION_REQ_CODE);
    }

    /** Downloads the package at url; md5 checks it once downloaded. */
    public static void startDownload(Context context, String url, String md5) {
        context.startService(new Intent(context, DownloadService.class)
                .putExtra("downUrl", url)
                .putExtra("md5", md5));
    }
}
