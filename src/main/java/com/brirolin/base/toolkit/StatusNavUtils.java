/*
 * Sets the status bar to a solid color, or hands off to StatusBarUtil to make it transparent. Only
 * the color path checks for a null Activity.
 */
package com.brirolin.base.toolkit;

import android.app.Activity;
import android.view.WindowManager;

public class StatusNavUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        // The translucent flag is cleared and the bar-background flag set first, because
        // setStatusBarColor has no visible effect while the system draws the bar.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setTranslucentStatus(Activity activity) {
        StatusBarUtil.setStatusBarTransparent(activity);
    }
}
