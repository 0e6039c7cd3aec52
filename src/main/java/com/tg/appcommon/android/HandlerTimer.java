/*
 * Runs onTimer on a Handler's thread once or repeatedly. start posts the runnable after the
 * interval, run reposts itself while repeating is true, and stop clears that flag and removes
 * pending posts. With a null handler nothing is scheduled.
 */
package com.tg.appcommon.android;

import android.os.Handler;

public abstract class HandlerTimer implements Runnable {
    protected Handler mHandler;
    public long interval;
    public boolean repeating;


    public HandlerTimer(Handler handler) {
        mHandler = handler;

    }


    @Override
    public final void run() {
        if (null != mHandler) {
            // Removes any other queued copy, so each tick leaves at most one next run pending.
            mHandler.removeCallbacks(this);
        }
        try {
            // Exceptions from onTimer are printed and swallowed, so a failing tick does not end
            // repetition.
            onTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked after onTimer, so calling stop inside onTimer prevents the repost.
        if (null != mHandler && repeating) {
            mHandler.postDelayed(this, interval);
        }
    }

      public final void start(long ms, boolean repeat) {

        interval = ms;
        repeating = repeat;

        if (null != mHandler) {
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, interval);
        }
    }

    public abstract void onTimer();

    public void stop() {
        repeating = false;
        if (null != mHandler) {
            mHandler.removeCallbacks(this);
        }
    }
}
