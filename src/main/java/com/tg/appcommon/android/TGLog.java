package com.tg.appcommon.android;

import android.content.Context;
import android.util.Log;

/**
 * The app's log: a tag (or none) and a message, optionally a String.format pattern with its
 * arguments. Messages below the level set by setLogLevel are dropped.
 */
public class TGLog {
    private static final String DEFAULT_TAG = "TGLog";
    private static boolean debug = false;
    /** 1 = debug and above, 2 = info and above, 3 = warnings and errors only. */
    private static int logLevel = 1;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setLogLevel(Context context, int level) {
        logLevel = level;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg, Object... args) {
        if (logLevel <= 1) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (logLevel <= 2) {
            Log.i(tag, format(msg, args));
        }
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args), throwableOf(args));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void trace() {
        trace(DEFAULT_TAG);
    }

    /** Logs where it is called from: the tag and the caller's stack. */
    public static void trace(String tag) {
        if (logLevel <= 1) {
            Log.d(tag, "trace", new Throwable());
        }
    }

    private static Throwable throwableOf(Object[] args) {
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
    }

    private static String format(String msg, Object[] args) {
        if (args == null || args.length == 0 || msg == null || !msg.contains("%")) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
