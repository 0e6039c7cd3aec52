/*
 * Implements a UI-thread timeout. executeOnUiThreadDelayed resets the status and schedules a
 * check. If setSuccess has not been called by the time the check runs, the status becomes failed
 * and the listener fires once.
 */
package com.tg.appcommon.android;

import com.brirolin.base.toolkit.TGThreadPool;

public class OnUiThreadDelayedStatusHelper {
    public static final int STATUS_INIT = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    public int status = STATUS_INIT;

    public void init() {
        this.status = STATUS_INIT;
    }

    public void setSuccess() {
        this.status = STATUS_SUCCESS;
    }

    public boolean isFaild() {
        return status == STATUS_FAILED;
    }

    /**
     * Each call schedules its own check without cancelling earlier ones, and all checks share this
     * status field. An earlier pending check can therefore also fire after a re-init. delaye is
     * passed to TGThreadPool as the delay.
     */
    public void executeOnUiThreadDelayed(final OnDelayedStatusListener onDelayedListener, long delaye) {
        init();
        TGThreadPool.executeOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the INIT state triggers failure; success or an earlier failure leaves the
                // listener uncalled.
                if (status == STATUS_INIT) {
                    status = STATUS_FAILED;
                    if (onDelayedListener != null) {
                        onDelayedListener.doDelayedOnUiThread();
                    }
                }
            }
        }, delaye);
    }

    public interface OnDelayedStatusListener {
        void doDelayedOnUiThread();
    }
}
