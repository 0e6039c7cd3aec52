/*
 * Sets up a host-supplied WebView for in-app web pages, loads a start URL that carries the stored
 * login token, and routes navigation and page script calls back into the app. The host must first
 * call setWebView, setWebUrl, setContext and the listener setters. initWeb then installs a chrome
 * client for titles and file picking and a view client that hands payment schemes, intent links
 * and downloads to other apps. It also exposes JsBridge to page script as the "android" object.
 * Flags such as onPapayPage, payRedirect, titleSet and uninstallWechat are written by these
 * clients and the bridge, then read by later page events or by the host through getters;
 * removeView tears everything down.
 */
package com.tg.message.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbase.custom.R;
import com.appbase.custom.config.JsCallFunName;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.bean.DeviceSettingsInfo;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewItemHelper {
    public static final String TAG = "WebViewHelper";
    /**
     * openImagePicker starts the pick activity with this request code, so a host activity result
     * carrying it belongs to the pending file chooser and should go to seleteH5File.
     */
    public static final int REQUEST_CODE_PICK_FILE = 10;
    public final String alipayScheme = "alipays://platformapi/startApp?";
    /**
     * Set to null by removeView, after which removeView returns false and any other use of the
     * helper would fail.
     */
    public WebView webView;
    /**
     * Holds the raw start URL until initWeb rewrites it with the token and query parameters;
     * clearHistoryIfRedirect later compares each navigated URL against this rewritten value.
     */
    public String webUrl;
    /**
     * Set once a weixin-scheme link is clicked without that app installed; from then on
     * onPageFinished stops tracking the wechatPayUrl page and clears history on every finished
     * page.
     */
    public boolean uninstallWechat = false;
    /**
     * Filled from the redirect_url query parameter when a wechatPayUrl page is intercepted; the
     * host reads it through getRedirecUrl.
     */
    public String redirectUrl = "";
    /**
     * Becomes true once page script sets the title through the bridge, and after that the page's
     * own title no longer overwrites it in setTitleIfValid.
     */
    public boolean titleSet = false;
    /**
     * Set when a navigated URL contains service/pay_redirect and reset when clearHistoryIfRedirect
     * sees a return to the start page, so the host can ask whether a payment redirect is still
     * pending.
     */
    public boolean payRedirect = false;
    public TextView tvTitle;
    public Activity activity;
    /**
     * Last URL reported by onPageFinished, or empty before the first page finishes.
     */
    protected String currentUrl = "";
    /**
     * Pending file chooser callback kept between openImagePicker and the activity result; it is
     * raw-typed because both the Uri and the Uri[] callback forms pass through here.
     */
    public ValueCallback valueCallback;
    public OnWebViewClickListener webViewClickListener;
    protected DeviceSettingsInfo info;

    /**
     * Walks the whole installed package list looking for the LINE package name. Returns false if
     * there is no package manager, no match, or if the lookup throws; the exception is only
     * logged.
     */
    public boolean checkLineInstalled() {
        PackageManager manager = activity.getPackageManager();
        if (manager == null) {
            return false;
        }
        final String linePkg = "jp.naver.line.android";
        try {
            List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
            if (packageInfos != null) {
                for (PackageInfo packageInfo : packageInfos) {
                    if (TextUtils.equals(linePkg, packageInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            TGLog.i(TAG, "checkLineInstalled: e = " + e);
        }
        return false;
    }

    public static class StringPair {
        public String first;
        public String second;
    }

    /**
     * Shape of the JSON value returned by the script in requestPayScript: errcode 0 means success,
     * and openlink is the app link to launch.
     */
    public static class SignPay {
        public int errcode;
        public String openlink;
    }

    public final String weixinScheme = "weixin://";
    public final String lineScheme = "line://app";
    public final String wechatPayUrl = "https://payapp.weixin.qq.com/papay";
    public final String alipayGatewayUrl = "https://openapi.alipay.com/gateway";
    public final String payssionDomain = "www.payssion.com";
    public final String intentScheme = "intent://";
    /**
     * True while the most recently finished page was a wechatPayUrl page, so a second consecutive
     * finish on such a page can be detected.
     */
    public boolean onPapayPage = false;

    /**
     * Keeps the page background opaque; use the three-argument form for a transparent WebView.
     */
    public void initWeb(final boolean setWebChromeClient, final boolean setWebViewClient) {
        initWeb(setWebChromeClient, setWebViewClient, false);
    }

    /**
     * Nothing is configured or loaded when webUrl is empty, so setWebUrl must be called first. The
     * bridge is built from the activity and click listener present at this moment, so setContext
     * and setOnWebViewClickListener must also come before this call.
     */
    public void initWeb(final boolean setWebChromeClient, final boolean setWebViewClient, boolean isTransparent) {
        if (StringUtils.isEmpty(webUrl)) {
            return;
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        // Every load goes to the network and ignores cached copies.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Pins text at 100% so the system font-size setting does not rescale page layouts.
        webSetting.setTextZoom(100);
        // dom storage api
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Turns off remote debugging of page contents for every WebView in the process, not just
        // this one.
        WebView.setWebContentsDebuggingEnabled(false);

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Hardware layer by default; the transparent branch near the end switches this to a
        // software layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Lets an HTTPS page load some HTTP subresources instead of blocking all of them.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are off by default for a WebView on recent platform versions, so
        // they are enabled explicitly here.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        if (setWebChromeClient) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    TGLog.d(TAG, "onReceivedTitle : title = " + title);
                    if (!StringUtils.isEmpty(title) && tvTitle != null) {
                        tvTitle.setText(title);
                    }
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    openImagePicker(filePathCallback);
                    return true;
                }

                // These two openFileChooser overloads are not part of the public WebChromeClient
                // API, so they carry no @Override; they route older callback styles to the same
                // picker.
                public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                    openImagePicker(valueCallback);
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    openImagePicker(valueCallback);
                }
            });
        }
        if (setWebViewClient) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!uninstallWechat) {
                        super.onPageFinished(view, url);
                        if (url.toLowerCase().contains(wechatPayUrl.toLowerCase())) {
                            if (onPapayPage) {
                                // second jump
                                requestPayScript();
                            }
                            onPapayPage = true;
                        } else {
                            onPapayPage = false;
                        }

                    }
                    // TGLog takes printf-style arguments here; %d receives a boolean.
                    TGLog.i(TAG, "onPageFinished isUninstallWechat = %d, url  :%s，" +
                            " title = %s", uninstallWechat, url, view.getTitle());

                    // After a missing-app bounce, history is wiped so the back button does not
                    // return to the failed pay page.
                    if (uninstallWechat) {
                        view.clearHistory();
                    }
                    clearHistoryIfRedirect(url);

                    TGLog.i(TAG, "onPageFinished url  :%s，" +
                            " title = %s", url, view.getTitle());

                    String title = view.getTitle();
                    currentUrl = url;
                    // The title is captured now but applied one second later on the UI thread,
                    // which gives page script time to call setTitle and set titleSet first.
                    TGThreadPool.executeOnUiThreadDelayed(() ->
                            setTitleIfValid(title), 1 * 1000);
                    if (url.toLowerCase().startsWith("intent://")) {
                        handleIntentUrl(view, url);
                    }
                    TGLog.i(TAG, "onPageFinished url end");
                }

                // Skips empty titles and about:blank, which appear while a page is blank or being
                // torn down, and never overrides a title that page script has already set.
                public final void setTitleIfValid(String title) {
                    if (tvTitle != null) {
                        if (TextUtils.isEmpty(title) ||
                                StringUtils.equalsIgnoreCase("about:blank", title)) {
                            return;
                        }
                        if (!WebViewItemHelper.this.titleSet) {
                            TGLog.i(TAG, "===== title = %s", title);
                            tvTitle.setText(title);
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    TGLog.i(TAG, "url  :%s", url);
                    // Runs before any branch, so a return to the start page clears history even
                    // when that URL is later handed off.
                    clearHistoryIfRedirect(url);
                    // The match is case-sensitive, unlike the scheme checks below, which
                    // lower-case both sides.
                    if (url.contains("service/pay_redirect")) {
                        payRedirect = true;
                        TGLog.i(TAG, "isPayRedirectUrl " + "1");
                    }
                    // Matching uses contains rather than startsWith, so a URL that merely embeds
                    // one of these schemes, such as in a query parameter, also takes this path.
                    if (url.toLowerCase().contains(alipayScheme.toLowerCase()) ||
                            url.toLowerCase().contains(weixinScheme.toLowerCase())) {
                        if (url.toLowerCase().contains(alipayScheme.toLowerCase())) {
                            // With the payment app absent, a toast is shown and the navigation is
                            // cancelled by returning true.
                            if (!AppUtil.checkAliPayInstalled(TGApplicationBase.getApplicationContext())) {
                                TGToast.showToast(R.string.uninstall_alipay);
                                return true;
                            }
                        }
                        if (url.toLowerCase().contains(weixinScheme.toLowerCase())) {
                            // Besides showing the toast and going back, this sets uninstallWechat,
                            // which changes later onPageFinished behaviour.
                            if (!AppUtil.checkWeiXinInstalled(TGApplicationBase.getApplicationContext())) {
                                TGToast.showToast(R.string.uninstall_wechat);
                                uninstallWechat = true;
                                view.goBack();
                                return false;
                            }
                        }
                        // The link is handed to an external app through openUrl and the WebView
                        // steps back to the page that raised it.
                        openUrl(url);
                        view.goBack();
                        TGLog.i(TAG, "iview.goBack()");
                        return false;
                    }

                    // isBlockedUrl returns false for every URL, so this branch, including the
                    // line-scheme install check, is never entered.
                    if (isBlockedUrl(url)) {
                        if (url.toLowerCase().contains(lineScheme)) {
                            if (!checkLineInstalled()) {
                                view.goBack();
                                showToast(activity, R.string.line_app_not_installed);
                                return false;
                            }
                        }
                        openUrl(url);
                        view.goBack();
                        TGLog.i(TAG, "iview.goBack()");
                        return false;
                    }
                    // The original load is cancelled by returning true and re-issued with a
                    // Referer header, and the page's redirect_url query value is kept in
                    // redirectUrl for the host.
                    if (url.toLowerCase().contains(wechatPayUrl.toLowerCase())) {
                        Map<String, String> header = new HashMap<>();
                        header.put("Referer", "http://norrator.com");
                        Uri uri = Uri.parse(url);
                        WebViewItemHelper.this.redirectUrl = uri.getQueryParameter("redirect_url");
                        webView.loadUrl(url, header);
                        return true;
                    } else if (StringUtils.isDownloadUrl(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (activity != null) {
                            activity.startActivity(intent);
                        }
                        return false;
                    } else if (url.toLowerCase().startsWith("intent://")) {
                        return handleIntentUrl(view, url);
                    } else {
                        TGLog.i(TAG, "url =  :%s", url);
                        // All other URLs get the default behaviour and load inside this WebView.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            });
        }
        // The stored token is read fresh on every initWeb call and only its presence, not its
        // value, is logged.
        String pre_token = PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "pre_token");
        TGLog.i(TAG, "web token :" + (StringUtils.isEmpty(pre_token) ? "empty" : "set"));
        // The bridge copies the current activity and click listener into its own fields, so later
        // calls to setContext or setOnWebViewClickListener do not reach it.
        webView.addJavascriptInterface(new JsBridge(activity, webViewClickListener), "android");

        String language = LanguageUtils.getLanguage(null);
        HttpConfigurations.getInstance().setLanguage(language);
        // The language is set on the shared HTTP configuration before the builder runs, so
        // builderWithQueryParameter can add it along with the token.
        Uri.Builder builder = HttpConfigurations.getInstance().builderWithQueryParameter(webUrl, pre_token);

        webUrl = builder.toString();
        // This value replaces the one from the line above; uriBuilderToString moves any fragment
        // in front of the query string.
        webUrl = uriBuilderToString(builder);
        webUrl = webUrl.replace("//", "/");
        webUrl = webUrl.replace("https:/", "https://");
        webUrl = webUrl.replace("http:/", "http://");

        // The transparent mode clears the background and switches to a software layer, overriding
        // the hardware layer set above.
        if (isTransparent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        webView.loadUrl(webUrl);
        TGLog.i(TAG, "mWebUrl : " + Uri.parse(webUrl).getHost() + Uri.parse(webUrl).getPath());
    }

    /**
     * Does nothing for a null context. The positive button has no listener, so it only dismisses
     * the dialog.
     */
    public static void showNoticeDialog(Context context, int resId) {
        if (context != null) {
            new TGAlertDialog(context)
                    .builder()
                    .setTitle(R.string.dialog_notice)
                    .setMessage(resId)
                    .setPositiveButton(R.string.message_filter_submit, null)
                    .show();
        }
    }

    /**
     * Despite its name, this shows a notice dialog rather than a toast, posted to the UI thread
     * after 500 ms so it appears after the goBack that precedes it.
     */
    public void showToast(Context context, int resId) {
        TGThreadPool.executeOnUiThreadDelayed(() -> showNoticeDialog(context, resId), 500L);
    }

    public static void doNothing() {
    }

    /**
     * Moves a fragment ahead of the query so hash-routed pages see the parameters. For example,
     * h/p?t=1#/home has fragment /home; removing #/home leaves h/p?t=1, and replacing ? gives
     * h/p#/home?t=1. If the fragment holds its own query, such as #/a?x=2, the result is
     * h/p#/a?x=2&t=1.
     */
    public String uriBuilderToString(Uri.Builder uriBuilder) {
        Uri uri = uriBuilder.build();
        String encodeUrlStr = uri.toString();
        String fragmentStr = uri.getEncodedFragment();
        if (!TextUtils.isEmpty(fragmentStr)) {
            fragmentStr = "#" + fragmentStr;
            encodeUrlStr = encodeUrlStr.replace(fragmentStr, "");
            // String.replace substitutes every "?" in the remaining text, not only the first.
            encodeUrlStr = encodeUrlStr.replace("?", fragmentStr.contains("?") ? fragmentStr + "&" : fragmentStr + "?");
        }

        return encodeUrlStr;
    }

    /**
     * Uses startActivityForResult with request code 100, so the host activity sees a result when
     * the external app returns. Nothing happens when no activity is set.
     */
    public final void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri parseUrl = Uri.parse(url);
        intent.setData(parseUrl);
        if (activity != null) {
            activity.startActivityForResult(intent, 100);
        }
    }

    /**
     * evaluateJavascript hands back the script's value encoded as JSON, and handlePayResult parses
     * it as a SignPay.
     */
    public final void requestPayScript() {
        webView.evaluateJavascript("javascript:(function() { return server.content; })();",
                this::handlePayResult
        );

    }

    /**
     * A WebView file chooser callback must be answered exactly once. Without read-media
     * permission, the listener is told false, a permission request is started, and the callback is
     * answered with null so that a later chooser can open; the user has to trigger the picker
     * again after granting.
     */
    public final void openImagePicker(ValueCallback valueCallback) {
        TGLog.i(TAG, "webveiw valueCallback: " + valueCallback);
        if (!XXPermissions.isGranted(activity, Permission.READ_MEDIA_IMAGES)) {
            String msg = ResourcesUtil.getString(R.string.no_storage_permission_to_finish);
            String permStr = ResourcesUtil.getString(R.string.enable_permission_storage);
            if (permissionListener != null) {
                permissionListener.onPermission(false);
            }
            new PermissionUtil(activity).checkPermissionFirst(() -> doNothing(), msg, permStr, new String[]{Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO});
            // Answering with null cancels this chooser so the WebView does not stay blocked
            // waiting for a file.
            valueCallback.onReceiveValue(null);
            TGLog.i(TAG, "webveiw getfile: no permission");
            return;
        } else {
            if (permissionListener != null) {
                permissionListener.onPermission(true);
            }
        }

        // The callback is kept only once permission is granted, so the later activity result can
        // be delivered to it.
        this.valueCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*,video/mp4");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        TGLog.i(TAG, "startActivityForResult");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
    }

    /**
     * Acts only when errcode is 0 and openlink is non-empty. Each matching scheme is launched if
     * its app is installed and a toast is shown otherwise, and the WebView then goes back in
     * either case.
     */
    public final void handlePayResult(String value) {
        TGLog.i(TAG, "evaluateJavascript:" + value);
        SignPay signPay = JSON.parseObject(value, SignPay.class);
        if (signPay != null && signPay.errcode == 0) {
            if (!TextUtils.isEmpty(signPay.openlink)) {
                if (signPay.openlink.contains(alipayScheme)) {
                    if (!AppUtil.checkAliPayInstalled(TGApplicationBase.getApplicationContext())) {
                        TGToast.showToast(R.string.uninstall_alipay);
                    } else {
                        openUrl(signPay.openlink);
                    }
                }
                if (signPay.openlink.contains(weixinScheme)) {
                    if (!AppUtil.checkWeiXinInstalled(TGApplicationBase.getApplicationContext())) {
                        TGToast.showToast(R.string.uninstall_wechat);
                    } else {
                        openUrl(signPay.openlink);
                    }
                }
                // The go-back runs whenever openlink is present, even if no scheme matched or no
                // app was launched.
                webView.goBack();
            }
        }
    }

    /**
     * Tries several targets in order: the raw URI as an ACTION_VIEW, then the parsed intent, then
     * its browser_fallback_url, then a store page for its package. It returns true at the first
     * parsed-intent step that succeeds, and false if none apply or parsing throws.
     */
    public final boolean handleIntentUrl(WebView view, String url) {
        TGLog.d(TAG, "intentSchme url = " + url);
        Uri uri = Uri.parse(url);
        PackageManager packageManager = TGApplicationBase.getApplicationContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        // This first attempt does not end the method, so the parsed-intent steps below can still
        // launch a second activity.
        if (intent.resolveActivity(packageManager) != null) {
            activity.startActivity(intent);
        }
        if (url.startsWith("intent:")) {
            try {
                // URI_INTENT_SCHEME reads the action, package, extras and fallback URL encoded
                // after #Intent; in the text of the link.
                Intent intentUrl = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intentUrl.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector while adding the browsable category means
                // the page can only reach activities that accept browsable links, not a component
                // it names directly.
                intentUrl.setComponent(null);
                intentUrl.setSelector(null);
                if (intentUrl.resolveActivity(packageManager) != null) {
                    TGLog.d(TAG, "startActivity intentSchme url = " + url);
                    activity.startActivity(intentUrl);
                    return true;
                }
                // When no app handles the intent, the page-supplied fallback URL is loaded inside
                // this WebView instead.
                String fallbackUrl = intentUrl.getStringExtra("browser_fallback_url");
                if (fallbackUrl != null) {
                    view.loadUrl(fallbackUrl);
                    return true;
                }
                // A missing package gives the text null in the store query.
                Intent marketIntent = new Intent(
                        Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + intentUrl.getPackage()));
                if (marketIntent.resolveActivity(packageManager) != null) {
                    activity.startActivity(marketIntent);
                    return true;
                }
            } catch (URISyntaxException e) {
                // Parse failures are only logged, and the method then returns false.
                Log.e("Payssion", "e:" + e.getMessage());
            }
        }

        // Returned when nothing was started, so the WebView loads the URL itself.
        return false;
    }

    /**
     * Clears back history when the navigated URL, with its query removed, is a prefix part of the
     * start URL, which marks a return to the start page and also resets payRedirect. For example,
     * s/pay?r=1 against webUrl s/pay?token=x clears history, but not when the URL contains
     * payssionDomain.
     */
    public final void clearHistoryIfRedirect(String url) {
        int idindex = url.indexOf("?");
        String page = "";
        // indexOf must be greater than 0, so a URL without a query leaves page empty and never
        // matches.
        if (idindex > 0) {
            page = url.substring(0, idindex);
        }
        idindex = webUrl.indexOf("?");
        String webUrlPage = "";
        if (idindex > 0) {
            webUrlPage = webUrl.substring(0, idindex);
        }
        // contains on the full page string means any shorter path that prefixes the start page
        // also counts as a match.
        if (!StringUtils.isEmpty(webUrlPage) && !StringUtils.isEmpty(page)
                && webUrlPage.contains(page) && !url.toLowerCase().contains(payssionDomain.toLowerCase())) {
            TGLog.d(TAG, "clearHistory");
            if (webView != null) {
                webView.clearHistory();
            }
            payRedirect = false;
        }
    }

    /**
     * Used by the bridge's closeWebview call in place of finishing the activity.
     */
    public interface OnWebViewClickListener {
        void closeWebview();
    }

    public class JsBridge {
        public Activity activity;
        public OnWebViewClickListener clickListener;

        public JsBridge(final Activity activity, final OnWebViewClickListener clickListener) {
            this.activity = activity;
            this.clickListener = clickListener;
        }

        public static void handleVisibility(String param) {
            JSONObject jsonObject = JSON.parseObject(param);
            boolean visible = jsonObject.getBooleanValue("visible");
        }

        public static void handlePayType(String param) {

            JSONObject jsonObject = JSON.parseObject(param);
            String payType = jsonObject.getString("payType");
            TGLog.i(TAG, "payType = " + payType);
            if (StringUtils.equals(payType, "AliPay")) {
                JSONObject urlObject = jsonObject.getObject("url", JSONObject.class);
                if (urlObject != null) {
                    String url = urlObject.getString("url");
                    TGLog.i(TAG, "url = " + url);
                    if (!StringUtils.isEmpty(url)) {
                    }
                }
            }
        }

        /**
         * Expects a JSON object with funcName, callback and param; empty input, a null parse
         * result or a missing funcName returns null to the page.
         */
        @JavascriptInterface
        public String jsCallFunc(final String params) {
            TGLog.i(TAG, "params = " + params);
            if (StringUtils.isEmpty(params)) {
                return null;
            }

            JSONObject jsonObject = JSON.parseObject(params);
            if (jsonObject == null) {
                return null;
            }
            String func = jsonObject.getString("funcName");
            if (StringUtils.isEmpty(func)) {
                return null;
            }

            // param is read as a string, so nested JSON is handed on as text and parsed again by
            // the handler.
            return dispatchFunc(func, jsonObject.getString("callback"), jsonObject.getString("param"));
        }

        /**
         * Most names are matched without regard to case, but unregistration, wxShare, shareText,
         * getUserInfo and deviceReset must match exactly. It returns "1" or "0" for
         * funcImplemented, an empty string for getUserInfo, and null for everything else,
         * including unknown names.
         */
        public final String dispatchFunc(String func, String callback, String param) {
            TGLog.i(TAG, "func = " + func + ", param = " + param);

            // Lets page script ask whether a given function name is supported before calling it.
            if (StringUtils.equalsIgnoreCase("funcImplemented", func)) {
                return JsCallFunName.isJsFun(param) ? "1" : "0";
            } else if (StringUtils.equalsIgnoreCase("inAppPurchase", func)) {
                JSONObject jsonObject = JSON.parseObject(param);
                String payType = jsonObject.getString("pay_type");
                if (StringUtils.equalsIgnoreCase(payType, "GooglePay") && GoogleUtils.isGoogleChannel()) {
                    jsonObject.getString("merchant_number");
                    String contractPlanId = jsonObject.getString("contract_plan_id");
                    if (!StringUtils.isEmpty(contractPlanId) && contractPlanId.contains("|")) {
                        // split takes a regular expression, so the pipe must be escaped. For
                        // example, p1|u9 gives p1 and u9.
                        String[] planParts = contractPlanId.split("\\|");
                        String planId = planParts[0];
                        String uid = planParts[1];
                    }
                } else {
                    TGLog.i(TAG, "payType = " + payType);
                }
            } else if (StringUtils.equalsIgnoreCase("openWeChatMiniProgram", func) ||
                    StringUtils.equalsIgnoreCase("wechatPay", func)) {

            } else if (StringUtils.equalsIgnoreCase("throughAppNavigatePurchase", func)) {
                // Runs on a worker thread rather than the UI thread, since the handler only parses
                // and logs.
                TGThreadPool.execute(() -> handlePayType(param));

            } else if (StringUtils.equalsIgnoreCase("openPageInBrowser", func)) {
                TGThreadPool.executeOnUiThread(() -> openInBrowser(param));

            } else if (StringUtils.equalsIgnoreCase("openWebview", func)) {
                TGThreadPool.executeOnUiThread(() -> openWebPopWindow(param));
            } else if (StringUtils.equalsIgnoreCase("setBackButton", func) ||
                    StringUtils.equalsIgnoreCase("setCloseButton", func)) {
                TGThreadPool.executeOnUiThread(() -> handleVisibility(param));
            } else if ("unregistration".equals(func)) {
                // runOnUiThread is needed because this bridge method runs on the WebView's
                // background thread.
                activity.runOnUiThread(() -> clearLoginAndFinish());
            } else if ("setTitle".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> applyTitle(param));
            } else if ("wxShare".equals(func)) {
                TGLog.d(TAG, "wxShare param = " + param);
            } else if ("shareText".equals(func)) {
                activity.runOnUiThread(() -> shareText(param));
            } else if ("closeWebview".equalsIgnoreCase(func)) {
                TGLog.d(TAG, "closeWebview");
                // A registered listener takes over closing; without one, the activity finishes
                // with result code 1.
                if (clickListener != null) {
                    clickListener.closeWebview();
                } else {
                    activity.runOnUiThread(() -> finishWithResult());
                }
            } else if ("getUserInfo".equals(func)) {
                // The only branch that returns a non-null value besides funcImplemented; the page
                // always receives an empty string.
                return "";
            }else if ("deviceReset".equals(func)) {

            } else if ("updateStatusBarBackgroundColor".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> applyStatusBarColor(param));
            } else if ("updateStatusBarTextWhite".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> applyStatusBarTextWhite(param));
            } else if ("updateToolBarBackgroundColor".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> applyToolBarBackgroundColor(param));
            } else if ("updateToolBarTextColor".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> applyToolBarTextColor(param));
            } else if ("updateBackBtnWhite".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> applyBackBtnColor(param));
            } else if ("setContentFullScreen".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> applyContentFullScreen(param));
            } else if ("setNavigationBar".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> applyNavigationBar(param));
            }

            return null;
        }

        /**
         * Opens the add-device home page and then finishes the current activity, unless it is
         * already finishing.
         */
        @JavascriptInterface
        public void jumpDeviceList() {
            TGLog.i(TAG, "jumpDeviceList");
            if (!activity.isFinishing()) {
                TGBusiness.getAppModule().gotoAddDeviceHomePage(activity);
                activity.finish();
            }
        }

        @JavascriptInterface
        public void jumpAddDevice() {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }

        /**
         * autoCloseCurrentWebview is false when the key is absent, because getBooleanValue
         * defaults to false.
         */
        public final void openWebPopWindow(String param) {
            final JSONObject jsonObject = JSON.parseObject(param);
            boolean autoCloseCurrentWebview = jsonObject.getBooleanValue("autoCloseCurrentWebview");
            String url = jsonObject.getString("url");
            TGBusiness.getAppModule().showWebPopWindow(activity, autoCloseCurrentWebview, url);
        }

        /**
         * Empty or missing URLs are ignored.
         */
        public final void openInBrowser(String param) {
            final JSONObject jsonObject = JSON.parseObject(param);
            String url = jsonObject.getString("url");
            if (!StringUtils.isEmpty(url)) {
                AbAppUtil.openServeByBrowser(activity, url);
            }
        }

        /**
         * Malformed or null JSON returns silently; title is optional, but text is required for
         * anything to be shared.
         */
        public final void shareText(String param) {
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(param);
                if (jsonObject == null) {
                    return;
                }
            } catch (Throwable e) {
                return;
            }

            String title = "";
            String text = "";
            if (jsonObject.containsKey("title")) {
                title = jsonObject.getString("title");
            }
            if (jsonObject.containsKey("text")) {
                text = jsonObject.getString("text");
            }

            if (!TextUtils.isEmpty(text)) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                if (!TextUtils.isEmpty(title)) {
                    shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setType("text/plain");

                // createChooser with a null title shows the system chooser with its default
                // heading.
                Intent sendIntent = Intent.createChooser(shareIntent, null);
                activity.startActivity(sendIntent);
            }
        }

        /**
         * Finishes the activity and then clears the auto-login flags and the stored user name and
         * password, so the next launch does not sign in automatically. It is skipped if the
         * activity is already finishing.
         */
        public final void clearLoginAndFinish() {
            if (!activity.isFinishing()) {
                activity.finish();
                PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), "pre_auto_login", false);
                PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), "pre_auto_login_type", false);
                PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_user_password", "");
                PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_username", "");
                TGLog.d("TG_", "jsCallFuncImpl");
            }
        }

        /**
         * Result code 1 tells the calling activity that the page asked to close.
         */
        public final void finishWithResult() {
            if (!activity.isFinishing()) {
                TGLog.d(TAG, "setResult");
                activity.setResult(1);
                activity.finish();
            }
        }

        /**
         * Sets titleSet, which stops the delayed page-title update in setTitleIfValid from
         * replacing a title chosen by script.
         */
        public final void applyTitle(String param) {
            if (!activity.isFinishing()) {
                if (tvTitle != null && !TextUtils.isEmpty(param)) {
                    tvTitle.setText(param);
                    WebViewItemHelper.this.titleSet = true;
                }
            }
        }

        public final void applyStatusBarColor(String param) {
            if (!TextUtils.isEmpty(param) && onUploadUIListener != null) {
                onUploadUIListener.updateStatusBarColor(param);
            }
        }

        /**
         * Only the exact lowercase string true counts as true, so null, TRUE or 1 all mean false.
         */
        public final void applyStatusBarTextWhite(String param) {
            if (onUploadUIListener != null) {
                onUploadUIListener.updateStatusBarTextColor("true".equals(param));
            }
        }

        public final void applyToolBarTextColor(String param) {
            if (!TextUtils.isEmpty(param) && onUploadUIListener != null) {
                onUploadUIListener.updateToolBarTextColor(param);
            }
        }

        public final void applyToolBarBackgroundColor(String param) {
            if (!TextUtils.isEmpty(param) && onUploadUIListener != null) {
                onUploadUIListener.updateToolBarBackgroundColor(param);
            }
        }

        /**
         * Non-empty values other than the exact string true give false.
         */
        public final void applyBackBtnColor(String param) {
            if (!TextUtils.isEmpty(param) && onUploadUIListener != null) {
                onUploadUIListener.updateBackBtnColor("true".equals(param));
            }
        }

        public final void applyContentFullScreen(String param) {
            if (!TextUtils.isEmpty(param) && onUploadUIListener != null) {
                onUploadUIListener.setContentFullScreen("true".equals(param));
            }
        }

        /**
         * Only the backgroundColor key is used, and it sets both the toolbar and its background
         * through one callback; any parsing error is logged and ignored.
         */
        public final void applyNavigationBar(String param) {
            if (!TextUtils.isEmpty(param)) {
                try {
                    JSONObject obj = JSON.parseObject(param);
                    if (obj != null && obj.containsKey("backgroundColor")) {
                        String backgroundColor = obj.getString("backgroundColor");
                        if (!backgroundColor.isBlank() && onUploadUIListener != null) {
                            onUploadUIListener.updateToolBarAndToolBarBackgroundColor(backgroundColor);
                        }
                        TGLog.d(TAG, "setNavigationBar backgroundColor: " + backgroundColor);
                    }
                } catch (Exception e) {
                    TGLog.e(TAG, "setNavigationBar parse error: " + e.getMessage());
                }
            }
        }
    }


    /**
     * Told whether read-media permission was present each time the picker is requested.
     */
    public OnPermissionListener permissionListener;

    public interface OnPermissionListener {
        void onPermission(boolean statue);
    }

    /**
     * Receives the status bar, toolbar and full-screen requests from page script; if it is null,
     * those requests are dropped.
     */
    protected OnUploadUIListener onUploadUIListener;

    public interface OnUploadUIListener {
        void updateStatusBarColor(String color);

        void updateStatusBarTextColor(boolean blackOrWhite);

        void updateToolBarTextColor(String color);

        void updateToolBarBackgroundColor(String color);

        void updateToolBarAndToolBarBackgroundColor(String color);

        void updateBackBtnColor(boolean black);

        void setContentFullScreen(boolean full);
    }


    /**
     * Must be set before initWeb, because the bridge keeps the activity it was given at that
     * point.
     */
    public void setContext(Activity context) {
        this.activity = context;
    }

    public void setDeviceSettingsInfo(DeviceSettingsInfo info) {
        this.info = info;
    }

    public void setOnWebViewClickListener(OnWebViewClickListener webViewClickListener) {
        this.webViewClickListener = webViewClickListener;
    }

    public void setOnPermissionListener(OnPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public void setOnUploadUIListener(OnUploadUIListener onUploadUIListener) {
        this.onUploadUIListener = onUploadUIListener;
    }

    /**
     * Returns null on every path and does nothing without a callback. When the result carries a
     * data string, the callback gets a one-element Uri array; otherwise it gets null, which tells
     * the WebView that no file was chosen.
     */
    public String seleteH5File(Intent data, ValueCallback valueCallback) {
        TGLog.d(TAG, "data = " + data + ", valueCallback = " + valueCallback);
        if (valueCallback == null) {
            return null;
        }
        try {
            String str = data.getDataString();
            TGLog.d(TAG, "dataString = " + str);
            ClipData clipData = data.getClipData();
            Uri[] results = null;
            if (clipData != null) {
                int count = clipData.getItemCount();
                results = new Uri[count];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    results[i] = uri;
                }
            }
            // A null data Intent throws here, and the catch below then leaves the callback
            // unanswered.
            if (str != null) {
                results = new Uri[1];
                results[0] = Uri.parse(str);
                TGLog.d(TAG, "results = " + results);
                valueCallback.onReceiveValue(results);
            } else {
                valueCallback.onReceiveValue(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // no URL is treated as blocked
    public final boolean isBlockedUrl(String url) {
        return false;
    }

    public DeviceSettingsInfo getDeviceSettingsInfo() {
        return info;
    }


    public ValueCallback getValueCallback() {
        return valueCallback;
    }

    public void setValueCallback(ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    /**
     * Returns true only if a WebView was present. It is detached from its parent before destroy,
     * and the field is then nulled so a second call returns false.
     */
    public boolean removeView() {
        TGLog.d(TAG, "removeView" + webView);
        if (webView != null) {
            // The parent is assumed to be a ViewGroup for the cast.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.addJavascriptInterface(null, "");
            webView.clearHistory();
            webView.clearView();
            // Loading a blank page after disabling script drops the content of the last page
            // before destroy.
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            TGLog.d(TAG, "destroy");
            return true;
        }

        return false;
    }

    /**
     * Spelled without the final t; this pairs with getRedirecUrl around the redirectUrl field.
     */
    public void setRedirecUrl(String url) {
        redirectUrl = url;
    }

    public String getRedirecUrl() {
        return redirectUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    /**
     * Reflects service/pay_redirect having been seen since the last return to the start page.
     */
    public boolean isPayRedirectUrl() {
        return payRedirect;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
