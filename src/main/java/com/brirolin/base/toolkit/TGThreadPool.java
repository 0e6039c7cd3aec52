/*
 * Runs background work on a cached thread pool and UI work on a lazily created Handler for the
 * main looper. Delayed background tasks wait on a single-thread scheduler, which only hands them
 * to the pool, so a long task never occupies the scheduler thread or holds up other timers.
 */
package com.brirolin.base.toolkit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Background work on a shared pool, UI work on the main looper. */
public class TGThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();
    /**
     * getMainHandler creates it under the class lock the first time it is needed.
     */
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void executeDelay(Runnable runnable, long delayMillis) {
        // The scheduler only waits out the delay and then passes the task to POOL, so the task
        // itself runs on a pool thread.
        SCHEDULER.schedule(() -> POOL.execute(runnable), delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void executeOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the task runs synchronously and finishes before this call
            // returns; from other threads, tasks are queued and run in the order they were posted.
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static void executeOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }
}
