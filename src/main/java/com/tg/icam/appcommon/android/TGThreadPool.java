package com.tg.icam.appcommon.android;

/** The toolkit's TGThreadPool under the name this package's callers use; a delay here runs on the main looper's clock. */
public class TGThreadPool extends com.brirolin.base.toolkit.TGThreadPool {

    /** Runs runnable on the pool after delayMillis. */
    public static void executeDelay(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(() -> execute(runnable), delayMillis);
    }
}
