/* Stand-in for the iQiyi ad SDK's task runner: runs load tasks off the main thread. */
package com.talnobex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdTaskManager {
    private static final AdTaskManager INSTANCE = new AdTaskManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AdTaskManager getInstance() {
        return INSTANCE;
    }

    public void loadAd(Runnable task) {
        executor.execute(task);
    }
}
