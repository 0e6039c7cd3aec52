/* Stand-in for the GY one-click sign-in SDK: what a pre-login found out about the SIM. */
package com.g.gysdk;

public class GyPreloginResult {
    public String getOperator() {
        return "";
    }

    public String getPrivacyName() {
        return "";
    }

    public String getPrivacyUrl() {
        return "";
    }
}
