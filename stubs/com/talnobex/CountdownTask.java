/* Stand-in for the iQiyi ad SDK's count-down task: counts down by the second, can pause and resume where it stood. */
package com.talnobex;

import android.os.CountDownTimer;

public abstract class CountdownTask {
    private long remaining;
    private CountDownTimer timer;
    private boolean paused;

    public CountdownTask(long millis) {
        remaining = millis;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start() {
        timer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remaining = millisUntilFinished;
                CountdownTask.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                remaining = 0;
                CountdownTask.this.onFinish();
            }
        }.start();
    }

    public void pause() {
        if (timer != null && !paused) {
            timer.cancel();
            paused = true;
        }
    }

    /** Goes on only when paused. */
    public void resume() {
        if (paused) {
            paused = false;
            start();
        }
    }
}
