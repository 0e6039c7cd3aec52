/*
 * Holds the names in a HashSet so each check is a single hash lookup.
 */
package com.appbase.custom.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The functions that the app's web pages may call on the app (see WebViewHelper). */
public class JsCallFunName {
    /**
     * Matching is exact and case-sensitive, so a name works only once it is spelled here exactly.
     */
    private static final Set<String> FUNCTIONS = new HashSet<>(Arrays.asList(
            "closeWebview", "deviceReset", "funcImplemented", "getUserInfo", "goToAppPage", "inAppPurchase",
            "openPageInBrowser", "openWeChatMiniProgram", "openWebview", "setBackButton", "setCloseButton",
            "setContentFullScreen", "setNavigationBar", "setTitle", "shareText", "throughAppNavigatePurchase",
            "unregistration", "updateBackBtnWhite", "updateStatusBarBackgroundColor", "updateStatusBarTextWhite",
            "updateToolBarBackgroundColor", "updateToolBarTextColor", "wechatPay", "wxShare"));

    /**
     * Null gives false and surrounding spaces are trimmed: " setTitle " matches, but "SetTitle"
     * does not.
     */
    public static boolean isJsFun(String name) {
        return name != null && FUNCTIONS.contains(name.trim());
    }
}
