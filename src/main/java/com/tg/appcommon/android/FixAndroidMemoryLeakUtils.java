package com.tg.appcommon.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Works around the platform leak where a looper thread keeps the last message it ran (and so a
 * dialog's listeners) reachable until it runs another: an empty message is run on it at once.
 */
public class FixAndroidMemoryLeakUtils {
    public static void flushStackLocalLeaks(Looper looper) {
        Handler handler = new Handler(looper);
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage());
    }
}
