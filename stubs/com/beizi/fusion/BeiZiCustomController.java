/* Stand-in for the BeiZi ad SDK: the app's privacy switches. */
package com.beizi.fusion;

public abstract class BeiZiCustomController {
    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUseGaid() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }
}
