/* Stand-in for part of the iQiyi ad SDK: its error log. */
package com.talnobex;

import android.util.Log;

public class ErrorLogger {
    public static void log(String tag, String where, Exception e) {
        Log.e(tag, where, e);
    }
}
