/* Stand-in for the TopOn (Anythink) ad SDK: base of a mediated network's set-up. */
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATInitMediation {
    public abstract String getNetworkName();

    public abstract String getNetworkVersion();

    public abstract void initSDK(Context context, Map<String, Object> serverExtras, MediationInitCallback callback);

    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return true;
    }
}
