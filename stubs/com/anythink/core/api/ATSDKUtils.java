/* Stand-in for the TopOn (Anythink) ad SDK: its size helper. */
package com.anythink.core.api;

import android.content.Context;

public class ATSDKUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
