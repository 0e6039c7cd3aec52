/*
 * Every overload ends in show, which posts the toast to the UI thread; the overloads without a
 * Context use the Application from TGApplicationBase.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.widget.Toast;

import com.brirolin.base.toolkit.TGThreadPool;

/** Short and long toasts, from any thread; a new toast replaces the one on screen. */
public class TGToast {
    /**
     * Only read and written inside the UI-thread task, which keeps the cancel-then-replace steps
     * in order.
     */
    private static Toast lastToast;

    public static void showToast(int resId) {
        showToast(TGApplicationBase.getApplication().getString(resId));
    }

    public static void showToast(CharSequence text) {
        show(TGApplicationBase.getApplication(), text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence text, int duration) {
        // A null context or text shows nothing.
        if (context == null || text == null) {
            return;
        }
        // The application context is captured so the queued toast keeps no reference to an
        // activity.
        Context app = context.getApplicationContext();
        TGThreadPool.executeOnUiThread(() -> {
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = Toast.makeText(app, text, duration);
            lastToast.show();
        });
    }
}
