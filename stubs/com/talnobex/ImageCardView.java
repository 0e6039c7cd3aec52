/* Stand-in for the iQiyi ad SDK's image card on its reward video (the plain card). */
package com.talnobex;

import android.content.Context;

public class ImageCardView extends CardView {
    public ImageCardView(Context context, AdInfo adInfo, AdConfig adConfig) {
        super(context, adInfo, adConfig);
    }
}
