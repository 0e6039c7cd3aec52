/*
 * Both entry points go through one XXPermissions request, whose callback is relayed to the
 * listener. Granted permissions go to onNotifictaionGranted with the library's flag for whether
 * all were granted, and denied ones go to onNotifictaionDenied.
 */
package com.tg.app.helper;

import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/** Asks for a permission, or for leave to show notifications, and reports the answer. */
public class NotifyPermissionHelper {

    public interface NotifyPermissionListener {
        void onNotifictaionGranted(List<String> permissions, boolean all);

        void onNotifictaionDenied(List<String> permissions);
    }

    public static void openNotifyPermission(Context context, NotifyPermissionListener listener) {
        // Notification leave is the general request with the library's notification permission as
        // its only entry.
        openPermission(context, listener, Permission.NOTIFICATION_SERVICE);
    }

    public static void openPermission(Context context, NotifyPermissionListener listener, String... permissions) {
        XXPermissions.with(context).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                listener.onNotifictaionGranted(granted, all);
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // The never flag is not passed on; the listener receives only the denied list.
                listener.onNotifictaionDenied(denied);
            }
        });
    }
}
