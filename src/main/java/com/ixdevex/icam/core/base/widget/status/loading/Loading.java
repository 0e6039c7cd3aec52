package com.ixdevex.icam.core.base.widget.status.loading;

/**
 * A loading indicator that appears after a delay and, once shown, stays for a minimum time.
 */
public interface Loading {

    void showLoading(String message, long delayMs);

    void hideLoading(long showTimeMs);

    boolean isLoadingShowing();
}
