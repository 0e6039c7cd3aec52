package com.tg.app.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Short forms for showing, hiding and enabling views. */
public class ViewUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setVisibleOrGone(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setVisibleOrGone(boolean visible, View... views) {
        for (View view : views) {
            setVisibleOrGone(view, visible);
        }
    }

    public static void changeClickable(View view, boolean clickable) {
        if (view != null) {
            view.setClickable(clickable);
            view.setEnabled(clickable);
        }
    }

    /** Runs at once on the main thread, or posts to it from another thread. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
