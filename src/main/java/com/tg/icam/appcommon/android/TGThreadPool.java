package com.tg.icam.appcommon.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work on a shared pool, UI work on the main looper. */
public class TGThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** Runs runnable on the pool after delayMillis. */
    public static void executeDelay(Runnable runnable, long delayMillis) {
        main().postDelayed(() -> POOL.execute(runnable), delayMillis);
    }

    public static void executeOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main().post(runnable);
        }
    }
}
