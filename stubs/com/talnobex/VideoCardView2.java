/* Stand-in for the iQiyi ad SDK's auto-open card on its reward video (the plain card). */
package com.talnobex;

import android.content.Context;

public class VideoCardView2 extends CardView {
    public VideoCardView2(Context context, AdInfo adInfo, AdConfig adConfig) {
        super(context, adInfo, adConfig);
    }
}
