/*
 * Sets up one WebView for an H5 page and links it to the app: it applies settings, adds a chrome
 * client for titles and file picking, adds a view client that sends payment and app-scheme URLs
 * out to other apps, and registers a JavaScript bridge under the name "android". Call setContext,
 * setWebView and setWebUrl, plus any listeners, before initWeb, because initWeb reads them once
 * when it builds the bridge and loads the page. Page scripts call jsCallFunc with a JSON envelope,
 * and the bridge posts most UI work to the main thread and forwards styling to OnUploadUIListener.
 * The navigation flags payRedirect, payPageLoaded, uninstallWechat and titleFixed are shared
 * between the clients and the bridge. File picking spans two calls: chooseFile launches the
 * picker, and the host activity later passes the result to seleteH5File.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
     * Used by the bridge's closeWebview call in place of finishing the activity when one is
     * supplied.
     */
    public interface OnWebViewClickListener {
        void closeWebview();
    }

    /**
     * Receives false just before a storage-permission prompt and true just before the picker is
     * launched.
     */
    public interface OnPermissionListener {
        void onPermission(boolean openAlbum);
    }

    /**
     * Used to start intents and check permissions; JsBridge captures it when initWeb runs, so it
     * must be set before that call.
     */
    public Activity context;
    public OnWebViewClickListener webViewClickListener;
    public String webUrl;
    public WebView webView;
    public TextView tvTitle;
    /**
     * Holds the callback given to chooseFile until the picker result comes back; it is raw-typed
     * because the legacy chooser hooks pass a single-Uri callback and the current hook passes a
     * Uri[] one.
     */
    public ValueCallback valueCallback;
    public final String alipayScheme = "alipays://platformapi/startApp?";
    /**
     * Set when a navigated URL contains "service/pay_redirect" and cleared by clearHistoryIfNeeded
     * when the page returns to the base URL; hosts read it through isPayRedirectUrl.
     */
    public boolean payRedirect = false;
    public final String weixinScheme = "weixin://";
    public final String lineScheme = "line://app";
    /**
     * Once shouldOverrideUrlLoading sets this, every later onPageFinished skips pay-page tracking
     * and clears history; nothing in this class sets it back to false.
     */
    public boolean uninstallWechat = false;
    public final String wechatPayUrl = "https://payapp.weixin.qq.com/papay";
    public final String alipayGatewayUrl = "https://openapi.alipay.com/gateway";
    public final String payssionHost = "www.payssion.com";
    public final String intentScheme = "intent://";
    /**
     * True when the last finished page was the wechatPayUrl page, so a second finish of that page
     * in a row triggers triggerServerContent.
     */
    public boolean payPageLoaded = false;
    /**
     * Filled from the redirect_url query parameter of the intercepted pay URL.
     */
    public String redirectUrl = "";
    public OnPermissionListener permissionListener;
    /**
     * The host's onActivityResult must match this code to route the picker result into
     * seleteH5File.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10;
    /**
     * Set by the bridge's setTitle call so that the delayed applyTitle in onPageFinished does not
     * overwrite a title the page chose; onReceivedTitle in the chrome client does not check it.
     */
    public boolean titleFixed = false;
    /**
     * The URL from the most recent onPageFinished; it stays empty until the first page finishes.
     */
    protected String currentUrl = "";

    public void setContext(Activity context) {
        this.context = context;
    }

    public class JsBridge {
        public JsBridge(Activity activity, OnWebViewClickListener listener) {
            this.mActivity = activity;
            this.listener = listener;
        }

        /**
         * Dispatches on func. Most names match case-insensitively, but "unregistration",
         * "wxShare", "shareText", "getUserInfo" and "deviceReset" need an exact match. It returns
         * "1" or "0" for funcImplemented, "" for getUserInfo and null for everything else.
         * Example: func "SETTITLE" with param "Help" posts setTitleText("Help") and returns null,
         * while "ShareText" matches nothing and also returns null.
         */
        private String jsCallFuncImpl(String func, String callback, String param) {
            TGLog.i(TAG, "func = " + func + ", param = " + param);
            if (StringUtils.equalsIgnoreCase("funcImplemented", func)) {//H5 判断端上是否支持回调
                boolean isJsFunc = JsCallFunName.isJsFun(param);
                return isJsFunc ? "1" : "0";
            }
            if (StringUtils.equalsIgnoreCase("inAppPurchase", func)) {//H5 发起支付
                // For inAppPurchase, param must be a JSON object with pay_type; only the GooglePay
                // type on a Google-channel build goes on to read merchant and plan fields.
                JSONObject object = JSON.parseObject(param);
                String payType = object.getString("pay_type");
                if (StringUtils.equalsIgnoreCase(payType, "GooglePay") && GoogleUtils.isGoogleChannel()) {
                    String merchantNumber = object.getString("merchant_number");
                    String contractPlanId = object.getString("contract_plan_id");
                    if (!StringUtils.isEmpty(contractPlanId) && contractPlanId.contains("|")) {
                        String[] arr = contractPlanId.split("\\|");
                        String firstPart = arr[0];
                        String secondPart = arr[1];
                    }
                } else {
                    TGLog.i(TAG, "payType = " + payType);
                }
            } else if (StringUtils.equalsIgnoreCase("openWeChatMiniProgram", func)
                    || StringUtils.equalsIgnoreCase("wechatPay", func)) {
                //微信相关调用端上不做处理
            } else if (StringUtils.equalsIgnoreCase("throughAppNavigatePurchase", func)) {
                // Runs off the UI thread because it only parses and logs.
                TGThreadPool.execute(() -> checkAliPayUrl(param));
            } else if (StringUtils.equalsIgnoreCase("openPageInBrowser", func)) {
                //当页面需要跳转新页面时，需调用该方法通过外部浏览器打开指定页面,不能在WebView弹窗中打开
                TGThreadPool.executeOnUiThread(() -> openServeInBrowser(param));
            } else if (StringUtils.equalsIgnoreCase("openWebview", func)) {
                //当页面需要跳转新页面时，需要通过新的WebView弹窗
                TGThreadPool.executeOnUiThread(() -> openWebviewPopup(param));
            } else if (StringUtils.equalsIgnoreCase("setBackButton", func)
                    || StringUtils.equalsIgnoreCase("setCloseButton", func)) {
                //返回/关闭按钮的显示或隐藏，端上仅解析visible参数
                TGThreadPool.executeOnUiThread(() -> parseVisible(param));
            } else if ("unregistration".equals(func)) {
                //退出登录
                mActivity.runOnUiThread(this::logoutAndFinish);
            } else if ("setTitle".equalsIgnoreCase(func)) {
                //设置工具栏标题
                mActivity.runOnUiThread(() -> setTitleText(param));
            } else if ("wxShare".equals(func)) {
                //微信分享
                TGLog.d(TAG, "wxShare param = " + param);
            } else if ("shareText".equals(func)) {
                //分享文本
                mActivity.runOnUiThread(() -> shareText(param));
            } else if ("closeWebview".equalsIgnoreCase(func)) {
                //关闭WebView
                TGLog.d(TAG, "closeWebview");
                // This branch calls the listener directly on the bridge thread; only the fallback
                // finish is posted to the UI thread.
                if (this.listener != null) {
                    this.listener.closeWebview();
                } else {
                    mActivity.runOnUiThread(this::finishWithResult);
                }
            } else if ("getUserInfo".equals(func)) {
                return "";
            } else if ("deviceReset".equals(func)) {
                //设备重置，端上不做处理
            } else if ("updateStatusBarBackgroundColor".equalsIgnoreCase(func)) {
                //设置状态栏背景色
                mActivity.runOnUiThread(() -> setStatusBarColor(param));
            } else if ("updateStatusBarTextWhite".equalsIgnoreCase(func)) {
                //设置状态栏标题颜色
                mActivity.runOnUiThread(() -> setStatusBarTextWhite(param));
            } else if ("updateToolBarBackgroundColor".equalsIgnoreCase(func)) {
                //设置工具栏的颜色
                mActivity.runOnUiThread(() -> setToolBarBackgroundColor(param));
            } else if ("updateToolBarTextColor".equalsIgnoreCase(func)) {
                //设置工具栏标题颜色
                mActivity.runOnUiThread(() -> setToolBarTextColor(param));
            } else if ("updateBackBtnWhite".equalsIgnoreCase(func)) {
                //更新返回按钮的颜色
                mActivity.runOnUiThread(() -> setBackBtnWhite(param));
            } else if ("setContentFullScreen".equalsIgnoreCase(func)) {
                //是否内容全屏
                mActivity.runOnUiThread(() -> setFullScreenContent(param));
            } else if ("setNavigationBar".equalsIgnoreCase(func)) {
                //导航栏样式
                mActivity.runOnUiThread(() -> setNavigationBarStyle(param));
            }
            return null;
        }

        /**
         * Expects JSON such as {"backgroundColor":"#FFFFFF"}. A blank value is logged but not
         * forwarded, and a missing key does nothing. A parse failure is caught and logged instead
         * of reaching the page.
         */
        private void setNavigationBarStyle(String param) {
            if (!TextUtils.isEmpty(param)) {
                try {
                    JSONObject jsonParam = JSON.parseObject(param);
                    if (jsonParam != null && jsonParam.containsKey("backgroundColor")) {
                        String bgColor = jsonParam.getString("backgroundColor");
                        if (!bgColor.isBlank()) {
                            if (onUploadUIListener != null) {
                                onUploadUIListener.updateToolBarAndToolBarBackgroundColor(bgColor);
                            }
                        }
                        TGLog.d(TAG, "setNavigationBar backgroundColor: " + bgColor);
                    }
                } catch (Exception e) {
                    TGLog.e(TAG, "setNavigationBar parse error: " + e.getMessage());
                }
            }
        }

        /**
         * Only the exact lowercase string "true" turns full screen on; any other non-empty value,
         * such as "TRUE" or "1", sends false, and an empty value sends nothing.
         */
        private void setFullScreenContent(String param) {
            if (!TextUtils.isEmpty(param)) {
                if (onUploadUIListener != null) {
                    onUploadUIListener.setContentFullScreen("true".equals(param));
                }
            }
        }

        /**
         * The color string is passed through unchanged; its format is whatever the listener
         * accepts.
         */
        private void setToolBarTextColor(String param) {
            if (!TextUtils.isEmpty(param)) {
                if (onUploadUIListener != null) {
                    onUploadUIListener.updateToolBarTextColor(param);
                }
            }
        }

        private void setToolBarBackgroundColor(String param) {
            if (!TextUtils.isEmpty(param)) {
                if (onUploadUIListener != null) {
                    onUploadUIListener.updateToolBarBackgroundColor(param);
                }
            }
        }

        /**
         * Unlike its sibling setters it has no empty check, so a null or empty param still sends
         * false, meaning dark text.
         */
        private void setStatusBarTextWhite(String param) {
            if (onUploadUIListener != null) {
                onUploadUIListener.updateStatusBarTextColor("true".equals(param));
            }
        }

        private void setStatusBarColor(String param) {
            if (!TextUtils.isEmpty(param)) {
                if (onUploadUIListener != null) {
                    onUploadUIListener.updateStatusBarColor(param);
                }
            }
        }

        /**
         * Uses the same "true"-only rule as setFullScreenContent.
         */
        private void setBackBtnWhite(String param) {
            if (!TextUtils.isEmpty(param)) {
                if (onUploadUIListener != null) {
                    onUploadUIListener.updateBackBtnColor("true".equals(param));
                }
            }
        }

        /**
         * Expects {"title":..., "text":...}. Malformed or null JSON returns silently, an empty
         * text shares nothing, and the title is added only when present. The chooser is started
         * with no title of its own.
         */
        private void shareText(String param) {
            JSONObject json;
            try {
                json = JSON.parseObject(param);
                if (json == null) {
                    return;
                }
            } catch (Throwable e) {
                return;
            }
            String title = "";
            String content = "";
            if (json.containsKey("title")) {
                title = json.getString("title");
            }
            if (json.containsKey("text")) {
                content = json.getString("text");
            }
            if (!TextUtils.isEmpty(content)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra(Intent.EXTRA_TITLE, title);
                }
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.setType("text/plain");
                mActivity.startActivity(Intent.createChooser(intent, null));
            }
        }

        /**
         * Finishes first and then wipes the stored auto-login flags, username and password in
         * preferences; the isFinishing guard makes a repeat call during finishing a no-op.
         */
        private void logoutAndFinish() {
            if (!mActivity.isFinishing()) {
                mActivity.finish();
                PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), "pre_auto_login", false);
                PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), "pre_auto_login_type", false);
                PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_user_password", "");
                PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_username", "");
                TGLog.d("TG_", "jsCallFuncImpl");
            }
        }

        /**
         * Sets titleFixed only when a non-empty title was actually applied, so an empty setTitle
         * call leaves later page titles free to show.
         */
        private void setTitleText(String param) {
            if (!mActivity.isFinishing()) {
                if (tvTitle != null && !TextUtils.isEmpty(param)) {
                    tvTitle.setText(param);
                    titleFixed = true;
                }
            }
        }

        /**
         * Reports RESULT_FIRST_USER to the starting activity before closing, unless the activity
         * is already finishing.
         */
        private void finishWithResult() {
            if (!mActivity.isFinishing()) {
                TGLog.d(TAG, "setResult");
                mActivity.setResult(Activity.RESULT_FIRST_USER);
                mActivity.finish();
            }
        }


        /**
         * Expects {"payType":"AliPay","url":{"url":...}} and reads the nested url only to log it.
         */
        private static void checkAliPayUrl(String url) {
            JSONObject object = JSON.parseObject(url);
            String payType = object.getString("payType");
            TGLog.i(TAG, "payType = " + payType);
            if (StringUtils.equals(payType, "AliPay")) {
                JSONObject urlObject = object.getObject("url", JSONObject.class);
                if (urlObject != null) {
                    String aliUrl = urlObject.getString("url");
                    TGLog.i(TAG, "url = " + aliUrl);
                    StringUtils.isEmpty(aliUrl);
                }
            }
        }

        /**
         * Expects {"url":...}; an empty url opens nothing.
         */
        public void openServeInBrowser(String url) {
            JSONObject object = JSON.parseObject(url);
            String urlStr = object.getString("url");
            if (!StringUtils.isEmpty(urlStr)) {
                AbAppUtil.openServeByBrowser(mActivity, urlStr);
            }
        }

        /**
         * Expects {"url":..., "autoCloseCurrentWebview":...}; fastjson's getBooleanValue yields
         * false when the flag is missing.
         */
        public void openWebviewPopup(String url) {
            JSONObject jsonObject = JSON.parseObject(url);
            boolean isSelfClose = jsonObject.getBooleanValue("autoCloseCurrentWebview");
            String selfUrl = jsonObject.getString("url");
            TGBusiness.getAppModule().showWebPopWindow(mActivity, isSelfClose, selfUrl);
        }

        public Activity mActivity;
        public OnWebViewClickListener listener;

        private static void parseVisible(String param) {
            JSONObject jsonObject = JSON.parseObject(param);
            boolean visible = jsonObject.getBooleanValue("visible");
        }

        /**
         * Closes the hosting activity only.
         */
        @JavascriptInterface
        public void jumpAddDevice() {
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }

        /**
         * Opens the add-device home page through the app module and then closes this activity.
         */
        @JavascriptInterface
        public void jumpDeviceList() {
            TGLog.i(TAG, "jumpDeviceList");
            if (!mActivity.isFinishing()) {
                TGBusiness.getAppModule().gotoAddDeviceHomePage(mActivity);
                mActivity.finish();
            }
        }

        /**
         * Entry point from the page with an envelope {"funcName":..., "callback":...,
         * "param":...}. Empty input, JSON null or a missing funcName returns null without
         * dispatching. Because param is read with getString, an object value such as {"url":"x"}
         * arrives as its JSON text, which the handlers parse again.
         */
        @JavascriptInterface
        public String jsCallFunc(String params) {
            TGLog.i(TAG, "params = " + params);
            String result = null;
            if (StringUtils.isEmpty(params)) {
                return result;
            }
            JSONObject object = JSON.parseObject(params);
            if (object == null) {
                return result;
            }
            String func = object.getString("funcName");
            if (StringUtils.isEmpty(func)) {
                return result;
            }
            String callback = object.getString("callback");
            String param = object.getString("param");
            return jsCallFuncImpl(func, callback, param);
        }
    }

    /**
     * Same as the three-argument form with an opaque background.
     */
    public void initWeb(boolean isLine, boolean hasJsInterfaceLogic) {
        initWeb(isLine, hasJsInterfaceLogic, false);
    }

    //是否重写WebChromeClient and WebViewClient
    public void initWeb(boolean isLine, boolean hasJsInterfaceLogic, boolean isTransparent) {
        // An empty webUrl skips everything below, so no settings, clients or bridge are applied
        // and nothing loads.
        if (StringUtils.isEmpty(webUrl)) {
            return;
        }
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setBuiltInZoomControls(true);
        // Every load goes to the network and ignores the HTTP cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // Fixes text at 100% so page layout does not follow the system font-size setting.
        setting.setTextZoom(100);
        setting.setDomStorageEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        WebView.setWebContentsDebuggingEnabled(false);
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Lets an HTTPS page load some HTTP subresources the way a browser would.
        setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // Without isLine there is no chrome client here, so page titles and file inputs are not
        // handled by this class.
        if (isLine) {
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
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                 WebChromeClient.FileChooserParams fileChooserParams) {
                    // Returning true commits this class to answering filePathCallback; chooseFile
                    // does so at once with null when permission is missing, otherwise seleteH5File
                    // answers later.
                    chooseFile(filePathCallback);
                    return true;
                }

                // Hidden WebChromeClient methods, so no @Override
                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    // Older WebView builds call these by name with a single-Uri callback, which is
                    // why chooseFile and valueCallback take a raw ValueCallback.
                    chooseFile(uploadMsg);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    chooseFile(uploadMsg);
                }

            });
        }

        // Without hasJsInterfaceLogic, no payment or scheme routing happens, although the bridge
        // is still registered below.
        if (hasJsInterfaceLogic) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!uninstallWechat) {
                        super.onPageFinished(view, url);

                        // Example: the pay page finishes once and payPageLoaded becomes true; if
                        // it finishes again right after, for instance after the reload with
                        // headers in shouldOverrideUrlLoading, server.content is read. Any other
                        // URL resets the flag.
                        if (url.toLowerCase().contains(wechatPayUrl.toLowerCase())) {
                            if (payPageLoaded) {//如果页面加载完了，请求server的内容
                                triggerServerContent();
                            }
                            payPageLoaded = true;
                        } else {
                            payPageLoaded = false;
                        }
                    }
                    TGLog.i(TAG, "onPageFinished isUninstallWechat = %d, url  :%s， title = %s", uninstallWechat, url, view.getTitle());
                    if (uninstallWechat) {
                        view.clearHistory();
                    }
                    // Runs on every finish, so coming back to the base page also clears history
                    // and payRedirect.
                    clearHistoryIfNeeded(url);
                    TGLog.i(TAG, "onPageFinished url  :%s， title = %s", url, view.getTitle());
                    String title = view.getTitle();
                    currentUrl = url;
                    // The title is read now and applied one second later, and only when no bridge
                    // setTitle call has fixed it.
                    TGThreadPool.executeOnUiThreadDelayed(() -> applyTitle(title), 1000);
                    if (url.toLowerCase().startsWith("intent://")) {
                        handleIntentScheme(view, url);
                    }
                    TGLog.i(TAG, "onPageFinished url end");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    TGLog.i(TAG, "url  :%s", url);
                    clearHistoryIfNeeded(url);
                    if (url.contains("service/pay_redirect")) {
                        payRedirect = true;
                        TGLog.i(TAG, "isPayRedirectUrl 1");
                    }
                    if (url.toLowerCase().contains(alipayScheme.toLowerCase())
                            || url.toLowerCase().contains(weixinScheme.toLowerCase())) {//"alipays://platformapi/startApp?" "weixin://"
                        // If the payment app for this scheme is missing, a toast is shown and the
                        // load is blocked.
                        if (url.toLowerCase().contains(alipayScheme.toLowerCase())
                                && !AppUtil.checkAliPayInstalled(TGApplicationBase.getApplicationContext())) {
                            TGToast.showToast(R.string.uninstall_alipay);
                            return true;
                        } else if (url.toLowerCase().contains(weixinScheme.toLowerCase())
                                && !AppUtil.checkWeiXinInstalled(TGApplicationBase.getApplicationContext())) {
                            // A missing app for weixinScheme sets uninstallWechat permanently and
                            // steps back to the previous page.
                            TGToast.showToast(R.string.uninstall_wechat);
                            uninstallWechat = true;
                            view.goBack();
                            return false;
                        } else {
                            // Hands the scheme URL to whichever app handles it and steps the
                            // WebView back off the scheme page.
                            openUrlIntent(url);
                            view.goBack();
                            TGLog.i(TAG, "iview.goBack()");
                            return false;
                        }
                    } else if (isInterceptUrl(url)) {
                        if (url.toLowerCase().contains(lineScheme) && !checkLineInstalled()) {
                            view.goBack();
                            showToast(context, R.string.line_app_not_installed);
                            return false;
                        } else {
                            openUrlIntent(url);
                            view.goBack();
                            TGLog.i(TAG, "iview.goBack()");
                            return false;
                        }
                    } else if (url.toLowerCase().contains(wechatPayUrl.toLowerCase())) {
                        // Reloads the pay URL itself so it carries a Referer header, and returns
                        // true because this explicit load replaces the default one.
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "http://app-referer.example");
                        Uri uri = Uri.parse(url);
                        redirectUrl = uri.getQueryParameter("redirect_url");
                        webView.loadUrl(url, extraHeaders);
                        return true;
                    } else if (StringUtils.isDownloadUrl(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (context != null) {
                            context.startActivity(intent);
                        }
                        return false;
                    } else if (url.toLowerCase().startsWith(intentScheme)) {
                        return handleIntentScheme(view, url);
                    } else {
                        TGLog.i(TAG, "url =  :%s", url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                private void applyTitle(String title) {
                    if (tvTitle != null && !TextUtils.isEmpty(title) &&
                            !StringUtils.equalsIgnoreCase("about:blank", title) && !titleFixed) {
                        TGLog.i(TAG, "===== title = %s", title);
                        tvTitle.setText(title);
                    }
                }

            });
        }
        // The saved login token is added to the page URL as a query parameter by
        // HttpConfigurations.
        String USER_TOKEN = PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "pre_token");
        TGLog.i(TAG, "web token empty :" + TextUtils.isEmpty(USER_TOKEN));
        // The bridge captures context and webViewClickListener now, so calling setContext or
        // setOnWebViewClickListener after initWeb does not reach this bridge.
        webView.addJavascriptInterface(new JsBridge(context, webViewClickListener), "android");
        HttpConfigurations.getInstance().setLanguage(LanguageUtils.getLanguage(null));
        Uri.Builder builder = HttpConfigurations.getInstance().builderWithQueryParameter(webUrl, USER_TOKEN);
        webUrl = builder.toString();
        // Replaces the plain builder string with a version whose fragment is moved ahead of the
        // query.
        webUrl = uriBuilderToString(builder);
        webUrl = webUrl.replace("//", "/");
        webUrl = webUrl.replace("https:/", "https://");
        webUrl = webUrl.replace("http:/", "http://");
        // A zero color is fully transparent; software layering replaces the hardware layer set
        // above.
        if (isTransparent) {//透明背景
            webView.setBackgroundColor(0);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.loadUrl(webUrl);
        // Logs only the host and path, so the token query is kept out of the log.
        TGLog.i(TAG, "mWebUrl : " + Uri.parse(webUrl).getHost() + Uri.parse(webUrl).getPath());
    }

    private boolean isInterceptUrl(String url) {

        return false;
    }

    /**
     * Tries three routes in order. First it sends a plain VIEW of the whole URI. Then it parses
     * the intent URI, limits it to BROWSABLE handlers by clearing component and selector, and
     * starts it if something resolves. After that it loads browser_fallback_url, and last it opens
     * the market page for the intent's package. It returns true once one of the last three routes
     * is taken, and false otherwise or on a parse error.
     */
    private boolean handleIntentScheme(WebView webView, String intentUrl) {
        TGLog.d(TAG, "intentSchme url = " + intentUrl);
        Uri uri = Uri.parse(intentUrl);
        PackageManager packageManager = TGApplicationBase.getApplicationContext().getPackageManager();
        Intent azPayIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
        if (azPayIntent.resolveActivity(packageManager) != null) {
            context.startActivity(azPayIntent);
        }

        if (intentUrl.startsWith("intent:")) {
            try {
                Intent intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(packageManager) != null) {
                    TGLog.d(TAG, "startActivity intentSchme url = " + intentUrl);
                    context.startActivity(intent);
                    return true;
                }
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (fallbackUrl != null) {
                    webView.loadUrl(fallbackUrl);
                    return true;
                }
                Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + intent.getPackage()));
                if (marketIntent.resolveActivity(packageManager) != null) {
                    context.startActivity(marketIntent);
                    return true;
                }
            } catch (URISyntaxException e) {
                Log.e("Payssion", "e:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Scans the installed-package list for one fixed package name and treats any error as not
     * installed.
     */
    public boolean checkLineInstalled() {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        try {
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            if (packages != null) {
                for (PackageInfo info : packages) {
                    if (TextUtils.equals("jp.naver.line.android", info.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            TGLog.i(TAG, "checkLineInstalled: e = " + e);
        }
        return false;
    }


    /**
     * Detaches the view from its parent, stops and clears it, then destroys it and drops the
     * reference; it returns false when there was no view. Set a new WebView before calling
     * anything that uses webView again.
     */
    public boolean removeView() {
        TGLog.d(TAG, "removeView" + webView);
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.addJavascriptInterface(null, "");
            webView.clearHistory();
            webView.clearView();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            TGLog.d(TAG, "destroy");
            return true;
        }
        return false;
    }

    private void clearHistoryIfNeeded(String url) {
        String urlA = "";
        String urlB = "";
        int indexA = url.indexOf("?");
        if (indexA > 0) {
            urlA = url.substring(0, indexA);
        }
        int indexB = webUrl.indexOf("?");
        if (indexB > 0) {
            urlB = webUrl.substring(0, indexB);
        }
        if (!StringUtils.isEmpty(urlB) && !StringUtils.isEmpty(urlA) && urlB.contains(urlA) && !url.toLowerCase().contains(payssionHost)) {
            TGLog.d(TAG, "clearHistory");
            if (webView != null) {
                webView.clearHistory();
            }
            payRedirect = false;
        }
    }

    public boolean isPayRedirectUrl() {
        return payRedirect;
    }

    /**
     * evaluateJavascript hands the JSON encoding of server.content to handlePayResult on the UI
     * thread; an undefined value comes back as "null", which parses to no SignPay.
     */
    private void triggerServerContent() {
        webView.evaluateJavascript("javascript:(function() { return server.content; })();", this::handlePayResult);
    }

    /**
     * Acts only when errcode is 0 and openlink is not empty. It opens the matching app, or shows a
     * toast when that app is missing, and then goes back one page in either case. An errcode
     * missing from the JSON also parses as 0.
     */
    private void handlePayResult(String value) {
        TGLog.i(TAG, "evaluateJavascript:" + value);
        SignPay signPay = JSON.parseObject(value, SignPay.class);
        if (signPay != null && signPay.errcode == 0) {
            if (!TextUtils.isEmpty(signPay.openlink)) {
                if (signPay.openlink.contains(alipayScheme)) {
                    if (!AppUtil.checkAliPayInstalled(TGApplicationBase.getApplicationContext())) {
                        TGToast.showToast(R.string.uninstall_alipay);
                    } else {
                        openUrlIntent(signPay.openlink);
                    }
                }
                if (signPay.openlink.contains(weixinScheme)) {
                    if (!AppUtil.checkWeiXinInstalled(TGApplicationBase.getApplicationContext())) {
                        TGToast.showToast(R.string.uninstall_wechat);
                    } else {
                        openUrlIntent(signPay.openlink);
                    }
                }
                webView.goBack();
            }
        }
    }

    /**
     * Despite its name, it shows a notice dialog after a 500 ms delay on the UI thread.
     */
    public void showToast(Context context, int resId) {
        TGThreadPool.executeOnUiThreadDelayed(() -> showNoticeDialog(context, resId), 500);
    }

    /**
     * A null context shows nothing.
     */
    public static void showNoticeDialog(Context context, int resId) {
        if (null != context) {
            new TGAlertDialog(context).builder().setTitle(R.string.dialog_notice)
                    .setMessage(resId)
                    .setPositiveButton(R.string.message_filter_submit, null)
                    .show();
        }
    }

    /**
     * Started for result with request code 100; with no context set, nothing happens.
     */
    private void openUrlIntent(String openlink) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(openlink));
        if (context != null) {
            context.startActivityForResult(intent, 100);
        }
    }


    /**
     * Must be set before initWeb, which rewrites it in place with the token, language and fragment
     * handling.
     */
    public void setWebUrl(String docUrl) {
        webUrl = docUrl;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public ValueCallback getValueCallback() {
        return valueCallback;
    }

    public void setValueCallback(ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public String getRedirecUrl() {
        return redirectUrl;
    }

    private void doNothing() {

    }

    public void setRedirecUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setOnPermissionListener(OnPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    /**
     * Without READ_MEDIA_IMAGES it tells the listener false, starts the permission request with no
     * follow-up action, and answers cb with null right away, so the page can open the chooser
     * again. With permission it tells the listener true, stores cb and opens a local-only image or
     * video picker.
     */
    private void chooseFile(ValueCallback cb) {
        TGLog.i(TAG, "webveiw valueCallback: " + cb);
        if (!XXPermissions.isGranted(context, Manifest.permission.READ_MEDIA_IMAGES)) {
            String toDoWhat = ResourcesUtil.getString(R.string.no_storage_permission_to_finish);
            String whyGrant = ResourcesUtil.getString(R.string.enable_permission_storage);
            if (permissionListener != null) {
                permissionListener.onPermission(false);
            }
            new PermissionUtil(context).checkPermissionFirst(() -> doNothing(), toDoWhat, whyGrant, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO});
            cb.onReceiveValue(null);
            TGLog.i(TAG, "webveiw getfile: no permission");
            return;
        }

        if (permissionListener != null) {
            permissionListener.onPermission(true);
        }
        valueCallback = cb;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*,video/mp4");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        TGLog.i(TAG, "startActivityForResult");
        context.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * Call it from the host's result handler with the picker Intent and the stored callback. The
     * callback gets a one-element array built from the data string, or null when there is none. It
     * returns null in every case, and exceptions are printed rather than thrown.
     */
    public String seleteH5File(Intent data, ValueCallback filePathCallback) {
        TGLog.d(TAG, "data = " + data + ", valueCallback = " + filePathCallback);
        if (filePathCallback == null) {
            return null;
        }
        try {
            String dataStr = data.getDataString();
            TGLog.d(TAG, "dataString = " + dataStr);
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                Uri[] uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris[i] = item.getUri();
                }
            }

            if (dataStr != null) {
                Uri[] uris = new Uri[1];
                uris[0] = Uri.parse(dataStr);
                TGLog.d(TAG, "results = " + uris);
                filePathCallback.onReceiveValue(uris);
            } else {
                filePathCallback.onReceiveValue(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String uriBuilderToString(Uri.Builder builder) {
        Uri finalUri = builder.build();
        String urlStr = finalUri.toString();
        if (!TextUtils.isEmpty(finalUri.getEncodedFragment())) {
            String fragmentStr = "#" + finalUri.getEncodedFragment();
            urlStr = urlStr.replace(fragmentStr, "");
            urlStr = urlStr.replace("?", fragmentStr.contains("?") ? fragmentStr + "&" : fragmentStr + "?");
        }
        return urlStr;
    }

    /**
     * Receives all page-driven styling from the bridge on the UI thread; while it is null, those
     * calls are ignored.
     */
    protected OnUploadUIListener onUploadUIListener;
    protected DeviceSettingsInfo info;


    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setOnWebViewClickListener(OnWebViewClickListener listener) {
        this.webViewClickListener = listener;
    }

    public void setOnUploadUIListener(OnUploadUIListener listener) {
        this.onUploadUIListener = listener;
    }

    public void setDeviceSettingsInfo(DeviceSettingsInfo deviceSettingsInfo) {
        this.info = deviceSettingsInfo;
    }

    public DeviceSettingsInfo getDeviceSettingsInfo() {
        return info;
    }

    /**
     * Color arguments are the strings the page sent, passed through unchanged.
     */
    public interface OnUploadUIListener {
        void updateStatusBarColor(String statusBarHexColor);

        void updateStatusBarTextColor(boolean white);

        void updateToolBarTextColor(String toolBarTextHexColor);

        void updateToolBarBackgroundColor(String toolBarBackgroundHexColor);

        /**
         * Receives the backgroundColor of a setNavigationBar call.
         */
        void updateToolBarAndToolBarBackgroundColor(String imageVideoAlbumBackgroundHexColor);

        void updateBackBtnColor(boolean isWhite);

        /**
         * webveiw全屏
         */
        void setContentFullScreen(boolean isFullScreen);
    }


    /**
     * The shape expected from the page's server.content; errcode 0 means success, and openlink is
     * the app URL to launch.
     */
    public static class SignPay {

        public int errcode;
        public String openlink;
    }

    public static class PayInfo {
        public String key;
        public String value;
    }
}
