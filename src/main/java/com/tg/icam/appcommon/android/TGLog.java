package com.tg.icam.appcommon.android;

import android.content.Context;
import android.util.Log;

/** The ad modules' log. init turns debug lines on in test mode. */
public class TGLog {
    private static boolean debug = false;

    public static void init(Context context, boolean testMode) {
        debug = testMode;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs the caller's stack under tag. */
    public static void trace(String tag) {
        Log.i(tag, "trace", new Throwable());
    }
}
