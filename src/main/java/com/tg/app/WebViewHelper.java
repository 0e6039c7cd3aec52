/*
 * Embeds an Android WebView in an Activity, loads a tokenized page, and links that page to native
 * screens, payments and pickers. initWeb configures the view and loads the URL. Its WebViewClient
 * routes each navigation in turn to app schemes, whitelisted links, WeChat and Alipay payment
 * pages, downloads, intent: links and a PayerMax helper. The JsBridge registered as "android"
 * turns page calls of the form {funcName, param} into Activity navigation, toolbar updates,
 * payments, sharing and logout. File and camera picks leave a ValueCallback and cameraUri pending
 * until the Activity passes the result to seleteH5File. removeView tears the view down and ends
 * the billing connection.
 */
package com.tg.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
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

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.appbase.custom.R;
import com.appbase.custom.config.JsCallFunName;
import com.hjq.permissions.XXPermissions;
import com.ixdevex.icam.data.device_highlight.bean.HighLightBean;
import com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomepageActivity;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.add.ResetDeviceActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.GoogleBillPayer;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.DateUtils;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.GetSystemMsgUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.LatestVideo;
import com.tg.data.http.entity.H5MsgBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.loginex.helper.LoginHelper;
import com.tg.wxapi.WXAPIHelper;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Call setContext, setWebView and setWebUrl before initWeb, because initWeb reads activity,
 * webView and webUrl directly. Set onWebViewClickListener first as well: the JsBridge built in
 * initWeb copies the listener at that moment and never sees a later one. tvTitle,
 * onUploadUIListener, onPermissionListener, deviceItem and info are read only when used, so they
 * can be set afterwards.
 */
public class WebViewHelper {
    public static final String TAG = "WebViewHelper";
    /**
     * Both request codes equal 10, so a result with code 10 always comes from the gallery picker
     * started in startGalleryPicker.
     */
    public static final int REQUEST_CODE_PICK_FILE = 10;
    public static final int REQUEST_CODE_GALLERY = 10;
    public static final int REQUEST_CODE_CAMERA = 11;
    /**
     * Target URI handed to the camera as EXTRA_OUTPUT. seleteH5File reads it when the result
     * Intent has no data string, then resets it to null, so only one capture is pending at a time.
     */
    public Uri cameraUri;

    /**
     * 显示提示弹框
     */
    public static void showNoticeDialog(Context mContext, int stringRes) {
        // A null context is ignored, so callers may pass an Activity that is already gone. The
        // positive button has no listener and only closes the dialog.
        if (mContext != null) {
            new TGAlertDialog(mContext).builder().setTitle(R.string.dialog_notice).setMessage(stringRes).setPositiveButton(R.string.message_filter_submit, null).show();
        }
    }


    /**
     * Receives the page's closeWebview call. When no listener is set, the bridge finishes the
     * Activity with RESULT_FIRST_USER instead.
     */
    public interface OnWebViewClickListener {
        void closeWebview();
    }

    /**
     * Target of fastjson when parsing the object returned by the page's server.content. An errcode
     * of 0 plus a non-empty openlink is the only case handlePayResult acts on.
     */
    public static class SignPay {
        public int errcode;
        public String openlink;
    }

    /**
     * Gives the page control of the host's bars. Colour strings go through exactly as the page
     * sent them. Each boolean is true only when the parameter is exactly "true".
     */
    public interface OnUploadUIListener {
        void updateToolBarTextColor(String colorStr);

        void updateToolBarBackgroundColor(String colorStr);

        void updateStatusBarColor(String colorStr);

        void updateStatusBarTextColor(boolean isWhite);

        void updateBackBtnColor(boolean isWhite);

        void setContentFullScreen(boolean isFull);

        void updateToolBarAndToolBarBackgroundColor(String colorStr);
    }


    /**
     * Told false just before a runtime permission request starts, and true when the picker can
     * open at once.
     */
    public interface OnPermissionListener {
        void onPermission(boolean hasPermission);
    }

    /**
     * Checked with both sides lowercased, so the capital A here does not prevent a match on
     * "startapp".
     */
    private final String alipayLaunchPrefix = "alipays://platformapi/startApp?";

    /**
     * Set when any navigation URL contains "service/pay_redirect". It is cleared only when
     * clearHistoryIfMatched sees the starting page again. isPayRedirectUrl exposes it.
     */
    private boolean payRedirect = false;

    private final String weixinScheme = "weixin://";

    private final String lineScheme = "line://app";

    private boolean uninstallWechat = false;

    private final String wechatPayUrl = "https://payapp.weixin.qq.com/papay";

    private final String alipayGatewayUrl = "https://openapi.alipay.com/gateway";

    private final String payssionHost = "www.payssion.com";

    private final String intentScheme = "intent://";

    /**
     * Records that the previous finished page was the WeChat pay page, so a second consecutive
     * finish there triggers requestServerContent.
     */
    private boolean payRedirectPending = false;

    /**
     * Taken from the redirect_url query parameter of the WeChat pay URL; it becomes null when the
     * URL has no such parameter.
     */
    private String redirectUrl = "";

    /**
     * Once the page sets a title through the bridge, this stays true, and the delayed updateTitle
     * no longer overwrites tvTitle.
     */
    private boolean titleFixed = false;

    /**
     * Updated on every onPageFinished, and only when the WebViewClient is installed
     * (isShowLoading).
     */
    protected String currentUrl = "";

    private DeviceItem deviceItem;

    /**
     * Last file chooser callback, kept so the Activity's result handler can fetch it through
     * getValueCallback and finish it.
     */
    private ValueCallback valueCallback;

    private TextView tvTitle;

    private Activity activity;

    private PayerMaxSchemeHelper payerMaxSchemeHelper;

    private OnPermissionListener onPermissionListener;

    private WebView webView;

    private String webUrl;

    private OnWebViewClickListener onWebViewClickListener;

    protected OnUploadUIListener onUploadUIListener;

    /**
     * Its client is created in setContext and its connection is ended in removeView. The JsBridge
     * inAppPurchase call starts product queries through it.
     */
    protected final GoogleBillPayer googleBillPayer = new GoogleBillPayer();

    protected DeviceSettingsInfo info;

    /**
     * Assigned in initWeb; it stays null until then, which is why jsCallFunc checks it.
     */
    protected JsBridge jsBridge;

    public void setContext(Activity activity) {
        this.activity = activity;
        // A new billing client is created on every call, so this should run once per host
        // Activity.
        googleBillPayer.createClient(activity);
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }


    /**
     * Returns false when the configured whitelist is empty. Otherwise it checks whether the
     * lowercased URL contains any entry. Entries are not lowercased, so an entry with capitals can
     * never match.
     */
    private boolean isUrlWhitelisted(String url) {
        List<String> whiteUrlList = TGGlobalConfigHelper.getInstance().getWhitelist();
        if (whiteUrlList.size() == 0) {
            return false;
        }
        for (int i = 0; i < whiteUrlList.size(); i++) {
            String whiteUrl = whiteUrlList.get(i);
            TGLog.i(TAG, "url = " + whiteUrl);
            if (url.toLowerCase().contains(whiteUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the three-argument form with isPluginWebView false, which keeps the opaque,
     * hardware-layered view.
     */
    public void initWeb(boolean isOpenAlbum, boolean isShowLoading) {
        initWeb(isOpenAlbum, isShowLoading, false);
    }

    public void initWeb(boolean isOpenAlbum, boolean isShowLoading, boolean isPluginWebView) {
        // Returns before touching webView when no URL is set, so no settings, clients or bridge
        // are installed in that case.
        if (StringUtils.isEmpty(webUrl)) {
            return;
        }

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        // 允许WebView访问文件数据
        webSettings.setAllowFileAccess(true);

        // 启用WebView的缩放功能
        webSettings.setBuiltInZoomControls(true);

        // 不使用缓存，只从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 缩放到WebView宽度的尺寸
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        // WebView文本缩放百分比
        webSettings.setTextZoom(100);

        // 启用WebView使用DOM storage API
        webSettings.setDomStorageEnabled(true);

        // 启用WebView使用地理位置API
        webSettings.setGeolocationEnabled(true);

        // 设置JS能否自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Turns off remote debugging of WebView contents in the whole process, not only for this
        // view.
        WebView.setWebContentsDebuggingEnabled(false);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The plugin branch below switches this to a software layer, so a plugin view ends up
        // using software rendering.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//开启GPU硬件加速

        //设置是否允许，http和https混合模式加载
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Needed so pages can use cookies set by other domains, such as payment providers, inside
        // this view.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Without this flag no WebChromeClient is set: page titles from onReceivedTitle are
        // ignored, and file inputs never open a picker.
        if (isOpenAlbum) {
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
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                    // A capture-enabled input goes to the camera; any other file input goes to the
                    // gallery picker.
                    if (fileChooserParams.isCaptureEnabled()) {
                        // 打开相机
                        startCameraPicker(valueCallback);
                    } else {
                        // 打开相册
                        startGalleryPicker(valueCallback);
                    }
                    // Returning true tells the WebView the app owns the chooser. Both picker
                    // methods therefore call onReceiveValue, even with null, on every early-exit
                    // path.
                    return true;
                }

                // These openFileChooser forms are not overrides. WebChromeClient does not declare
                // them, so the platform calls them only where it looks them up by name.
                public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                    startGalleryPicker(valueCallback);
                }

                public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
                    startGalleryPicker(valueCallback);
                }
            });
        }
        // Created even when isShowLoading is false, although only the WebViewClient below uses it.
        payerMaxSchemeHelper = new PayerMaxSchemeHelper(activity);

        // Without this flag no WebViewClient is set, so none of the scheme, payment, whitelist or
        // history handling below runs, and currentUrl is never updated.
        if (isShowLoading) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Example: the WeChat pay page finishes once and payRedirectPending becomes
                    // true. It finishes again, so requestServerContent runs and the flag stays
                    // true. Any other URL resets the flag to false.
                    if (!uninstallWechat) {
                        super.onPageFinished(view, url);
                        if (url.toLowerCase().contains(wechatPayUrl.toLowerCase())) {
                            if (payRedirectPending) {
                                requestServerContent();
                            }
                            payRedirectPending = true;
                        } else {
                            payRedirectPending = false;
                        }
                    }
                    TGLog.i(TAG, "onPageFinished isUninstallWechat = %d, url  :%s， title = %s", uninstallWechat, url, view.getTitle());
                    // With WeChat missing, the pay page the view went back from should not be
                    // reachable again, so all history is dropped.
                    if (uninstallWechat) {//未安装微信时直接清除历史记录
                        view.clearHistory();
                    }
                    // Runs after the WeChat handling, so returning to the starting page still
                    // clears history and resets payRedirect.
                    clearHistoryIfMatched(url);
                    TGLog.i(TAG, "onPageFinished url  :%s， title = %s", url, view.getTitle());
                    String title = view.getTitle();
                    currentUrl = url;
                    // The one-second delay lets the title settle before it is read into tvTitle.
                    // The title is captured now, so a later page change does not alter what is
                    // shown.
                    TGThreadPool.executeOnUiThreadDelayed(() -> updateTitle(title), 1000);
                    if (url.toLowerCase().startsWith(intentScheme)) {
                        processIntentScheme(view, url);
                    }
                    TGLog.i(TAG, "onPageFinished url end");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    TGLog.i(TAG, "url  :%s", url);
                    // Runs before any routing, so a link back to the starting page clears history
                    // even when a later branch takes over the load.
                    clearHistoryIfMatched(url);
                    if (url.contains("service/pay_redirect")) {
                        payRedirect = true;
                        TGLog.i(TAG, "isPayRedirectUrl 1");
                    }

                    // Alipay and WeChat links are handed to the installed app. If Alipay is
                    // missing, the load is cancelled with a toast. If WeChat is missing, the view
                    // goes back and uninstallWechat is set.
                    if (url.toLowerCase().contains(alipayLaunchPrefix.toLowerCase()) || url.toLowerCase().contains(weixinScheme.toLowerCase())) {
                        if (url.toLowerCase().contains(alipayLaunchPrefix.toLowerCase()) && !AppUtil.checkAliPayInstalled(TGApplicationBase.getApplicationContext())) {
                            TGToast.showToast(R.string.uninstall_alipay);
                            return true;
                        } else if (url.toLowerCase().contains(weixinScheme.toLowerCase()) && !AppUtil.checkWeiXinInstalled(TGApplicationBase.getApplicationContext())) {
                            TGToast.showToast(R.string.uninstall_wechat);
                            uninstallWechat = true;
                            view.goBack();
                            return false;
                        } else {
                            startViewIntent(url);
                            view.goBack();
                            TGLog.i(TAG, "iview.goBack()");
                            return false;
                        }
                    }

                    // Whitelisted URLs always leave the WebView for an external handler. A LINE
                    // link with LINE not installed only goes back and shows a dialog after 500 ms.
                    if (isUrlWhitelisted(url)) {
                        if (url.toLowerCase().contains(lineScheme) && !checkLineInstalled()) {
                            view.goBack();
                            showToast(activity, R.string.line_app_not_installed);
                            return false;
                        }
                        startViewIntent(url);
                        view.goBack();
                        TGLog.i(TAG, "iview.goBack()");
                        return false;
                    }

                    // The WeChat pay page is reloaded by hand so a fixed Referer header can be
                    // added; returning true stops the WebView's own header-less load.
                    if (url.toLowerCase().contains(wechatPayUrl.toLowerCase())) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "http://app-vendor.example");
                        Uri uri = Uri.parse(url);
                        redirectUrl = uri.getQueryParameter("redirect_url");
                        webView.loadUrl(url, extraHeaders);
                        return true;
                    }

                    // Download links go to the system ACTION_VIEW handler. Returning false still
                    // lets the WebView try its own load of the same URL.
                    if (StringUtils.isDownloadUrl(url)) {
                        Uri downloadUri = Uri.parse(url);
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, downloadUri);
                        if (activity != null) {
                            activity.startActivity(downloadIntent);
                        }
                        return false;
                    }

                    if (url.toLowerCase().startsWith(intentScheme)) {
                        return processIntentScheme(view, url);
                    }

                    // 交给PayerMaxSchemeHelper处理
                    if (payerMaxSchemeHelper.shouldOverrideUrlLoadingInner(view, url)) {
                        return true;
                    }
                    TGLog.i(TAG, "url =  :%s", url);
                    // Falls back to the default WebViewClient behaviour for ordinary pages.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Ignores empty titles, "about:blank" in any case, and every title once the page
                // has fixed one through setTitle.
                private void updateTitle(String title) {
                    if (tvTitle != null && !TextUtils.isEmpty(title) && !StringUtils.equalsIgnoreCase("about:blank", title) && !titleFixed) {
                        TGLog.i(TAG, "===== title = %s", title);
                        tvTitle.setText(title);
                    }
                }
            });
        }
        // The saved login token is added to the start URL below. The log records only whether the
        // token is present, never its value.
        String token = PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "pre_token");

        TGLog.i(TAG, "web token :" + (StringUtils.isEmpty(token) ? "empty" : "set"));

        // Pages reach the bridge as window.android. Only the methods annotated with
        // @JavascriptInterface (jsCallFunc, jumpAddDevice, jumpDeviceList) are callable from
        // script.
        webView.addJavascriptInterface((jsBridge = new JsBridge(activity, onWebViewClickListener)), "android");

        // Refreshes the language before building the URL, so the query parameters added by
        // builderWithQueryParameter match the current locale.
        HttpConfigurations.getInstance().setLanguage(LanguageUtils.getLanguage(null));

        Uri.Builder builder = HttpConfigurations.getInstance().builderWithQueryParameter(webUrl, token);
        webUrl = builder.toString();
        webUrl = uriBuilderToString(builder);
        webUrl = webUrl.replace("//", "/");
        webUrl = webUrl.replace("https:/", "https://");
        webUrl = webUrl.replace("http:/", "http://");

        // Plugin pages draw over native content, so the background is made transparent and a
        // software layer replaces the hardware layer set earlier.
        if (isPluginWebView) {
            webView.setBackgroundColor(0);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.loadUrl(webUrl);

        TGLog.i(TAG, "mWebUrl : " + Uri.parse(webUrl).getHost() + Uri.parse(webUrl).getPath());
    }

    public String uriBuilderToString(Uri.Builder builder) {
        Uri buildUri = builder.build();
        String uriStr = buildUri.toString();
        if (!TextUtils.isEmpty(buildUri.getEncodedFragment())) {
            String fragment = "#" + buildUri.getEncodedFragment();
            uriStr = uriStr.replace(fragment, "").replace("?", fragment.contains("?") ? fragment + "&" : fragment + "?");
        }
        return uriStr;
    }

    private void clearHistoryIfMatched(String url) {

        int endIndex = url.indexOf("?");
        String page = "";
        int webUrlEndIndex = webUrl.indexOf("?");
        String webUrlPage = "";
        if (endIndex > 0) {
            page = url.substring(0, endIndex);
        }
        if (webUrlEndIndex > 0) {
            webUrlPage = webUrl.substring(0, webUrlEndIndex);
        }
        //当前页面与初始页面相同时，清空历史记录
        if (!StringUtils.isEmpty(webUrlPage) && !StringUtils.isEmpty(page) && webUrlPage.contains(page) && !url.toLowerCase().contains(payssionHost)) {
            TGLog.d(TAG, "clearHistory");
            webView.clearHistory();
            payRedirect = false;
        }
    }

    /**
     * Scans the installed package list for the LINE package. A null PackageManager or any
     * exception counts as not installed.
     */
    public boolean checkLineInstalled() {
        boolean installed = false;
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager == null) {
            return installed;
        }
        try {
            final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            if (packageInfos != null) {
                for (PackageInfo packageInfo : packageInfos) {
                    if (TextUtils.equals("jp.naver.line.android", packageInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            TGLog.i(TAG, "checkLineInstalled: e = " + e);
        }
        return installed;
    }

    /**
     * First tries to view the raw URI directly. For "intent:" URLs it then parses the intent,
     * opens a matching browsable Activity, loads browser_fallback_url, or opens the market page
     * for the target package. It returns true only when one of those last three steps happened.
     */
    private boolean processIntentScheme(WebView view, String url) {
        TGLog.d(TAG, "intentSchme url = " + url);
        Uri intentUri = Uri.parse(url);
        PackageManager packageManager = TGApplicationBase.getApplicationContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(intentUri);
        // This direct attempt can start an Activity and still fall through to the parsed-intent
        // handling below, so one link may launch twice.
        if (intent.resolveActivity(packageManager) != null) {
            activity.startActivity(intent);
        }

        if (url.startsWith("intent:")) {
            try {
                Intent schemeIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Allowing only browsable Activities, and dropping any explicit component or
                // selector, means a web link can reach only Activities that accept browser links.
                schemeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                schemeIntent.setComponent(null);
                schemeIntent.setSelector(null);
                if (schemeIntent.resolveActivity(packageManager) != null) {
                    // 可以跳转
                    TGLog.d(TAG, "startActivity " + "intentSchme url = " + url);
                    activity.startActivity(schemeIntent);
                    return true;
                }

                // 不存在手机里，如果没提供其他方式，就跳到应用市场
                String fallbackUrl = schemeIntent.getStringExtra("browser_fallback_url");
                // The fallback page loads in this same WebView rather than an external browser.
                if (fallbackUrl != null) {
                    view.loadUrl(fallbackUrl);
                    return true;
                } else {
                    // When the intent names no package, the market link ends in "null" and usually
                    // resolves to nothing, so the method returns false.
                    String packageApp = schemeIntent.getPackage();
                    schemeIntent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=" + packageApp));
                    if (schemeIntent.resolveActivity(packageManager) != null) {
                        activity.startActivity(schemeIntent);
                        return true;
                    }
                }
            } catch (URISyntaxException e) {
                // A malformed intent URI is only logged, and the method reports the link as not
                // handled.
                Log.e("Payssion", "e:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Without media-image permission it reports false to the listener, starts the permission
     * request and ends the WebView callback with null straight away. The page must open the
     * chooser again after permission is granted. With permission the callback is stored, and the
     * pick is started with REQUEST_CODE_PICK_FILE.
     */
    private void startGalleryPicker(final ValueCallback<Uri[]> valueCallback) {
        TGLog.i(TAG, "webview valueCallback: " + valueCallback);
        // Checks only READ_MEDIA_IMAGES, while the request below also asks for READ_MEDIA_VIDEO.
        if (!XXPermissions.isGranted(activity, "android.permission.READ_MEDIA_IMAGES")) {
            final String title = ResourcesUtil.getString(R.string.no_storage_permission_to_finish);
            final String message = ResourcesUtil.getString(R.string.enable_permission_storage);
            if (onPermissionListener != null) {
                onPermissionListener.onPermission(false);
            }
            new PermissionUtil(activity).checkPermissionFirst(WebViewHelper::retryPickFile, title, message,
                    new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"});
            // The WebView callback must be completed before returning, because the chooser was
            // already claimed by returning true.
            valueCallback.onReceiveValue(null);
            TGLog.i(TAG, "webview getfile: no permission");
            return;
        }
        if (onPermissionListener != null) {
            onPermissionListener.onPermission(true);
        }
        // Stored so the Activity's result handler can read it through getValueCallback and pass it
        // to seleteH5File.
        this.valueCallback = valueCallback;
        // 打开相册选择
        Intent intent = new Intent(Intent.ACTION_PICK);
        // 文件类型 图片和视频
        intent.setType("image/*,video/mp4");
        // 支持本地资源
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        TGLog.i(TAG, "startActivityForResult");
        // The result returns to the host Activity's onActivityResult, not to this helper.
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_FILE);

    }

    /**
     * Needs both the camera and media-image permissions; without them it follows the same pattern
     * as startGalleryPicker. It then creates a target URI, sends it to the capture Activity, and
     * leaves cameraUri set so seleteH5File can return the photo.
     */
    private void startCameraPicker(final ValueCallback<Uri[]> valueCallback) {
        TGLog.i(TAG, "webview openCamera: " + valueCallback);

        if (!XXPermissions.isGranted(activity, "android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES")) {

            String message = ResourcesUtil.getString(R.string.enable_permission_camera);

            String title = ResourcesUtil.getString(R.string.no_storage_permission);

            if (onPermissionListener != null) {

                onPermissionListener.onPermission(false);

            }

            new PermissionUtil(activity).checkPermissionFirst(WebViewHelper::retryOpenCamera, title, message,
                    new String[]{"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES"});

            // Completes the WebView callback so the chooser is not left pending while permission
            // is requested.
            valueCallback.onReceiveValue(null);

            TGLog.i(TAG, "webview openCamera: no permission");
            return;
        }

        if (onPermissionListener != null) {

            onPermissionListener.onPermission(true);

        }

        // Stored before the camera starts, so the Activity's result handler can finish it with
        // cameraUri.
        this.valueCallback = valueCallback;
        try {
            // 打开相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // 拍照文件的信息
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "camera_image_" + System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用媒体库
                cameraUri = activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // Android 9 及以下 使用缓存目录
                cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(
                        activity.getExternalCacheDir(),
                        "camera_image_" + System.currentTimeMillis() + ".jpg"));
            }

            // The camera writes the full image to cameraUri. The result Intent then usually
            // carries no data, which is the case seleteH5File checks for.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            TGLog.e(TAG, "openCamera error: " + e.getMessage());
            valueCallback.onReceiveValue(null);
        }

    }

    /**
     * Both retry actions have empty bodies, so granting permission does not reopen the picker or
     * camera.
     */
    private static void retryPickFile() {
    }

    private static void retryOpenCamera() {
    }

    /**
     * 接管alipays://、weixin:// 等协议的跳转
     */
    private void startViewIntent(String url) {
        // Request code 100 is not handled by this class; any result comes back to the host
        // Activity.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (activity != null) {
            activity.startActivityForResult(intent, 100);
        }
    }

    /**
     * Ends the billing connection, detaches the view, disables script, removes the bridge name,
     * blanks and destroys the view, then drops the reference. It returns false when no WebView was
     * set or it was already removed.
     */
    public boolean removeView() {
        TGLog.d(TAG, "removeView" + webView);
        googleBillPayer.endConn();
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            // Registers a null object under an empty name, replacing nothing that was set under
            // "android".
            webView.addJavascriptInterface(null, "");
            webView.clearHistory();
            webView.clearView();
            // Loading about:blank before destroy stops whatever the page was still running.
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
     * Hands a picker or camera result to the WebView callback and always returns null. With a null
     * callback it does nothing. If a camera capture is pending and the Intent has no data string,
     * it returns cameraUri. Otherwise it returns the single picked URI, or null when there is none
     * or an error occurs.
     */
    public String seleteH5File(Intent data, ValueCallback valueCallback) {
        TGLog.d(TAG, "data = " + data + ", valueCallback = " + valueCallback);
        if (null == valueCallback) {
            return null;
        }
        try {
            String dataString = null;
            if (data != null) {
                dataString = data.getDataString();
            }

            // The camera branch is taken only while cameraUri is still set. A plain gallery pick
            // with no data after a finished capture therefore falls through to the null result.
            TGLog.d(TAG, "dataString = " + dataString);
            // 处理拍照返回结果
            if (activity != null && cameraUri != null &&
                    (data == null || dataString == null)) {
                TGLog.d(TAG, "处理拍照结果: " + cameraUri);
                valueCallback.onReceiveValue(new Uri[]{cameraUri});
                cameraUri = null; // 重置状态
                return null;
            }

            ClipData clipData = null;
            if (data != null) {
                clipData = data.getClipData();
            }
            if (clipData != null) {
                Uri[] clipUris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    clipUris[i] = item.getUri();
                }
            }
            // Only the single data string is returned; multiple selections are not sent to the
            // page.
            if (dataString != null) { //选择一个图片的情况
                Uri[] result = new Uri[]{Uri.parse(dataString)};
                TGLog.d(TAG, "处理相册选择结果: " + result);
                valueCallback.onReceiveValue(result);
            } else {
                TGLog.d(TAG, "返回空结果");
                valueCallback.onReceiveValue(null);
            }
        } catch (Exception e) {
            // Any exception still completes the callback, so the page's file input is not left
            // waiting.
            TGLog.e(TAG, "处理文件选择结果异常: " + e.getMessage());
            e.printStackTrace();
            valueCallback.onReceiveValue(null);
        }
        return null;


    }

    /**
     * Sends a fixed goToAppPage request for the AiAlarmMsg page through the same path the page
     * uses. It does nothing before initWeb has created the bridge.
     */
    public void jsCallFunc() {
        if (jsBridge != null) {
            String param = "{\"funcName\":\"goToAppPage\",\"param\":{\"pageName\":\"AiAlarmMsg\",\"playload\":{\"record\":{\"device_id\":14627147,\"uuid\":\"6CJA44L5P6Y8\",\"can_play\":true,\"device_name\":\"宠物喂食器\",\"id\":\"6CJA44L5P6Y8:ai_summary:1755764559\",\"image\":\"https://storage.cloud-vendor.example/6CJA44L5P6Y8/2025/08/21/16/22-39.jpg?X-Amz-Algorithm=AWS4-HMAC-SHA256&X-Amz-Credential=YOUR_ACCESS_KEY_ID%2F20250821%2Fcn-guangzhou%2Fs3%2Faws4_request&X-Amz-Date=20250821T082331Z&X-Amz-Expires=604800&X-Amz-SignedHeaders=host&X-Amz-Signature=YOUR_SIGNATURE\",\"ossid\":\"27\",\"ossid_video\":\"27\",\"summary\":{\"detail_description\":\"图像中无宠物主体目标，也无人与宠物的互动相关内容，余粮检测无。\",\"event_tag\":\"body\",\"risk_level\":\"正常\",\"simple_description\":\"无宠物主体目标，余粮无。\",\"tags\":[],\"title\":\"无宠物场景\"},\"tag\":{\"extra\":{\"addr\":\"\",\"humidity\":\"\",\"pos\":\"\",\"similarity_degree\":\"\",\"subclass\":\"\",\"temperature\":\"\"},\"icon\":\"https://media.app-vendor.example/icon/16311@2x.png\",\"msg\":\"AI哨兵\",\"name\":\"AI哨兵\",\"tag\":\"ai_summary\"},\"thumbnail\":\"https://storage.cloud-vendor.example/6CJA44L5P6Y8/2025/08/21/16/22-39.jpg?X-Amz-Algorithm=AWS4-HMAC-SHA256&X-Amz-Credential=YOUR_ACCESS_KEY_ID%2F20250821%2Fcn-guangzhou%2Fs3%2Faws4_request&X-Amz-Date=20250821T082331Z&X-Amz-Expires=604800&X-Amz-SignedHeaders=host&X-Amz-Signature=YOUR_SIGNATURE\",\"time\":1755764559}}}}";
            jsBridge.jsCallFunc(param);
        }
    }

    /**
     * evaluateJavascript gives back the expression's value encoded as JSON, and handlePayResult
     * receives it on the main thread.
     */
    private void requestServerContent() {
        String content = "javascript:(function() { return server.content; })();";
        webView.evaluateJavascript(content, s -> {
            handlePayResult(s);
        });
    }

    /**
     * Parses the page's server.content into a SignPay. If errcode is 0 and there is an openlink,
     * it opens the Alipay or WeChat link when that app is installed, or shows a toast when it is
     * not. It then always goes back one page.
     */
    private void handlePayResult(String s) {
        TGLog.i(TAG, "evaluateJavascript:" + s);
        // 解析字符串为对象
        SignPay pr = JSON.parseObject(s, SignPay.class);
        // Both the Alipay and WeChat checks run, so an openlink matching both launches two
        // Activities.
        if (pr != null && pr.errcode == 0 && !TextUtils.isEmpty(pr.openlink)) {
            if (pr.openlink.contains(alipayLaunchPrefix)) {
                if (!AppUtil.checkAliPayInstalled(TGApplicationBase.getApplicationContext())) {
                    TGToast.showToast(R.string.uninstall_alipay);
                } else {
                    startViewIntent(pr.openlink);
                }
            }

            if (pr.openlink.contains(weixinScheme)) {
                if (!AppUtil.checkWeiXinInstalled(TGApplicationBase.getApplicationContext())) {
                    TGToast.showToast(R.string.uninstall_wechat);
                } else {
                    startViewIntent(pr.openlink);
                }
            }
            webView.goBack();
        }
    }

    public class JsBridge {

        private Activity activity;

        private OnWebViewClickListener listener;

        /**
         * The listener is copied here, so later calls to setOnWebViewClickListener on the helper
         * do not reach an existing bridge.
         */
        public JsBridge(Activity activity, OnWebViewClickListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * Expects a JSON object with funcName, an optional callback and param. param is read as a
         * string, so a nested object arrives as its JSON text. Malformed JSON, or a missing or
         * empty funcName, returns null to the page.
         */
        @JavascriptInterface
        public String jsCallFunc(String param) {
            TGLog.i(TAG, "params = " + param);
            if (StringUtils.isEmpty(param)) {
                return null;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(param);
            } catch (Exception e) {
                TGLog.i(TAG, " jsCallFunc json error= " + e.getMessage());
            }
            if (jsonObject == null) {
                return null;
            }
            String funName = jsonObject.getString("funcName");
            if (StringUtils.isEmpty(funName)) {
                return null;
            }
            String funcCallback = jsonObject.getString("callback");
            String jsonParam = jsonObject.getString("param");
            return dispatchJsFunc(funName, funcCallback, jsonParam);
        }

        /**
         * Only finishes the current Activity; the caller's previous screen is shown again.
         */
        @JavascriptInterface
        public void jumpAddDevice() {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }

        @JavascriptInterface
        public void jumpDeviceList() {
            TGLog.i(TAG, "jumpDeviceList");
            if (!activity.isFinishing()) {
                Intent intent = new Intent();
                // CLEAR_TOP reuses the existing device list and removes the screens above it, and
                // the WebView Activity is finished as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(TGApplicationBase.getApplicationContext(), DeviceListActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }

        /**
         * Returns "1" or "0" for funcImplemented, the JSON device info for getUserInfo, and null
         * for every other function. Most names match in any case, but deviceReset, getUserInfo,
         * shareText, wxShare, unregistration and goToAppPage must match exactly.
         */
        private String dispatchJsFunc(String func, String callback, String param) {
            TGLog.i(TAG, "func = " + func + ", param = " + param);
            // Lets the page ask whether a function name is supported before calling it.
            if (StringUtils.equalsIgnoreCase("funcImplemented", func)) {
                return JsCallFunName.isJsFun(param) ? "1" : "0";
            }
            // Acts only on the GooglePay pay type in a Google build; any other combination is only
            // logged. Parsing runs on the bridge thread, so a malformed param throws back into the
            // script call.
            if (StringUtils.equalsIgnoreCase("inAppPurchase", func)) {
                JSONObject object = JSON.parseObject(param);
                String payType = object.getString("pay_type");//GooglePay
                if (StringUtils.equalsIgnoreCase(payType, "GooglePay") && GoogleUtils.isGoogleChannel()) {
                    String merchantNumber = object.getString("merchant_number");
                    String googlePayInfo = object.getString("contract_plan_id");
                    String productId = googlePayInfo;//商品ID
                    String basePlanId = "";//商品基础Plan
                    // Example: contract_plan_id "pro_month|base1" gives productId "pro_month" and
                    // basePlanId "base1". Without "|", the whole value is the product ID and the
                    // base plan is empty.
                    if (!StringUtils.isEmpty(googlePayInfo) && googlePayInfo.contains("|")) {
                        String[] splits = googlePayInfo.split("\\|");
                        productId = splits[0];
                        basePlanId = splits[1];
                    }
                    googleBillPayer.onQuerySkuDetailsAsync(productId, merchantNumber, basePlanId);
                } else {
                    TGLog.i(TAG, "payType = " + payType);
                }
            } else if (StringUtils.equalsIgnoreCase("openWeChatMiniProgram", func)) {
                // 微信小程序
                WXAPIHelper.openWeChatMiniProgram(param);
            } else if (StringUtils.equalsIgnoreCase("wechatPay", func)) {
                // 微信小程序
                WXAPIHelper.launchMiniProgram(param);
            } else if (StringUtils.equalsIgnoreCase("throughAppNavigatePurchase", func)) {
                // Runs on the thread pool because PayTask.payV2 blocks until payment ends and must
                // not run on the main thread.
                TGThreadPool.execute(() -> payWithAliPay(param));
            } else if (StringUtils.equalsIgnoreCase("openPageInBrowser", func)) {
                // 站外网页
                TGThreadPool.executeOnUiThread(() -> openPageInBrowser(param));
            } else if (StringUtils.equalsIgnoreCase("openWebview", func)) {
                // 弹窗网页
                TGThreadPool.executeOnUiThread(() -> openWebPopWindow(param));
            } else if (StringUtils.equalsIgnoreCase("setBackButton", func) ||
                    StringUtils.equalsIgnoreCase("setCloseButton", func)) {
                // Both button functions share one handler, which reads func again to choose which
                // button to change.
                TGThreadPool.executeOnUiThread(() -> setBackOrCloseButton(param,func));
            } else if ("deviceReset".equals(func)) {
                // Runs only when info has been set on the helper; otherwise nothing happens.
                activity.runOnUiThread(this::resetDevice);
            } else if ("getUserInfo".equals(func)) {
                // Returned as JSON with systemVersion like "Android 13" and deviceInfo as the
                // brand and model joined by a space.
                UserInfo userInfo = new UserInfo();
                userInfo.systemVersion = String.format("Android %s", GetSystemMsgUtil.getSystemVersion());
                userInfo.deviceInfo = String.format("%s %s", GetSystemMsgUtil.getDeviceBrand(), GetSystemMsgUtil.getSystemModel());
                String json = JSON.toJSONString(userInfo);
                TGLog.i(TAG, "getUserInfo = " + json);
                return json;
            } else if ("closeWebview".equalsIgnoreCase(func)) {
                TGLog.d(TAG, "closeWebview");
                // A listener set before initWeb takes over closing; otherwise the Activity
                // finishes with RESULT_FIRST_USER on the main thread.
                if (this.listener != null) {
                    this.listener.closeWebview();
                } else {
                    activity.runOnUiThread(this::setResultAndFinish);
                }
            } else if ("shareText".equals(func)) {
                activity.runOnUiThread(() -> shareText(param));
            } else if ("wxShare".equals(func)) {
                TGLog.d(TAG, "wxShare param = " + param);
                // Runs directly on the bridge thread, unlike the UI calls around it.
                WXAPIHelper.shareImg(param, false);
            } else if ("setTitle".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> setTitle(param));
            } else if ("unregistration".equals(func)) {
                activity.runOnUiThread(this::logout);
            } else if ("updateToolBarTextColor".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> updateToolBarTextColor(param));
            } else if ("updateToolBarBackgroundColor".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> updateToolBarBackgroundColor(param));
            } else if ("updateStatusBarBackgroundColor".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> setStatusBarColor(param));
            } else if ("updateStatusBarTextWhite".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> updateStatusBarTextColor(param));
            } else if ("updateBackBtnWhite".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> updateBackBtnColor(param));
            } else if ("setContentFullScreen".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> setContentFullScreen(param));
            } else if ("setNavigationBar".equalsIgnoreCase(func)) {
                activity.runOnUiThread(() -> setNavigationBar(param));
            } else if ("goToAppPage".equals(func)) {//通过当前页面跳转到app其它页面
                TGLog.d(TAG, "goToAppPage param = " + param);
                JSONObject shareJson = null;
                try {
                    shareJson = JSON.parseObject(param);
                } catch (Throwable e) {
                    TGLog.d(TAG, "goCloudStorage exception = " + e.getMessage());
                }
                if (shareJson == null) {
                    TGLog.d(TAG, "goCloudStorage param shareJson = null");
                    return null;
                }
                String pageName = shareJson.containsKey("pageName") ? shareJson.getString("pageName") : "";
                if (pageName == null || pageName.isEmpty()) {
                    return null;
                }
                // playload is re-parsed from its string form. Every branch reads index, type and
                // data from it, defaulting to 0 or "".
                JSONObject playload = JSON.parseObject(shareJson.containsKey("playload") ? shareJson.getString("playload") : "");
                // index is read as an int, and is used as a date in MessagePage and as a time
                // value in CloudPlayBackPage.
                int datetime = playload.containsKey("index") ? playload.getIntValue("index") : 0;
                String type = playload.containsKey("type") ? playload.getString("type") : "";
                String messageData = playload.containsKey("data") ? playload.getString("data") : "";
                // Opens the message list filtered to "bad_posture" only when type is
                // "incorrect-sitting-posture" and index converts to a date; otherwise it only
                // logs.
                if (pageName.equals("MessagePage")) {//跳转消息列表
                    if (DateUtils.castToLocalDate(datetime) != null && type != null && type.equals("incorrect-sitting-posture")) {
                        TGBusiness.getAppModule().goToMessageActivityByType(activity, deviceItem, null, "bad_posture", DateUtils.castToLocalDate(datetime));
                    } else {
                        TGLog.e(TAG, "goToAppPage MessagePage date = null or formate error");
                    }
                } else if (pageName.equals("CloudPlayBackPage")) {//跳转云视频播放
                    // Opens the study page only when type is "study-duration", passing index
                    // through unchanged.
                    if (type != null && type.equals("study-duration")) {
                        TGBusiness.getAppModule().goToStudyPage(activity, deviceItem, datetime);
                    } else {
                        TGLog.e(TAG, "goToAppPage CloudPlayBackPage date = null ");
                    }
                } else if (pageName.equals("MP4AlarmMsg")) {
                    if (messageData != null) {
                        try {
                            LatestVideo latestVideo = JSON.parseObject(messageData, LatestVideo.class);
                            HighLightBean highLightBean = buildHighLightBean(latestVideo);
                            HighlightHomepageActivity.start(activity, highLightBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (pageName.equals("AiAlarmMsg")) {
                    if (messageData != null) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(shareJson.containsKey("playload") ? shareJson.getString("playload") : "");
                            String record = jsonObject.containsKey("record") ? jsonObject.getString("record") : "";
                            H5MsgBean msgBean = JSON.parseObject(record, H5MsgBean.class);
                            MessageDataBean.ItemsBean itemsBean = JSON.parseObject(record, MessageDataBean.ItemsBean.class);
                            if (msgBean.getTag() != null) {
                                itemsBean.setTag(msgBean.getTag().tag);
                            }
                            itemsBean.setIsPay(msgBean.can_play ? 1 : 0);
                            itemsBean.setImage_path(msgBean.image);

                            // time is in seconds and is multiplied by 1000L for milliseconds. The
                            // long literal keeps large second values from overflowing int.
                            itemsBean.setStart_time(DateUtil.getStrToTime(msgBean.time * 1000L));
                            itemsBean.setNickname(msgBean.device_name);

                            itemsBean.setSummaryTitle(msgBean.summary.title);
                            itemsBean.setSummaryDesc(msgBean.summary.simple_description);
                            TGBusiness.getMessageModule().onMessageItemClick(activity, itemsBean, deviceItem, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Functions started on other threads return null at once; their effects follow later.
            return null;
        }

        /**
         * Opens the URL outside the app; an empty url does nothing.
         */
        private void openPageInBrowser(String param) {
            JSONObject object = JSON.parseObject(param);
            String url = object.getString("url");
            if (!StringUtils.isEmpty(url)) {
                AbAppUtil.openServeByBrowser(activity, url);
            }
        }

        /**
         * Each of these UI forwarders does nothing without onUploadUIListener, which is read when
         * called and so may be set after initWeb.
         */
        private void setStatusBarColor(String param) {
            if (!TextUtils.isEmpty(param) && onUploadUIListener != null) {
                onUploadUIListener.updateStatusBarColor(param);

            }
        }

        /**
         * Any non-empty value other than exactly "true" turns full screen off.
         */
        private void setContentFullScreen(String param) {
            if (!TextUtils.isEmpty(param) && onUploadUIListener != null) {
                boolean isFull = "true".equals(param);
                onUploadUIListener.setContentFullScreen(isFull);
            }
        }

        private void updateBackBtnColor(String param) {
            if (!TextUtils.isEmpty(param) && onUploadUIListener != null) {
                boolean isWhite = "true".equals(param);
                onUploadUIListener.updateBackBtnColor(isWhite);

            }
        }

        /**
         * Unlike the others, this forwards even an empty param, which counts as false, meaning
         * non-white text.
         */
        private void updateStatusBarTextColor(String param) {
            if (onUploadUIListener != null) {
                boolean isWhite = "true".equals(param);
                onUploadUIListener.updateStatusBarTextColor(isWhite);
            }
        }

        private void updateToolBarTextColor(String param) {
            if (!TextUtils.isEmpty(param) && onUploadUIListener != null) {
                onUploadUIListener.updateToolBarTextColor(param);
            }
        }

        private void updateToolBarBackgroundColor(String param) {
            if (!TextUtils.isEmpty(param) && onUploadUIListener != null) {
                onUploadUIListener.updateToolBarBackgroundColor(param);
            }
        }

        /**
         * Only backgroundColor is used; a blank value is logged but not applied. Parse errors are
         * logged and otherwise ignored.
         */
        private void setNavigationBar(String param) {
            if (TextUtils.isEmpty(param)) {
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                if (jsonObject != null && jsonObject.containsKey("backgroundColor")) {
                    String backgroundColor = jsonObject.getString("backgroundColor");
                    if (!backgroundColor.isBlank() && onUploadUIListener != null) {
                        onUploadUIListener.updateToolBarAndToolBarBackgroundColor(backgroundColor);
                    }
                    TGLog.d(TAG, "setNavigationBar backgroundColor: " + backgroundColor);
                }
            } catch (Exception e) {
                TGLog.e(TAG, "setNavigationBar parse error: " + e.getMessage());
            }
        }

        /**
         * Setting titleFixed here stops later page titles from replacing this one.
         */
        private void setTitle(String param) {
            if (!activity.isFinishing() && tvTitle != null && !TextUtils.isEmpty(param)) {
                tvTitle.setText(param);
                titleFixed = true;
            }
        }

        /**
         * Turns off auto login, clears the saved username, password, login channel, user ID and
         * token in preferences, HTTP config and global objects, and then opens the login screen.
         * It does nothing if the Activity is already finishing.
         */
        private void logout() {
            if (!activity.isFinishing()) {
                activity.finish();
                PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), "pre_auto_login", false);
                PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), "pre_auto_login_type", false);
                PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_user_password", "");
                PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_username", "");
                LoginHelper.saveLastLoginChannel("");
                PreferenceUtil.setInt(activity, "pre_user_id", 0);
                HttpConfigurations.getInstance().setUserToken("");
                TGApplicationBase.getInstance().putGlobalObject("TGApp_token", "");
                PreferenceUtil.setString(TGApplicationBase.getApplication().getBaseContext(), "pre_token", "");
                TGLog.d("TG_", "jsCallFuncImpl");
                ActivityHelper.startLoginActivity(activity);
            }
        }

        /**
         * visible defaults to false when the key is missing.
         */
        private void setBackOrCloseButton(String param, String func) {
            JSONObject record = JSON.parseObject(param);
            boolean visible = record.getBooleanValue("visible");

            if (StringUtils.equalsIgnoreCase("setBackButton", func)) {
                ActivityHelper.setBackButton(activity, visible);
            } else {
                ActivityHelper.setCloseButton(activity, visible);
            }
        }

        /**
         * Ends with RESULT_FIRST_USER, so the opener can tell a page-driven close from a normal
         * back press.
         */
        private void setResultAndFinish() {
            if (!activity.isFinishing()) {
                TGLog.d(TAG, "setResult");
                activity.setResult(Activity.RESULT_FIRST_USER);
                activity.finish();
            }
        }

        /**
         * Expects {"payType":"AliPay","url":{"url":"<order string>"}}. Any other payType, a
         * missing url object or an empty order string does nothing.
         */
        private void payWithAliPay(String param) {
            JSONObject jsonObject = JSON.parseObject(param);
            String payType = jsonObject.getString("payType");//AliPay
            TGLog.i(TAG, "payType = " + payType);
            if (StringUtils.equals(payType, "AliPay")) {
                JSONObject urlObject = jsonObject.getObject("url", JSONObject.class);
                if (urlObject != null) {
                    String url = urlObject.getString("url");
                    TGLog.i(TAG, "url = " + url);
                    if (StringUtils.isEmpty(url)) {
                        return;
                    }
                    PayTask payTask = new PayTask(activity);
                    Map<String, String> result = payTask.payV2(url, true);
                    if (result != null) {
                        String resultStatus = result.get("resultStatus");
                        TGLog.i(TAG, "resultStatus = " + resultStatus);
                        // The code treats resultStatus "9000" as success; the result is only
                        // logged and not returned to the page.
                        if (StringUtils.equals(resultStatus, "9000")) {
                            TGLog.i(TAG, "resultStatus = suc");
                        } else {
                            TGLog.i(TAG, "resultStatus = fail");
                        }
                    }
                }
            }
        }


        /**
         * Shares only when text is non-empty; the title is added only when present. Bad JSON
         * returns silently.
         */
        private void shareText(String param) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(param);
            } catch (Throwable throwable) {
                return;
            }
            if (jsonObject == null) {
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
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                if (!TextUtils.isEmpty(title)) {
                    sendIntent.putExtra(Intent.EXTRA_TITLE, title);
                }
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                sendIntent.setType("text/plain");

                // Passing a null chooser title lets the system choose its default heading.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                activity.startActivity(shareIntent);
            }
        }

        /**
         * autoClose is forced on when the last resumed Activity is the camera view, whatever the
         * page asked for.
         */
        private void openWebPopWindow(String param) {

            JSONObject jsonObject = JSON.parseObject(param);
            boolean autoClose = jsonObject.getBooleanValue("autoCloseCurrentWebview");
            String url = jsonObject.getString("url");
            if (TGApplicationBase.getAppLifecycleCallbacks().getLastActivity() instanceof CameraViewActivity) {
                autoClose = true;
            }
            ActivityHelper.showWebPopWindow(activity, autoClose, url);
        }

        /**
         * The reset screen is opened through ActivityHelper with the device uuid, and only when
         * info is set.
         */
        private void resetDevice() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(activity, ResetDeviceActivity.class);
            if (info != null) {
                ActivityHelper.jump2ResetDeviceActivity(activity, info.uuid, intent);
            }
        }
    }

    /**
     * Serialized by fastjson through its public fields for getUserInfo.
     */
    public static class UserInfo {

        public String systemVersion;

        public String deviceInfo;

    }

    /**
     * Despite the name, this shows the notice dialog after 500 ms on the main thread rather than a
     * toast.
     */
    public void showToast(Context context, int resId) {
        TGThreadPool.executeOnUiThreadDelayed(() -> showNoticeDialog(context, resId), 500);
    }

    /**
     * createTime is in seconds and is turned into milliseconds. The three strings use the device's
     * default locale and time zone and are passed as full date-time, time, then date.
     */
    private HighLightBean buildHighLightBean(LatestVideo item) {
        Date date = new Date((item.getCreateTime()) * 1000L);
        DateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        String dateText = dateFormat.format(date);
        String timeText = timeFormat.format(date);
        String dateTimeText = dateTimeFormat.format(date);
        return new HighLightBean(dateTimeText, timeText, dateText, item.getCoverImg(), item.getTitle(), item.getVideoURL(), item.getDeviceName());
    }

    public void setOnPermissionListener(OnPermissionListener onPermissionListener) {
        this.onPermissionListener = onPermissionListener;
    }

    public void setOnWebViewClickListener(OnWebViewClickListener listener) {
        this.onWebViewClickListener = listener;
    }

    public void setOnUploadUIListener(OnUploadUIListener uiListener) {
        this.onUploadUIListener = uiListener;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the callback stored by the last picker or camera start, which the host passes to
     * seleteH5File with the Activity result.
     */
    public ValueCallback getValueCallback() {
        return valueCallback;
    }

    public void setValueCallback(ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    /**
     * Returns the redirect_url captured from the last WeChat pay URL, empty if none was seen yet,
     * or null if that URL had no such parameter.
     */
    public String getRedirecUrl() {
        return redirectUrl;
    }

    public void setRedirecUrl(String url) {
        redirectUrl = url;
    }

    /**
     * Holds the URL of the last finished page, or "" before any finish or when no WebViewClient is
     * installed.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * 判断当前H5是否支付内容，如果是返回true,否就返回false
     */
    public boolean isPayRedirectUrl() {
        return payRedirect;
    }

    /**
     * May be null; the goToAppPage routes pass it on unchanged to the message, study and alarm
     * screens.
     */
    public void setDeviceItem(@Nullable DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public DeviceSettingsInfo getDeviceSettingsInfo() {
        return info;
    }

    public void setDeviceSettingsInfo(DeviceSettingsInfo info) {
        this.info = info;
    }
}
