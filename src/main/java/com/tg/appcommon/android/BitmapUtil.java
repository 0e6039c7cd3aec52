package com.tg.appcommon.android;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BitmapUtil {
    /** Shows the picture in grey, as for an option that is not chosen. */
    public static void setGrayViewBg(Context context, ImageView view, int resId) {
        view.setImageBitmap(ImageUtils.toGray(BitmapFactory.decodeResource(context.getResources(), resId)));
    }
}
