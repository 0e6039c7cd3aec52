/* Stand-in for the TopOn (Anythink) ad SDK: result of a mediated network's set-up. */
package com.anythink.core.api;

public interface MediationInitCallback {
    void onSuccess();

    void onFail(String errorMsg);
}
