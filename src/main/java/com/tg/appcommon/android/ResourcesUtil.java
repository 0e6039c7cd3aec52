/*
 * Gives static access to the app's resources, plain or formatted strings and drawables through the
 * Application that TGApplicationBase holds.
 */
package com.tg.appcommon.android;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** The app's resources, reached without a Context at hand. */
public class ResourcesUtil {
    public static Resources getResources() {
        // Each method needs TGApplicationBase.init to have run; before that the Application is
        // null and the call throws NullPointerException.
        return TGApplicationBase.getApplication().getResources();
    }

    public static String getString(int resId) {
        return TGApplicationBase.getApplication().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return TGApplicationBase.getApplication().getString(resId, formatArgs);
    }

    public static Drawable getDrawable(int resId) {
        return TGApplicationBase.getApplication().getDrawable(resId);
    }
}
