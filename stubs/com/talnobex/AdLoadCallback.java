/* Stand-in for the iQiyi ad SDK's overlay load: waits for the welfare overlay's images and shows it once both have loaded. */
package com.talnobex;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class AdLoadCallback implements Runnable {
    private final WelfareOverlayView overlay;

    public AdLoadCallback(WelfareOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        try {
            if (WelfareOverlayView.getPendingLatch(overlay).await(5, TimeUnit.SECONDS)) {
                new Handler(Looper.getMainLooper()).post(() -> WelfareOverlayView.show(overlay));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
