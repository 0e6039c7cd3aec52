/*
 * Reads the status bar height in pixels from the framework's status_bar_height dimen, or returns 0
 * when that resource is missing.
 */
package com.brirolin.base.toolkit;

import android.content.Context;

public class DisplayUtils {
    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
