/*
 * Converts between dp and screen pixels by the display density, adding 0.5 before truncating: 10
 * dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
 */
package com.brirolin.base.toolkit;

import android.content.Context;

public class DimenUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
