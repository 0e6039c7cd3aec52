package com.tg.app.activity.device.ui.cameraview;

import com.brirolin.base.toolkit.TGThreadPool;

/**
 * The two timed steps of playback on the main thread: the time ruler's auto-scroll, and the jump
 * to the next recorded part. Posting a step again replaces the one pending.
 */
public class PlaybackRunnableHelper {
    public interface RunnableListener {
        void autoScrollFunc();

        void timeRuleJumpNextFunc();
    }

    private RunnableListener runnableListener;
    private final Runnable autoScrollRunnable = () -> {
        if (runnableListener != null) {
            runnableListener.autoScrollFunc();
        }
    };
    private final Runnable timeRuleViewJumpNextRunnable = () -> {
        if (runnableListener != null) {
            runnableListener.timeRuleJumpNextFunc();
        }
    };

    public void setRunnableListener(RunnableListener listener) {
        runnableListener = listener;
    }

    public void postDelayedForAutoScrollRunnable(long delayMillis) {
        removeAutoScrollRunnable();
        TGThreadPool.getMainHandler().postDelayed(autoScrollRunnable, delayMillis);
    }

    public void removeAutoScrollRunnable() {
        TGThreadPool.getMainHandler().removeCallbacks(autoScrollRunnable);
    }

    public void postDelayedForTimeRuleViewJumpNextRunnable(long delayMillis) {
        removeTimeRuleViewJumpNextRunnable();
        TGThreadPool.getMainHandler().postDelayed(timeRuleViewJumpNextRunnable, delayMillis);
    }

    public void removeTimeRuleViewJumpNextRunnable() {
        TGThreadPool.getMainHandler().removeCallbacks(timeRuleViewJumpNextRunnable);
    }
}
