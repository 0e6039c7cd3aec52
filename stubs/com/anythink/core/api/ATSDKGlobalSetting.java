/* Stand-in for the TopOn (Anythink) ad SDK: global settings. */
package com.anythink.core.api;

public class ATSDKGlobalSetting {
    private static boolean muted;

    public static void setAdMuted(boolean mute) {
        muted = mute;
    }
}
