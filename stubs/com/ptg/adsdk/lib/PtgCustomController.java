/* Stand-in for the PTG ad SDK: the app's privacy switches and device ids. */
package com.ptg.adsdk.lib;

public abstract class PtgCustomController {
    public String getDevOaid() {
        return null;
    }
}
