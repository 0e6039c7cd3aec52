/* Stand-in for the BeiZi ad SDK: the app a native app ad offers. */
package com.beizi.fusion.model;

public interface UnifiedAdDownloadAppInfo {
    String getAppName();

    String getAppIntro();

    String getAppVersion();

    String getAppDeveloper();

    String getAppPermission();

    String getAppPrivacy();
}
