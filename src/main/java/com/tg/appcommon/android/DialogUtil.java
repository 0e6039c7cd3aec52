/*
 * Shows TGAlertDialog prompts for permissions, Wi-Fi and location services. Most helpers go
 * through an openDlalog overload, which builds a dialog with a title, a message and two buttons
 * and shows it only when the context is non-null. The others build their own dialog, and their
 * settings buttons start a system settings screen from the caller's context.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.appbase.custom.R;

public class DialogUtil {

    /**
     * Explains that a permission is needed. The positive button hands off to
     * PermissionUtil.openPermission. The negative listener has an empty body, so that button
     * triggers no action of its own.
     */
    public static void openPermission(final Context context) {
        openDlalog(context, R.string.permission_settings_location2, R.string.permission_electric_setting_tip,
                R.string.permission_open, R.string.permission_no_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtil power = new PermissionUtil(context);
                        power.openPermission();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * Same layout as the permission dialog but with the login message and accept/decline labels.
     * The caller supplies both listeners, so the effect of either choice is decided outside.
     */
    public static void openPermissionForLogin(final Context context, View.OnClickListener granted, View.OnClickListener denied) {
        openDlalog(context, R.string.permission_settings_location2, R.string.permission_device_login,
                R.string.permission_accept, R.string.permission_no_accept, granted, denied);
    }


    /**
     * Differs from openPermission only in the message resource, which concerns adding a device.
     */
    public static void openPermissionForDeviceAdd(final Context context) {
        openDlalog(context, R.string.permission_settings_location2, R.string.permission_device_add,
                R.string.permission_open, R.string.permission_no_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtil power = new PermissionUtil(context);
                        power.openPermission();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * Returns silently for a null context. The dialog has only a positive button.
     */
    public static void openWifi(final Context context) {
        if (context == null) {
            return;
        }

        new TGAlertDialog(context).builder()
                .setTitle(R.string.dialog_notice)
                .setMessage(R.string.open_wifi)
                .setPositiveButton(R.string.permission_open, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the system Wi-Fi settings screen with the caller's context. No
                        // FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an
                        // Activity.
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
    /**
     * Uses fixed title and message resources and shows only a positive button, which opens the
     * location source settings.
     */
    public static void openGpsService(final Context context) {

        new TGAlertDialog(context).builder()
                .setTitle(R.string.open_gps_service)
                .setMessage(R.string.open_gps_service_content)
                .setPositiveButton(R.string.permission_open, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Takes caller-supplied text for the title and message, and adds a negative button whose
     * listener does nothing itself.
     */
    public static void openGpsService(final Context context, String title, String msg) {
        if (context == null) {
            return;
        }
        new TGAlertDialog(context).builder()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.permission_open, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.permission_no_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                })
                .show();
    }


    /**
     * Builds from a caller-supplied layout, and the arguments land one slot over. title fills the
     * message, msg labels the positive button and positiveId labels the negative button. The title
     * is set with resource id 0.
     */
    public static void openLockBellDialog(Context context, @LayoutRes int layout,
                                          @StringRes int title, @StringRes int msg,
                                          @StringRes int positiveId, View.OnClickListener positiveListener,
                                          View.OnClickListener negativeListener) {
        if (context != null) {
            new TGAlertDialog(context).builder(layout)
                    .setTitle(0)
                    .setMessage(title)
                    .setPositiveButton(msg, positiveListener)
                    .setNegativeButton(positiveId, negativeListener)
                    .show();
        }
    }

    public static void openDlalog(Context context, @StringRes int titleId, @StringRes int msg, @StringRes int positiveId, @StringRes int negativeId, final View.OnClickListener positiveListener,
                                  final View.OnClickListener negativeListener) {
        if (context != null) {

            new TGAlertDialog(context).builder()
                    .setTitle(titleId)
                    .setMessage(msg)
                    .setPositiveButton(positiveId, positiveListener)
                    .setNegativeButton(negativeId, negativeListener)
                    .show();

        }
    }


    /**
     * Same as the resource-id variant but takes plain strings, for text built at runtime.
     */
    public static void openDlalog(Context context, String titleId, String msg, String positiveId, String negativeId,  final View.OnClickListener positiveListener,
                                  final View.OnClickListener negativeListener) {
        if (context != null) {
            new TGAlertDialog(context).builder()
                    .setTitle(titleId)
                    .setMessage(msg)
                    .setPositiveButton(positiveId, positiveListener)
                    .setNegativeButton(negativeId, negativeListener)
                    .show();
        }

    }

    public static void openDlalog(Context context, String titleId, String msg, String positiveId, String negativeId,  final View.OnClickListener positiveListener,
                                  final View.OnClickListener negativeListener, @ColorInt int positiveColor) {
        if (context != null) {
            new TGAlertDialog(context).builder()
                    .setTitle(titleId)
                    .setMessage(msg)
                    .setPositiveButton(positiveId, positiveListener)
                    .setNegativeButton(negativeId, negativeListener)
                    .show(positiveColor);
        }

    }
}
