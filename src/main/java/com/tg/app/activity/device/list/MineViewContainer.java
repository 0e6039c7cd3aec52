/*
 * Builds the side "mine" menu inside a host activity. attach inflates a layout chosen from the
 * home and mine page styles, wires the navigation rows to onNavViewClick and starts loading a
 * me-page native ad. The host later calls showNativeAd to render that ad and setDeviceCount to
 * fill the count label; both use views found in attach, so attach must run first. Logout runs from
 * a confirm dialog through an optional social sign-out, local cleanup and a server logout call,
 * and ends in finishLogout, which jumps to the launcher. The optional Callback hears about clicks
 * and the loading state during logout.
 */
package com.tg.app.activity.device.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback;
import com.ixdevex.icam.feat.advert.TGNativeAdBean;
import com.ixdevex.icam.feat.advert.TGNativeAdDislikeListener;
import com.ixdevex.icam.feat.advert_topon.TGNativeView;
import com.ixdevex.icam.feat.advert_topon.TopOnThirdSDKInit;
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.log.collection.AppLogManager;
import com.brirolin.module.login.OverseaLoginManager;
import com.brirolin.module.socket.SocketIoManager;
import com.tg.app.MultiVersionHelper;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.account.AboutActivity;
import com.tg.app.activity.account.AccountSettingsActivity;
import com.tg.app.activity.account.PrivacyActivity;
import com.tg.app.activity.account.ToolBoxActivity;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.EmptyBean;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.AdvertManager;
import com.tg.loginex.helper.LoginHelper;
import com.tg.message.helper.BadgeHelper;
import com.tg.message.helper.NativeAdHelper;
import com.tg.network.socket.http.TGHttp;
import com.tg.push.PushManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 封装个人头像左侧滑动菜单
 */
public class MineViewContainer {

    private static final String TAG = "MineViewContainer";

    private Activity activity;

    private TextView deviceCountView;
    /**
     * Set in attach and used without null checks by loadMeListNativeAd, showNativeAd and
     * applyNativeAdSize, so those need attach to have found the view.
     */
    private TGNativeView nativeAdView;
    /**
     * Holds the ad's close and no-ad texts; it stays GONE until showNativeAd renders, and the
     * dislike listener hides it again.
     */
    private View selfRenderView;

    private Callback callback;
    /**
     * Makes the cleanup and launcher jump in finishLogout run once, since both onOtherError and
     * onFinish of the logout request call it.
     */
    private boolean logoutDone = false;
    /**
     * Becomes true once showNativeAd renders. While it is true, further showNativeAd calls do
     * nothing until loadMeListNativeAd or setShowAd(false) clears it.
     */
    private boolean showAd = false;

    public boolean isShowAd() {
        return showAd;
    }

    public MineViewContainer(Activity activity) {
        this.activity = activity;
    }

    /**
     * A contentWidth of 0 asks attach to compute a default size before the ad load starts.
     */
    public void attach(@NonNull ViewGroup container, int contentWidth) {
        View rootView;
        try {
            // With attachToRoot true, inflate returns the container rather than the inflated
            // layout, so the later findViewById calls search the container's whole subtree.
            rootView = activity.getLayoutInflater().inflate(resolveLayoutId(), container, true);
        } catch (Exception e) {
            TGLog.e(TAG, "Failed to inflate layout, trying fallback: " + e.getMessage(), e);
            try {
                // 降级方案：使用 ApplicationContext inflate
                rootView = LayoutInflater.from(activity.getApplicationContext()).inflate(resolveLayoutId(), container, true);
            } catch (Exception e2) {
                TGLog.e(TAG, "Fallback inflate also failed: " + e2.getMessage(), e2);
                return;
            }
        }

        // Guards against a null result reaching the findViewById calls below.
        if (rootView == null) {
            TGLog.e(TAG, "rootView is null after inflate, cannot continue");
            return;
        }

        // 头部
        TextView textPhone = rootView.findViewById(R.id.text_phone);

        if (textPhone != null) {
            // Shows the saved username. A logout through a social channel clears this same
            // preference.
            textPhone.setText(PreferenceUtil.getString(activity, "pre_username"));
        }

        // 导航
        RelativeLayout rlNavHeaderAccount = rootView.findViewById(R.id.rl_nav_header_account);//账号与安全
        RelativeLayout rlNavHeaderTool = rootView.findViewById(R.id.rl_nav_header_tool);//工具箱
        RelativeLayout rlNavHeaderHelp = rootView.findViewById(R.id.rl_nav_header_help);//帮助与反馈
        RelativeLayout rlNavHeaderAbout = rootView.findViewById(R.id.rl_nav_header_about);//关于
        RelativeLayout rlNavHeaderLogout = rootView.findViewById(R.id.rl_nav_header_logout);//注销
        RelativeLayout rlNavHeaderExitSdk = rootView.findViewById(R.id.rl_nav_header_exit_sdk);//退出sdk
        RelativeLayout rlNavHeaderPrivacy = rootView.findViewById(R.id.rl_nav_header_privacy);//隐私偏好


        // 广告
        deviceCountView = rootView.findViewById(R.id.device_count);
        nativeAdView = rootView.findViewById(R.id.native_ad_view);
        selfRenderView = rootView.findViewById(R.id.self_render_view);

        View.OnClickListener onClickListener = this::onNavClick;
        // The rows are used without null checks, so every layout returned by resolveLayoutId must
        // contain all of these ids.
        rlNavHeaderAccount.setOnClickListener(onClickListener);
        rlNavHeaderPrivacy.setOnClickListener(onClickListener);
        rlNavHeaderTool.setOnClickListener(onClickListener);
        rlNavHeaderHelp.setOnClickListener(onClickListener);
        rlNavHeaderAbout.setOnClickListener(onClickListener);
        rlNavHeaderLogout.setOnClickListener(onClickListener);
        // The exit row only works when the SDK was initialised; otherwise it is removed from the
        // layout.
        if (TGSdk.getInstance().isInitSdk()) {
            rlNavHeaderExitSdk.setOnClickListener(onClickListener);
        } else {
            rlNavHeaderExitSdk.setVisibility(View.GONE);
        }

        //开发者服务
        RelativeLayout rlNavHeaderDeveloper = rootView.findViewById(R.id.rl_nav_header_developer);
        // The developer row is optional in the layout. When it is present it is set GONE, but it
        // is still wired to onDeveloperServiceClick.
        if (rlNavHeaderDeveloper != null) {
            rlNavHeaderDeveloper.setVisibility(View.GONE);
            if (!LanguageUtils.isSimChinese(activity)){
                rlNavHeaderDeveloper.setVisibility(View.GONE);
                GoogleUtils.isGoogleChannel();
            }
            rlNavHeaderDeveloper.setOnClickListener(this::onDeveloperServiceClick);
        }


        // sdk混合下，显示标识
        updateHibirdLogo(rootView);

        //更换数据为广告数据
        if (contentWidth == 0) {
            // Example at density 3 with a 1080 px screen: (1080 - 300) * 9 / 16 = 438 in integer
            // math, plus 109 dp (327 px) gives 765.
            int width = (ScreenUtils.getScreenWidth() - DimenUtil.dp2px(TGApplicationBase.getApplication(), 100)) * 9 / 16;
            contentWidth = width + DimenUtil.dp2px(TGApplicationBase.getApplication(), 109);
        }
        // Starts the ad load with no event callback. Rendering happens later, through
        // showNativeAd.
        loadMeListNativeAd(contentWidth, null);

    }

    /**
     * Clears showAd first so a later showNativeAd can render again. The self-render view (the ad's
     * close and no-ad texts) stays hidden until showNativeAd renders an ad; when the me page has no
     * native ad, the ad view is hidden too.
     */
    public void loadMeListNativeAd(int contentWidth, TGAdvertEventCallback advertEventCallback) {
        showAd = false;
        selfRenderView.setVisibility(View.GONE);
        // Decides whether the me page has a native ad. Only the no-ad branch wires the no-ad text
        // to reportAdFreeClick.
        if (AdHelper.getInstance().showMePageNativeAd()) {
            AdHelper.getInstance().loadMePageNativeAd(activity, advertEventCallback, contentWidth, false);
        } else {
            nativeAdView.setVisibility(View.GONE);
            NoAdTextView noAdText = selfRenderView.findViewById(R.id.noAdText);
            if (noAdText != null) {
                noAdText.setOnNoAdClickListener(() -> reportAdFreeClick());
            }
        }
    }

    /**
     * 解析布局ID
     *
     * @return 布局ID
     */
    private int resolveLayoutId() {

        // Both styles come from integer resources, and runtime values replace them only when
        // redirection and the UI customize switch are both on.
        int uiStyle = activity.getResources().getInteger(com.appbase.custom.R.integer.layout_brirolin_global_home_page_style);
        if (TGResources.isRedirectEnabled() && TGResources.readUiCustomizeSwitch(activity)) {
            uiStyle = TGResources.readHomePageStyle(activity);
        }

        int minePageStyleFromString = activity.getResources().getInteger(com.appbase.custom.R.integer.layout_brirolin_global_mine_page_style);
        if (TGResources.isRedirectEnabled() && TGResources.readUiCustomizeSwitch(activity)) {
            minePageStyleFromString = TGResources.readMinePageStyle(activity);
        }

        // Picks the layout: (0,0) is standard, (0,1) is fill, (1,0) is clean and (1,1) is button.
        // Any other pair falls through to clean.
        if (uiStyle == 0) {
            if (minePageStyleFromString == 0) {
                return R.layout.nav_header_main_standard;
            } else if (minePageStyleFromString == 1) {
                return R.layout.nav_header_main_fill;
            }
        } else if (uiStyle == 1) {
            if (minePageStyleFromString == 0) {
                return R.layout.nav_header_main_clean;
            } else if (minePageStyleFromString == 1) {
                return R.layout.nav_header_main_button;
            }
        }

        return R.layout.nav_header_main_clean;
    }

    /**
     * Does nothing. It serves as the logout dialog's cancel handler, so choosing cancel starts no
     * logout.
     */
    public static void ignoreClick(View view) {
    }

    private void onNavClick(View view) {
        onNavViewClick(view);
    }

    /**
     * Dispatches on the clicked view's id. An unknown id matches no branch but still reaches the
     * callback below.
     */
    public void onNavViewClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_nav_header_privacy) {
            Intent intent = new Intent(activity, PrivacyActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.rl_nav_header_account) {
            Intent intent = new Intent(activity, AccountSettingsActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.rl_nav_header_tool) {
            Intent intent = new Intent(activity, ToolBoxActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.rl_nav_header_help) {
            Intent intent = new Intent();
            // Opens the help web route in CloudServiceActivity with service type 0, then silently
            // uploads logs under the side-menu-feedback tag.
            intent.putExtra("key_weburl", "#/pages/help/index");
            intent.putExtra("ext_cloud_service_type", 0);
            intent.setClass(activity, CloudServiceActivity.class);
            activity.startActivity(intent);
            AppLogManager.getInstance().uploadSilence("side-menu-feedback");
        } else if (id == R.id.rl_nav_header_about) {
            Intent intent = new Intent(activity, AboutActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.rl_nav_header_logout) {
            // 弹出对话框
            new TGAlertDialog(activity).builder()
                    .setTitle(activity.getString(com.appbase.custom.R.string.notice))
                    .setMessage(com.appbase.custom.R.string.confirm_to_logout)
                    .setPositiveButton(activity.getString(com.appbase.custom.R.string.brirolin_confirm),
                            this::onLogoutConfirmed)
                    .setNegativeButton(activity.getString(com.appbase.custom.R.string.brirolin_cancel),
                            MineViewContainer::ignoreClick)
                    .show();
        } else if (id == R.id.rl_nav_header_exit_sdk) {
            // Sends message code 4 with "devicelist" to the SDK before finishing the host
            // activity.
            TGSdk.getInstance().notifyMessage(4, "devicelist");
            activity.finish();
        }
        // Fires for every click, including the logout row, where it runs as soon as the dialog is
        // shown and before the user confirms.
        if (callback != null) {
            callback.onClickButton();
        }
    }

    //外面使用
    public void setDeviceCount(int deviceCount) {
        // Appends the localized suffix to the number; for 3 it shows "3" followed by that string.
        // Needs attach to have run.
        deviceCountView.setText(deviceCount + activity.getResources().getString(com.appbase.custom.R.string.personal_devices_count));
    }

    /**
     * 展示原生广告
     * @param widthPx 单位："px"
     */
    public void showNativeAd(int widthPx) {
        // Renders only when the interval check for this key allows it and nothing is shown yet.
        // Setting showAd first makes repeated calls no-ops.
        if (NativeAdHelper.showAdItemFromInterval(activity, "b67a5d54b24f78") && !showAd) {
            showAd = true;
            if (widthPx <= 0) {
                // A non-positive width defaults to the screen width minus 100 dp, e.g. 1080 - 300
                // = 780 px at density 3.
                widthPx = ScreenUtils.getScreenWidth() - DimenUtil.dp2px(TGApplicationBase.getApplication(), 100);
            }
            applyNativeAdSize(widthPx);
            // The ad content is 20 dp narrower than the container and 9:16 in height; from 780 px
            // that gives 720 by 405.
            int width = widthPx - DimenUtil.dp2px(TGApplicationBase.getApplication(), 20);
            int height = width * 9 / 16;

            TGNativeAdBean nativeAdBean = AdHelper.getInstance().getMePageNativeAd();
            // A dislike listener is attached only when a cached ad exists. The view is still shown
            // and showMePageNativeAdvert is still called when the bean is null.
            if (nativeAdBean != null) {
                nativeAdBean.setAdDislikeListener(new TGNativeAdDislikeListener("me_page") {
                    @Override
                    public void onAdCloseButtonClick(@NonNull String uuid, AdInfo adInfo) {
                        TGLog.i("TGAdvertLog_NativeAdHelper", "native ad start to render ad-uuid " + uuid);
                        // Records the removal time under the same key that showAdItemFromInterval
                        // checks, then hides both ad views.
                        NativeAdHelper.saveRemoveItemTime(activity, "b67a5d54b24f78");

                        nativeAdView.setVisibility(View.GONE);
                        selfRenderView.setVisibility(View.GONE);
                    }
                });

            }
            selfRenderView.setVisibility(View.VISIBLE);
            AdHelper.getInstance().showMePageNativeAdvert(activity, nativeAdBean, nativeAdView, selfRenderView, width, height);

        }
    }

    /**
     * Reports the "My_Ad_Free" click event through BadgeHelper.
     */
    public static void reportAdFreeClick() {
        BadgeHelper.getInstance().reportSpm("My_Ad_Free");// 免广告点击
    }

    /**
     * onClickButton follows navigation and developer-row clicks, showLoadingView opens logout, and
     * hideLoadingView runs on each finishLogout call.
     */
    public interface Callback {
        void onClickButton();

        void showLoadingView(String message);

        void hideLoadingView();
    }

    /**
     * Shows the logo only in hybrid mode. Layouts without the logo view are left as they are.
     */
    private void updateHibirdLogo(@NonNull View root) {
        boolean isHibird = AppHelper.isHibirds();
        View logo = root.findViewById(R.id.hibirdLogo);
        if (logo == null) {
            return;
        }
        logo.setVisibility(isHibird ? View.VISIBLE : View.GONE);
    }


    /**
     * 注销成功
     */
    private void finishLogout() {
        // The guard lets only the first call clear the token and ads and go to the launcher, while
        // hideLoadingView still runs on every call.
        if (!logoutDone) {
            // The logout request itself carried the token; later calls go without it.
            HttpConfigurations.getInstance().setUserToken("");
            // Turns ads off and reloads the ad config, then drops loaded adverts and the cached
            // me-page bean, all before leaving for the launcher.
            AdGlobalConfig.getInstance().setRequireAd(false);
            AdvertManager.INSTANCE.loadConfig(activity, true);
            AdvertManager.INSTANCE.clearAllAdvert();
            AdHelper.getInstance().clearAdBean();
            MultiVersionHelper.gotoLauncher(activity);
            logoutDone = true;
        }
        if (callback != null) {
            callback.hideLoadingView();
        }
    }

    private void onDeveloperServiceClick(View view) {
        // A null or empty URL shows a toast instead of opening the page. The callback fires in
        // both cases.
        String developerServiceUrl = TGGlobalConfigHelper.getInstance().getDeveloperServiceUrl();
        if (!TextUtils.isEmpty(developerServiceUrl)) {
            UriUtil.openServePlayImpl(activity, new Intent(), developerServiceUrl,
                    view.getContext().getString(com.appbase.custom.R.string.brirolin_developer_service), 0);
        } else {
            TGToast.showToast("URL为空");
        }
        if (callback != null) {
            callback.onClickButton();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Lets the host set or clear the flag that gates showNativeAd.
     */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    private void onLogoutConfirmed(View view) {
        logout();
    }

    /**
     * 用户注销
     */
    private void logout() {
        // Shows the loading view first; it is hidden again in finishLogout after the server logout
        // reports back.
        if (callback != null) {
            callback.showLoadingView(activity.getString(com.appbase.custom.R.string.logging_out));
        }
        // Clears stored device types before any sign-out step.
        DeviceTypeStorage.clearAllDevice(activity);
        String lastChannel = LoginHelper.getLastLoginChannel();
        TGLog.i(TAG, "logout: lastChannel = " + lastChannel);
        // For the three social channels, the provider's sign-out runs first. Its completion
        // runnable clears the saved username and then calls logoutInternal, while any other
        // channel, including an empty one, calls logoutInternal right away.
        if ("LOGIN_CHANNEL_FACEBOOK".equals(lastChannel)) {
            OverseaLoginManager.logoutFacebook(activity, new Runnable() {
                @Override
                public void run() {
                    // 清除Facebook的用户账号
                    PreferenceUtil.setString(TGApplicationBase.getApplicationContext(),
                            "pre_username", "");
                    logoutInternal();
                }
            });
        } else if ("LOGIN_CHANNEL_GOOGLE".equals(lastChannel)) {
            OverseaLoginManager.logoutGoogle(activity, new Runnable() {
                @Override
                public void run() {
                    // 清除Google的用户账号
                    PreferenceUtil.setString(TGApplicationBase.getApplicationContext(),
                            "pre_username", "");
                    logoutInternal();
                }
            });
        } else if ("LOGIN_CHANNEL_LINE".equals(lastChannel)) {
            OverseaLoginManager.logoutLine(activity, new Runnable() {
                @Override
                public void run() {
                    // 清除Line的用户账号
                    PreferenceUtil.setString(TGApplicationBase.getApplicationContext(),
                            "pre_username", "");
                    logoutInternal();
                }
            });
        } else {
            logoutInternal();
        }
    }

    /**
     * 注销用户
     */
    private void logoutInternal() {
        TGLog.i(TAG, "logoutInternal: ");
        // Closes the socket connection and clears the saved login channel and all hub devices
        // before the server call.
        SocketIoManager.destroyConnection(activity);

        LoginHelper.saveLastLoginChannel("");

        // 清除所有设备
        CameraHub.getInstance().removeAll();

        // 调用注销接口，清除设备在push后台的绑定关系
        HashMap<String, String> paramsMap = new HashMap<>();
        // Sends the push device id so the server can drop the push binding, or "0" when no push
        // service is available.
        paramsMap.put("push_channel", "aliyun");
        paramsMap.put("push_id", PushManager.managerService() != null
                ? PushManager.managerService().getDeviceId() : "0");

        // Clears the global token object now. The HTTP user token is cleared later, in
        // finishLogout.
        TGApplicationBase.getInstance().putGlobalObject("TGApp_token", "");

        // Runs the request on the io scheduler and delivers results on the main thread, so
        // finishLogout starts the launcher and touches the callback on the UI thread.
        TGHttp.getInstance().logout(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean model) {
                        // Success only logs. finishLogout is called from onOtherError and
                        // onFinish.
                        TGLog.i(TAG, "API call onSuccess");
                    }

                    @Override
                    public void onOtherError(String errorText) {
                        finishLogout();
                    }

                    @Override
                    public void onFinish() {
                        finishLogout();
                    }
                });
    }


    /**
     * 设置原生广告的尺寸（高度，宽度） <br/>
     * 实现逻辑：自适应原生广告容器的宽度，修改高度适配；原生广告 => （父容器 - 间距） * 9 / 16
     *
     * @param widthPx 默认单位 px， 0<= widthPx
     */
    private void applyNativeAdSize(int widthPx) {
        // Works on the layout params in place and reapplies them at the end so the new size and
        // margins take effect.
        ViewGroup.LayoutParams layoutParams = nativeAdView.getLayoutParams();

        ViewParent viewParent = nativeAdView.getParent();

        // The margin comes back in dp and is converted to px, e.g. 10 dp becomes 30 px at density
        // 3.
        int margin = TopOnThirdSDKInit.INSTANCE.getMineViewMargin(nativeAdView);
        margin = DimenUtil.dp2px(activity, margin);

        // 设置宽度
        layoutParams.width = widthPx;
        // 高度自适应广告比例（ 9：16 ）
        layoutParams.height = (widthPx - DimenUtil.dp2px(TGApplicationBase.getApplication(), 20)) * 9 / 16 + DimenUtil.dp2px(TGApplicationBase.getApplication(), 109);

        TGLog.i("TGAdvertLog_NativeAdHelper", "width = " + widthPx + ", height = " + layoutParams.height + "， param = " + layoutParams + ", viewParent = " + viewParent);
        // 修改容器的边距
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.leftMargin = margin;
            params.rightMargin = margin;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.leftMargin = margin;
            params.rightMargin = margin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.leftMargin = margin;
            params.rightMargin = margin;
        } else if (layoutParams instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
            params.leftMargin = margin;
            params.rightMargin = margin;
        }
        // setLayoutParams requests a new layout so the changed size is applied.
        nativeAdView.setLayoutParams(layoutParams);
    }

}
