package com.brirolin.module.camera.reconnection;

/** Decides whether a camera connection that failed or dropped is tried again. */
public abstract class ReconnectionStrategy {
    public interface Callback {
        void onRetry();

        void onNoMoreRetry();
    }

    private volatile boolean enable = true;
    private Callback callback;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The connection is up: the next failure starts a new round. */
    public abstract void onConnected();

    /** Whether the connection that just failed may be tried again. */
    protected abstract boolean shouldRetry();

    /** Returns true when a reconnect is to be made now; tells the callback either way. */
    public boolean onDisconnected() {
        if (!enable) {
            return false;
        }
        boolean retry = shouldRetry();
        if (callback != null) {
            if (retry) {
                callback.onRetry();
            } else {
                callback.onNoMoreRetry();
            }
        }
        return retry;
    }
}
