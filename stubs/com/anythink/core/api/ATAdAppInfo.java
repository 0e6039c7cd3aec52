/* Stand-in for the TopOn (Anythink) ad SDK: the app an app ad offers; the stand-in offers none. */
package com.anythink.core.api;

public class ATAdAppInfo {
    public String getAppPackageName() {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public String getFunctionUrl() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public String getPublisher() {
        return null;
    }

    public String getAppPermissonUrl() {
        return null;
    }

    public String getAppPrivacyUrl() {
        return null;
    }

    public String getDownloadCount() {
        return null;
    }

    public long getAppSize() {
        return 0;
    }
}
