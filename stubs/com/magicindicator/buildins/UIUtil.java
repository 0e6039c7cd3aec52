// Stand-in for MagicIndicator's UIUtil (com.magicindicator.buildins, a library not served by a
// registry this build reaches): screen size and dp conversions; called members only.
package com.magicindicator.buildins;

import android.content.Context;
import android.util.DisplayMetrics;

public final class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * metrics(context).density + 0.5);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = metrics(context);
        return (int) (metrics.widthPixels / metrics.density);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
