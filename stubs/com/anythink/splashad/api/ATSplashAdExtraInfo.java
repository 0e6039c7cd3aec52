/* Stand-in for the TopOn (Anythink) ad SDK: how a splash ad was dismissed. */
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    private final boolean skipped;

    public ATSplashAdExtraInfo(boolean skipped) {
        this.skipped = skipped;
    }

    public boolean isSkipped() {
        return skipped;
    }

    @Override
    public String toString() {
        return "ATSplashAdExtraInfo(skipped=" + skipped + ")";
    }
}
