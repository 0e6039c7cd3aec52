/*
 * Shows short toasts through the application context and cancels any previous toast first, so a
 * new message replaces one still on screen. Calls from other threads are posted to the main
 * looper, so the toast is created and lastToast is changed only on the main thread.
 */
package com.brirolin.base.toolkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast tips
 */

public class Tips {
    public static Toast lastToast;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(String tips) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (null != lastToast) {
                lastToast.cancel();
            }
            lastToast = Toast.makeText(GlobalApplicationContext.application(), tips, Toast.LENGTH_SHORT);
            lastToast.show();
        } else {
            mainHandler.post(() -> show(tips));
        }
    }

    public static void show(int tips) {
        Context context = GlobalApplicationContext.application();
        // The resource id is resolved to text on the calling thread, before the string overload
        // checks which thread it is on.
        show(context.getString(tips));
    }
}
