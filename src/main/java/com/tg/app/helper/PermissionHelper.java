package com.tg.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The permission to draw over other apps, which an incoming device call shows its window with. */
public class PermissionHelper {

    public static boolean isFloatingWindowsPermissionGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system screen where the user grants this app the permission. */
    public static void requestFloatingWindowPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
