/*
 * Runs the account-and-password login screen. onCreate prepares LoginHelper, the views and a
 * network-state receiver, then initData decides whether to start an automatic login from stored
 * credentials or from the WXAPIHelper flag, and otherwise shows the login panel. Text watchers on
 * the two inputs enable the login button only for a mobile or email account with a password longer
 * than seven characters. The login click is gated on the protocol checkbox and hands off to
 * loginWithAccount, which leads either to the device list or to an error toast. Network callbacks,
 * onResume and onAttachedToWindow show or dismiss a no-network popup and a local access-point
 * popup.
 */
package com.tg.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.zaldefen.view.MoreClickView;
import com.zaldefen.view.PopupWindowHelper;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.NetworkType;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.feature.development.toolkit.HttpInterceptNotification;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.share.ShareCodeManager;
import com.tg.appcommon.android.AccountValidatorUtil;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.FixAndroidMemoryLeakUtils;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.broadcast.NetStateChangeReceiver;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.business.ILoginModule;
import com.tg.appcommon.helper.LogoutDialogHelper;
import com.tg.appcommon.listener.NetStateChangeObserver;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.appcommon.util.ChannelUtil;
import com.tg.data.http.entity.LoginBean;
import com.tg.login.R;
import com.tg.login.helper.AppsHelper;
import com.tg.login.helper.EmergencyNoticeManager;
import com.tg.login.helper.GYHelper;
import com.tg.login.view.AgreeDialog;
import com.tg.login.view.TGEditText;
import com.tg.login.view.TGSelectLocationView;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.UserProtocolHelper;
import com.tg.push.TGPushUtils;
import com.tg.wxapi.WXAPIHelper;
import com.widget.MarqueeAlertView;
import com.widget.TGButton;

import java.util.Set;

/**
 * Acts as its own click listener for the forget-password, register, WXAPIHelper and back views. It
 * is also the network observer: onResume adds it to netStateReceiver and onPause removes it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, NetStateChangeObserver {


    public static final String TAG = "LoginActivity";
    public MarqueeAlertView alertView;
    public View loginButton;
    /**
     * Stays true until onAttachedToWindow runs. While it is true, onResume returns before its
     * popup checks, because the first onResume comes before the window exists; onAttachedToWindow
     * then runs those checks itself.
     */
    public boolean notAttached = true;
    public final UserProtocolHelper userProtocolHelper = new UserProtocolHelper();
    /**
     * In onActivityResult, a RESULT_OK carrying this code finishes this screen, so the overseas
     * flow replaces it.
     */
    public static final int OVERSEA_LOGIN_REQUEST_CODE = 5858;
    public TGEditText accountEdit;
    public TGEditText passwordEdit;
    /**
     * Incremented on each onResume, so it reads 2 on the first return to this screen. At that
     * point, if the stored login is a WXAPIHelper one, the hidden login panel is made visible.
     */
    public int resumeCount = 0;
    /**
     * initData considers an automatic login only while this is true, and clears it at the end, so
     * later calls just show the panel.
     */
    public boolean isFirstRun = true;
    public final LoginHelper loginHelper = new LoginHelper();
    public TextView countryCodeView;
    public TGSelectLocationView locationView;
    public AgreeDialog agreeDialog;
    public CheckBox protocolCheckBox;
    /**
     * Set when initData starts any automatic login. It suppresses share-code recognition in
     * onResume, and onError resets it so a failed automatic login no longer blocks that
     * recognition.
     */
    public boolean autoLoginTriggered = false;
    /**
     * Bound to the main looper so the delayed share-code recognition posted from onResume runs on
     * the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created and registered in onCreate before the first onResume dereferences it. The observer
     * is added in onResume and removed in onPause, and the receiver itself is unregistered in
     * onDestroy.
     */
    public NetStateChangeReceiver netStateReceiver;

    /**
     * Bottom popup shown when there is no connection. Its buttons close it, open the system
     * settings, or jump to the local device list.
     */
    public final PopupWindowHelper noNetworkPopup = new PopupWindowHelper(1.0F) {
        @Override
        public void setTouchable() {
            setTouchableImpl(true, false, false);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void setPopupWindowListener(@NonNull View contentView) {
            PopupWindow popupWindow = getPopupWindow();
            // The interceptor returns false, so no touch is consumed here and every event reaches
            // the popup's normal dispatch.
            popupWindow.setTouchInterceptor((v, event) -> onTouchIntercept(v, event));

            View btnClose = contentView.findViewById(R.id.no_network_pop_close_btn);
            btnClose.setOnClickListener(v -> onCloseClick(v));

            View btnSettings = contentView.findViewById(R.id.check_network_pop_btn);
            btnSettings.setOnClickListener(v -> onSettingsClick(v));

            View btnPreview = contentView.findViewById(R.id.lan_preview_pop_brn);
            btnPreview.setOnClickListener(v -> onLanPreviewClick(v));
        }

        private boolean onTouchIntercept(View v, MotionEvent event) {
            return false;
        }

        private void onCloseClick(View v) {
            dismissPopupWindow();
        }

        private void onSettingsClick(View v) {
            dismissPopupWindow();
            // The popup is dismissed first, so it is gone when the user comes back from the system
            // settings screen.
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }

        private void onLanPreviewClick(View v) {
            // Navigates first and then dismisses, so the popup stays up until the jump to the
            // local device list has been requested.
            TGBusiness.getAppModule().jump2LocalDeviceListActivity(LoginActivity.this);
            dismissPopupWindow();
        }
    };
    /**
     * Bottom popup shown by checkLocalApWifi when the connected Wi-Fi SSID starts with the AP name
     * prefix. Its action button dismisses it and opens the local device list.
     */
    public final PopupWindowHelper localApPopup = new PopupWindowHelper(1.0F) {
        @Override
        public void setTouchable() {
            setTouchableImpl(true, false, false);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void setPopupWindowListener(@NonNull View contentView) {
            PopupWindow popupWindow = getPopupWindow();
            popupWindow.setTouchInterceptor((v, event) -> onTouchIntercept(v, event));

            ImageButton btnCloseAp = contentView.findViewById(R.id.local_ap_pop_close_btn);
            Button btnNetworkAp = contentView.findViewById(R.id.btn_network_ap);
            btnCloseAp.setOnClickListener(v -> onCloseApClick(v));
            btnNetworkAp.setOnClickListener(v -> onNetworkApClick(v));
        }

        private boolean onTouchIntercept(View v, MotionEvent event) {
            return false;
        }

        private void onCloseApClick(View v) {
            dismissPopupWindow();
        }

        private void onNetworkApClick(View v) {
            dismissPopupWindow();
            TGBusiness.getAppModule().jump2LocalDeviceListActivity(LoginActivity.this);
        }
    };

    /**
     * Runs once from onCreate after initView, so the login_new panel already exists. Only on the
     * first run does it try an automatic login. If the WXAPIHelper flag and the must-clear flag
     * (taken from the intent extra auto_login_clear, default false) are both set, it starts that
     * login. Otherwise it requires a stored account and password plus isAutoLogin. Example:
     * launched with auto_login_clear true, a stored account and password, and isAutoLogin true
     * gives a hidden panel and a silent login. Every other combination shows the panel.
     */
    private void initData() {

        if (isFirstRun) {
            boolean isMustClearAutoLoginFlag = loginHelper.isMustClearAutoLoginFlag();

            boolean isAutoLoginByWchar = loginHelper.isAutoLoginByWchar();
            if (isAutoLoginByWchar && isMustClearAutoLoginFlag) {
                WXAPIHelper.setLogin(true);
                WXAPIHelper.login();
                autoLoginTriggered = true;
            } else {
                if (!TextUtils.isEmpty(loginHelper.getAccount()) &&
                        !TextUtils.isEmpty(loginHelper.getPassword())) {
                    if (loginHelper.isAutoLogin() && isMustClearAutoLoginFlag && !isAutoLoginByWchar) {
                        // The panel stays invisible while the silent login runs. onError makes it
                        // visible again if the login fails.
                        findViewById(R.id.login_new).setVisibility(View.INVISIBLE);
                        loginWithAccount(loginHelper.getAccount(), loginHelper.getPassword(), true);
                        autoLoginTriggered = true;
                    } else {
                        findViewById(R.id.login_new).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.login_new).setVisibility(View.VISIBLE);
                }
            }
        } else {
            findViewById(R.id.login_new).setVisibility(View.VISIBLE);
        }
        TGLog.d(TAG, "account = " + loginHelper.getAccount());
        isFirstRun = false;
    }

    /**
     * Always reports ready; there is no state to check.
     */
    public final boolean isReady() {
        return true;
    }

    /**
     * Only logs values and changes no state. getRealMetrics gives the full physical display
     * height, which can differ from the heightPixels of the resources' metrics when system bars
     * are excluded, so both are logged side by side.
     */
    public static void printDisplayInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        //屏幕高度
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        //450dp对应的像素
        int dp450 = DimenUtil.dp2px(activity, 450);
        //屏幕宽度
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        //densityDpi
        int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
        //scaledDensity
        float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        //dp
        float density = activity.getResources().getDisplayMetrics().density;
        //状态栏高度
        int barHeight = StatusBarUtil.getStatusBarHeight();

        //播放器最大高度
        float playerMaxHeight = activity.getResources().getDimension(com.appbase.custom.R.dimen.camera_view_player_height_max);
        {
            int screenHeight = UIUtil.getScreenHeight(activity);
            TGLog.i(TAG, "UIUtil.getScreenHeight = " + screenHeight + "barHeight = " + barHeight + ", w " + w + " h:" + h + " rel h:" + dm.heightPixels + " w450: " + dp450 + " density " + density + " densityDpi:" + densityDpi + " h dp " + DimenUtil.px2dp(activity, w) + " scaledDensity: " + scaledDensity);
            TGLog.i(TAG, "playerMaxHeight = " + playerMaxHeight + " h dp " + DimenUtil.px2dp(activity, (int) playerMaxHeight) + " : " + DimenUtil.px2dp(activity, h));
        }
    }


    /**
     * Binds views and listeners. accountEdit and passwordEdit are assigned before initAccountInput
     * and initPasswordInput run, because both dereference them at once. The prefilled account text
     * fires the account watcher, which already calls initCountryPhoneCode; the final call here
     * then returns early.
     */
    @Override
    public void initView() {
        alertView = findViewById(R.id.alert_view);
        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(v -> onLoginClick(v));
        locationView = findViewById(R.id.tg_select_location);
        // The button starts disabled, and only the input watchers turn it on.
        setLoginButtonEnabled(false);

        findViewById(R.id.forgetpw).setOnClickListener(this);
        findViewById(R.id.register_user).setOnClickListener(this);
        findViewById(R.id.tg_select_wechat).setOnClickListener(this);
        findViewById(R.id.oversea_login).setOnClickListener(v -> onOverseaLoginClick(v));
        accountEdit = findViewById(R.id.editText);
        passwordEdit = findViewById(R.id.editText2);
        //用户协议点击
        TextView tvUserProtocol = findViewById(R.id.textView);
        tvUserProtocol.setText(
                ClickableSpanHelper.getClickableSpan(
                        getString(com.appbase.custom.R.string.user_login_protocol_text),
                        this
                )
        );
        // Without LinkMovementMethod the ClickableSpans set on the protocol text would not receive
        // taps.
        tvUserProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        protocolCheckBox = findViewById(R.id.protocol_checkbox);
        protocolCheckBox.setOnClickListener(v -> onProtocolCheckClick(v));

        initAccountInput();

        initPasswordInput();

        initBackButton();

        MoreClickView moreClickView = findViewById(R.id.toolbar_dev_tools);
        // Only the fired flag matters: the dev tools screen opens when MoreClickView reports it,
        // and the tap count is ignored.
        moreClickView.setOnMoreClickListener((times, fired) -> onDevToolsMoreClick(times, fired));
        initCountryPhoneCode();
    }


    /**
     * Passed to CountryPhoneCodeActivity. onActivityResult matches it to read the "code" extra.
     */
    public static final int COUNTRY_REQUEST_CODE = 1020;

    /**
     * Idempotent: the view is looked up only on the first call. Hiding it with GONE also makes the
     * country-code branch in onLoginClick skip, because that branch requires VISIBLE.
     */
    public void initCountryPhoneCode() {
        if (countryCodeView != null) {
            return;
        }
        countryCodeView = findViewById(R.id.country_code_tv);
        //隐藏国家码选择
        countryCodeView.setVisibility(View.GONE);
    }

    /**
     * Opens the country picker. The chosen code comes back through onActivityResult, which shows
     * it with a leading "+" and stores it.
     */
    public final void onCountryCodeClick(View v) {
        CountryPhoneCodeActivity.launch(this, COUNTRY_REQUEST_CODE);
    }

    public final void onDevToolsMoreClick(int times, boolean fired) {
        if (fired) {
            ILoginModule loginModule = TGModuleRouter.getInstance().getBusinessModule(ILoginModule.class);
            if (loginModule != null) {
                loginModule.startDevToolsActivity(this);
            }
        }
    }

    /**
     * The back toolbar button is shown only for a third-party app. Its clicks go to onClick, which
     * notifies the app module and finishes.
     */
    public final void initBackButton() {
        IAppModule appModule = TGBusiness.getAppModule();
        boolean thirdPartyApp = appModule.isThirdPartyApp();
        if (thirdPartyApp) {
            findViewById(R.id.back_toolbar_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.back_toolbar_btn).setOnClickListener(this);
        }
    }

    /**
     * Stores the checkbox state under "pre_protocol_agree". onResume reads that key back, so the
     * choice survives leaving and returning.
     */
    private void onProtocolCheckClick(View v) {
        TGLog.d(TAG,"protocolCheckBox onClick");

        boolean protocolCheckBoxIsChecked = protocolCheckBox.isChecked();
        PreferenceUtil.setBoolean(this, "pre_protocol_agree", protocolCheckBoxIsChecked);
    }
    /**
     * The account is trimmed but the password is taken as typed. The country-code branch runs only
     * for a mobile account while the code view is visible. substring(1) drops the leading "+", so
     * a prefix such as "+44" is stored as "44"; the prefix compared against here is never stored.
     */
    private void onLoginClick(View v) {
        String account = accountEdit.getText().trim();
        String password = passwordEdit.getText();
        Intent intent = new Intent();
        if (AccountValidatorUtil.isMobile(account) && countryCodeView.getVisibility() == View.VISIBLE) {
            //当前国家码
            String countryCodePrefix = countryCodeView.getText().toString();
            //保存最新的国家码
            if (!StringUtils.equalsIgnoreCase(countryCodePrefix, "+" + "86")) {
                String last_country_code = countryCodePrefix.substring(1);
                if (!StringUtils.isEmpty(last_country_code)) {
                    PreferenceUtil.setStringCommit(TGApplicationBase.getApplicationContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", last_country_code);
                }

            }
        }

        //判断是否同意了用户隐私协议
        boolean isChecked = protocolCheckBox.isChecked();
        // With the box unchecked the agreement dialog is shown and no login starts. Agreeing there
        // only ticks the box, so the user must tap login again.
        if (!isChecked) {
            showAgreementDialog(this, account, password);
        } else {
            saveProtocolAgreed();
            //登录
            loginWithAccount(account, password, false);
        }
    }

    private void onOverseaLoginClick(View v) {
        OverSeaLoginActivity.launch(this, OVERSEA_LOGIN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No return follows finish, but the country branch below checks a different request code,
        // so at most one branch runs.
        if (requestCode == OVERSEA_LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();

        }

        // The code is written with commit, so it is stored before the next read even if the
        // process ends soon after.
        if (requestCode == COUNTRY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("code");
            if (countryCodeView != null) {
                countryCodeView.setText("+" + code);
            }
            PreferenceUtil.setStringCommit(TGApplicationBase.getApplicationContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", code);
        }
    }

    @Override
    public void onResume() {
        TGLog.d("TG_", "XXX onResume:" + resumeCount);

        super.onResume();
        String language = LanguageUtils.getLanguage(LoginActivity.this);

        // Only for a language starting with "zh" is the remote login config fetched, and its
        // result feeds GYHelper.setLocalGy. Any other language sets it to false at once.
        if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
            loginHelper.getLoginConfig(GYHelper::setLocalGy);
        } else {
            GYHelper.setLocalGy(false);
        }
        TGApplicationBase.getInstance().printActivity();
        // Called on every resume, not just once, so the debug notification is re-posted each time
        // the screen returns.
        HttpInterceptNotification.showNotification(this);

        //温馨提示
        requestEmergencyNotice();

        // userProtocolHelper is final and never null here, so the outcome rests on isAgreeProtocol
        // alone.
        if (userProtocolHelper != null && UserProtocolHelper.isAgreeProtocol(this)) {
            // Share-code recognition waits 200ms and runs only after the protocol is accepted and
            // when no auto login is in flight.
            if (!autoLoginTriggered) {
                handler.postDelayed(this::recognizeShareCode, 200);
            }
        }

        // 恢复用户协议的勾选状态
        if (protocolCheckBox != null) {
            // Restores the box from the stored preference, which overrides whatever state the view
            // kept while the screen was in the background.
            boolean isAgree = PreferenceUtil.getBoolean(this, "pre_protocol_agree");
            protocolCheckBox.setChecked(isAgree);
        }

        resumeCount++;
        // Paired with unRegisterObserver in onPause, so callbacks reach this screen only while it
        // is in the foreground.
        netStateReceiver.registerObserver(this);//注册监听
        if(resumeCount == 2){
            if (loginHelper.isAutoLoginByWchar()) {
                findViewById(R.id.login_new).setVisibility(View.VISIBLE);
            }
        }
        if (locationView != null) {
            // Re-initialised on each resume so the displayed location reflects any change made on
            // another screen.
            locationView.init(this);
        }

        String language2 = LanguageUtils.getLanguage(getBaseContext());
        TGLog.i(TAG,"onResume google-c = " + language2);
        //如果是阿拉伯语，调整“国家码”的边距。
        if (StringUtils.equalsIgnoreCase(language2, "ar")) {
            // Posted so the layout params exist by the time the margin is changed.
            countryCodeView.post(this::adjustCountryCodeMargin);
        }
        View redirectWxLoginLayoutView = findViewById(R.id.tg_select_wechat);
        View redirectWxLoginLayoutSpaceView = findViewById(R.id.tg_select_wechat_space);
        //适配微信登录。
        if (!TextUtils.isEmpty(language2) && language2.startsWith("zh") && ChannelUtil.isSupportWxPay()) {
            redirectWxLoginLayoutView.setVisibility(View.VISIBLE);
            redirectWxLoginLayoutSpaceView.setVisibility(View.VISIBLE);
        } else {
            redirectWxLoginLayoutView.setVisibility(View.GONE);
            redirectWxLoginLayoutSpaceView.setVisibility(View.GONE);
        }

        // Before the window is attached, popups are left to onAttachedToWindow.
        if (notAttached) return;
        if (!NetworkUtil.isNetworkConnected(LoginActivity.this)) {
            showNoNetworkPopup();
        } else {
            // Connected but not on the device access point means neither popup applies, so both
            // are dismissed. When checkLocalApWifi returns true, its popup stays.
            if (!checkLocalApWifi()) {
                dismissPopups();
            }
        }
    }

    /**
     * Used only for an "ar" language. It sets a 10dp end margin on the country-code view, relative
     * to layout direction.
     */
    public final void adjustCountryCodeMargin() {
        RelativeLayout.LayoutParams mOptionParam = (RelativeLayout.LayoutParams) countryCodeView.getLayoutParams();
        mOptionParam.setMarginEnd(DimenUtil.dp2px(this, 10));
        countryCodeView.setLayoutParams(mOptionParam);
    }


    /**
     * Dismisses both popups regardless of which one is up. onResume, onDestroy and onNetConnected
     * rely on this.
     */
    public final void dismissPopups() {
        noNetworkPopup.dismissPopupWindow();
        localApPopup.dismissPopupWindow();
    }

    /**
     * Clears notAttached and runs the first popup check. Unlike onResume, it does not dismiss
     * anything when the phone is off the access point.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TGLog.d(TAG, "onAttachedToWindow");
        notAttached = false;

        if (!NetworkUtil.isNetworkConnected(LoginActivity.this)) {
            showNoNetworkPopup();
        } else {
            checkLocalApWifi();
        }
    }

    public final void showNotice(String content) {
        // Needed because the notice arrives through delayed posts that can land after the screen
        // has closed.
        if (isDestroyed() || isFinishing()) return;
        if (alertView != null && !StringUtils.isEmpty(content)) {
            //根据状态栏高度补偿
            int topHeight = StatusBarUtil.getStatusBarHeight();
            // The status bar is transparent (set in onCreate), so the banner is pushed down by its
            // height to avoid being covered.
            alertView.updateTopMargin(topHeight);

            //显示公告
            alertView.updateContent(content);
            alertView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The notice comes back asynchronously through showNoticeDelayed. Nothing is requested when
     * the alert view is absent from the layout.
     */
    private void requestEmergencyNotice() {
        if (alertView != null) {
            EmergencyNoticeManager.requestGlobalNotice(this, this::showNoticeDelayed);
        }
    }

    private void showNoticeDelayed(String content) {
        // Waits 1000ms and then calls showNotice, which re-checks whether the activity is still
        // alive.
        alertView.postDelayed(() -> showNotice(content), 1000);
    }



    /**
     * Only a Button or TGButton is updated. Any other view type bound to the login id keeps its
     * current state.
     */
    public final void setLoginButtonEnabled(boolean enabled) {
        if (loginButton instanceof Button) {
            LoginHelper.setButtonEnable((Button) loginButton, enabled);
        } else if (loginButton instanceof TGButton) {
            LoginHelper.setButtonEnable((TGButton) loginButton, enabled);
        }
    }

    public final void showNoNetworkPopup() {
        // Skips a dying activity and a popup that is already showing, so repeated disconnect
        // callbacks do not stack popups.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (noNetworkPopup != null && !noNetworkPopup.isShowing()) {
            noNetworkPopup.showPopupWindow(this, R.layout.pop_launcher_not_network, null, -1, -2, Gravity.BOTTOM);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void showLocalApPopup() {
        // No showing check here; checkLocalApWifi calls it only when the popup is not already
        // showing.
        localApPopup.showPopupWindow(this, R.layout.pop_launcher_local_ap, null, -1, -2, Gravity.BOTTOM);
    }

    /**
     * Writes the same key that onProtocolCheckClick and onResume use, so a login from a checked
     * box persists as agreement.
     */
    public final void saveProtocolAgreed() {
        PreferenceUtil.setBoolean(this, "pre_protocol_agree", true);
    }

    /**
     * Returns true when the phone is on the device access point, whether the popup was just shown
     * or was already up. It returns false without both location permissions, for any other SSID,
     * and when reading the SSID throws, for example on a null SSID. Example: an SSID starting with
     * the AP prefix shows the popup and returns true.
     */
    public final boolean checkLocalApWifi() {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        if (permissionUtil.check("android.permission.ACCESS_FINE_LOCATION") && permissionUtil.check("android.permission.ACCESS_COARSE_LOCATION")) {
            try {
                WifiAp wifiAp = NetworkUtil.getConnectWifiSSID(this);
                TGLog.d("wifi SSID: " + wifiAp.ssid);
                if (wifiAp.ssid.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix())) {
                    if (!localApPopup.isShowing()) {
                        showLocalApPopup();
                        return true;
                    } else if (localApPopup.isShowing()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                TGLog.d("canShowWifiAp ----- 没有权限");
            }
        }
        return false;
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        TGLog.d("onNetConnected");
        noNetworkPopup.dismissPopupWindow();
        if (networkType == NetworkType.NETWORK_WIFI) {
            if (checkLocalApWifi()) {
                return;
            }
        }
        localApPopup.dismissPopupWindow();
    }

    @Override
    public void onNetDisconnected() {
        TGLog.d("onNetDisconnected");
        showNoNetworkPopup();
    }

    /**
     * The inputs are read up front for every click, but only the forget-password branch uses the
     * account. For forget-password and register, the GY one-key screen is used only when getGyUID
     * is non-empty and effectiveGy holds; otherwise RegisterActivity is started with a start_type
     * extra.
     */
    @Override
    public void onClick(View v) {
        String account = accountEdit.getText().trim();
        String password = passwordEdit.getText();
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.forgetpw) {
            String gyPhone = GYHelper.getGyUID();
            TGLog.i("GYHelper", "gyPhone = " + gyPhone);
            if (StringUtils.isEmpty(gyPhone) || !GYHelper.effectiveGy()) {
                TGBusiness.getAppModule().onEventClickByName("user_sign", "login_forget");
                intent.setClass(this, RegisterActivity.class);
                intent.putExtra("start_type", "forget_password");
                intent.putExtra("account", accountEdit.getText());
                startActivity(intent);
            } else {
                //跳转到一键登陆获取手机号界面
                MyELoginActivityPreLoginActivity.launch(this, "forget_password");
            }
        } else if (id == R.id.register_user) {
            String gyUID = GYHelper.getGyUID();
            TGLog.i("GYHelper", "gyUID = " + gyUID);
            if (StringUtils.isEmpty(gyUID) || !GYHelper.effectiveGy()) {
                TGBusiness.getAppModule().onEventClickByName("user_sign", "login_register");
                intent.setClass(this, RegisterActivity.class);
                intent.putExtra("start_type", "register_user");
                startActivity(intent);
            } else {
                MyELoginActivityPreLoginActivity.launch(this, "register_user");
            }
        } else if (id == R.id.tg_select_wechat) {
            // Unlike the password login, this entry refuses outright with a toast instead of
            // offering the agreement dialog.
            if (!protocolCheckBox.isChecked()) {
                TGToast.showToast(com.appbase.custom.R.string.protocol_disagree);
                return;
            }
            saveProtocolAgreed();
            TGBusiness.getAppModule().onEventClickByName("user_sign", "login_wechat");
            WXAPIHelper.setLogin(true);
            WXAPIHelper.login();
        } else if (id == R.id.back_toolbar_btn) {
            // Sends a notification to the app module before closing, so the host app knows this
            // screen was left through its back button.
            TGBusiness.getAppModule().notifyMessage(4, "login");
            finish();
        }
    }

    @Override
    public void onPause() {
        TGLog.d(TAG,"XXX onPause");
        super.onPause();
        // Stops network callbacks while in the background. onResume registers again, so popups are
        // re-evaluated on return.
        netStateReceiver.unRegisterObserver(this);
    }

    public final void recognizeShareCode() {
        // Runs from onResume after a 200ms delay, only once the protocol is agreed and no
        // automatic login is running.
        ShareCodeManager.getInstance().recognize(this);
    }

    /**
     * Compares the real screen height in dp with a minimum: 680, or 830 when the WXAPIHelper entry
     * is shown. Example: 1920px at density 3.0 is 640dp, which is 40dp short of 680, so the
     * background is shrunk by dp2px(40). The work is posted so it runs after layout, and skipped
     * when density is zero to avoid the division.
     */
    public final void adjustBackgroundHeight() {
        RelativeLayout relativeLayout = findViewById(R.id.rl_bkg);
        TGLog.d(TAG, "relativeLayout  = " + relativeLayout);
        if (relativeLayout != null) {
            relativeLayout.post(() -> {
                String language = LanguageUtils.getLanguage(getBaseContext());
                int minH = 680;
                if (!TextUtils.isEmpty(language) && language.startsWith("zh") && ChannelUtil.isSupportWxPay()) {
                    minH = 830;
                }
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                //屏幕高度
                int h = dm.heightPixels;
                //dp
                float density = this.getResources().getDisplayMetrics().density;
                if (density != 0) {
                    int hDp = (int) (h / density);
                    TGLog.d(TAG, "minH h = " + hDp);
                    if (hDp < minH) {
                        int finalMinH = minH;
                        TGThreadPool.executeOnUiThread(() -> adjustLayoutForScreen(relativeLayout, hDp, finalMinH));
                    }
                }

            });
        }
    }

    /**
     * Subtracts the dp shortfall, converted to pixels, from the current height. Example: 900px
     * minus dp2px(40) at density 3.0 gives 780px. Any result below zero, including one that starts
     * from a negative special height value, is replaced with 80dp.
     */
    public final void adjustLayoutForScreen(RelativeLayout relativeLayout, int hDp, int minH) {
        // 获取当前布局参数
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();

        TGLog.d(TAG, "layoutParams.height = " + params.height);

        // 减少屏幕高度不足部分的高度
        params.height -= DimenUtil.dp2px(this, (minH - hDp));

        if (params.height < 0) {
            params.height = DimenUtil.dp2px(this, 80);
        }
        // 应用新的布局参数
        relativeLayout.setLayoutParams(params);
    }

    /**
     * Dismisses the alert dialog and both popups so no window outlives the activity, then releases
     * the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertView != null) {
            alertView.dismissDialogIfNeeded();
        }
        dismissPopups();

        if (netStateReceiver != null) {
            netStateReceiver.unRegisterReceiver();
        }
    }

    /**
     * Sets up the account input. The watcher decides the button state, a filter drops space input,
     * and the stored account is prefilled; that prefill fires the watcher.
     */
    public final void initAccountInput() {
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables the button. Any non-empty text ensures the country-code
                // view is looked up before the checks below run.
                if (TextUtils.isEmpty(s.toString())) {
                    setLoginButtonEnabled(false);
                } else {
                    String account = s.toString().trim();
                    String password = passwordEdit.getText();
                    initCountryPhoneCode();
                    if (AccountValidatorUtil.isEmail(account) || AccountValidatorUtil.isMobile(account)) {
                        //手机号时，需要判断长度
                        TGLog.d(TAG, "isEmail = " + AccountValidatorUtil.isEmail(account));
                        TGLog.d(TAG, "isMobile = " + AccountValidatorUtil.isMobile(account));
                        if (locationView != null) {
                            // Per region: "Global" accepts only email, "中国大陆" accepts only an
                            // 11-character mobile, and any other region accepts both.
                            if ("Global".equalsIgnoreCase(locationView.getCountry())) {
                                setLoginButtonEnabled(AccountValidatorUtil.isEmail(account));
                            } else if ("中国大陆".equals(locationView.getCountry())) {
                                setLoginButtonEnabled(AccountValidatorUtil.isMobile(account) && account.length() == 11);
                            } else {
                                //其他区域，手机或邮箱均可
                                setLoginButtonEnabled(true);
                            }
                        } else {
                            setLoginButtonEnabled(true);
                        }
                        //设置按鈕状态
                        setLoginButtonEnabled(password.length() > 7);
                    } else {
                        setLoginButtonEnabled(false);
                    }

                }

            }


        });
        // Registered as the only filter on the account field.
        InputFilter spaceFilter = (source, start, end, dest, dstart, dend) -> {
            // 过滤空格输入
            return filterSpaces(source, start, end, dest, dstart, dend);
        };
        accountEdit.setFilters(new InputFilter[]{spaceFilter});
        accountEdit.setTypeface(FontUtil.getMedium());
        if (!TextUtils.isEmpty(loginHelper.getAccount())) {
            if (accountEdit != null) {
                accountEdit.setText(loginHelper.getAccount());
            }
        }
    }

    /**
     * Returns "" to discard the change only when the inserted text is exactly one space, and null
     * to keep it otherwise. Typing " " is dropped, but pasting "a b" passes unchanged because its
     * source is not a lone space.
     */
    public static CharSequence filterSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (" ".equals(source.toString())) {
            return "";
        }
        return null;
    }

    /**
     * Sets up the password input. The watcher mirrors the account rule but reads the password from
     * the edit event, and it stores the trimmed account into loginHelper on every password change.
     */
    public final void initPasswordInput() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty password disables the button; otherwise the account must be non-empty and
                // be a mobile or an email.
                if (TextUtils.isEmpty(s.toString())) {
                    setLoginButtonEnabled(false);
                } else {
                    String password = s.toString();
                    loginHelper.setAccount(accountEdit.getText().trim());

                    if (TextUtils.isEmpty(loginHelper.getAccount())) {
                        setLoginButtonEnabled(false);
                    } else if (AccountValidatorUtil.isMobile(loginHelper.getAccount()) || AccountValidatorUtil.isEmail(loginHelper.getAccount())) {
                        // Strictly more than seven, so "1234567" keeps the button off and
                        // "12345678" turns it on.
                        setLoginButtonEnabled(password.length() > 7);
                    } else {
                        setLoginButtonEnabled(false);
                    }
                }
            }
        });

        passwordEdit.setTypeface(FontUtil.getMedium());

        passwordEdit.setLetterOrDigitFilterSymbolsLength();
        // The password is prefilled only when a stored account exists. decryptPassword is called
        // before getPassword, and the setText fires the watcher above so the button state matches
        // the prefilled values.
        if (!TextUtils.isEmpty(loginHelper.getAccount())) {
            if (passwordEdit != null) {
                loginHelper.decryptPassword();
                passwordEdit.setText(loginHelper.getPassword());
                // Applied after the text is set, so the prefilled password is masked rather than
                // shown in plain text.
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Back sends the app to the home screen instead of finishing this activity, so the login
     * screen stays in the task. Any failure is swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            AppUtil.goToHome(this);
        } catch (Throwable throwable) {
            //ignore
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only logged here; both branches return the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TGLog.i(TAG,"ignore KEYCODE_BACK");
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A manual login shows a loading indicator, and onFinish hides it in either outcome. A silent
     * automatic login shows none.
     */
    public final void loginWithAccount(String account, final String password, boolean isAutoLogin) {
        if (!isAutoLogin) {
            showLoading(getString(com.appbase.custom.R.string.loging));
        }
        loginHelper.login(account, password, new LoginHelper.LoginListener<LoginBean>() {

            @Override
            public void onSuccess(LoginBean loginBean) {
                IAppModule appModule = TGBusiness.getAppModule();
                // When the launch intent carries the push message, its own extras, plus
                // from_ui_page, are forwarded so the device list can act on the push. Otherwise a
                // fresh bundle holds only from_ui_page.
                if (TGPushUtils.isIntentContainsVivoMessage(getIntent())) {
                    Log.i(TAG, "[login] onSuccess: go with extra");
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        extras.putString("from_ui_page", TAG);
                    } else {
                        extras = new Bundle();
                        extras.putString("from_ui_page", TAG);
                    }
                    appModule.goToDeviceListPage(LoginActivity.this, extras);
                } else {
                    Log.i(TAG, "[login] onSuccess: go ");
                    Bundle extras = new Bundle();
                    extras.putString("from_ui_page", TAG);
                    appModule.goToDeviceListPage(LoginActivity.this, extras);
                }
                // Finishing after the navigation removes the login screen from the back stack.
                finish();
            }

            @Override
            public void onError(int sdCardValue, String returnMessage) {
                // Shows the panel again in case an automatic login had hidden it, and clears the
                // flag so share-code recognition can run on later resumes.
                findViewById(R.id.login_new).setVisibility(View.VISIBLE);
                autoLoginTriggered = false;
                if (!TextUtils.isEmpty(returnMessage)) {
                    // A message starting with "[Error]" is prefixed with the generic text and
                    // code. Example: code 1001 with "[Error] timeout" shows the generic text, "
                    // [1001]", a newline and then the message. A non-empty message without that
                    // prefix is shown alone. An empty one gets the generic text and code.
                    if (returnMessage.startsWith("[Error]")) {
                        TGToast.showToast(getString(com.appbase.custom.R.string.login_error_tips_all) + " [" + sdCardValue + "]\n" + returnMessage);
                    } else {
                        TGToast.showToast(returnMessage);
                    }
                } else {
                    TGToast.showToast(getString(com.appbase.custom.R.string.login_error_tips_all) + " [" + sdCardValue + "]");
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Run by userProtocolHelper once the user protocol is accepted. It fetches device ids,
     * initialises the GY SDK and triggers share-code recognition.
     */
    public final void initAfterProtocol() {
        TGBusiness.getAppModule().getDeviceIds();
        GYHelper.initSdk(TGApplicationBase.getApplication());
        ShareCodeManager.getInstance().recognize(this);
    }

    /**
     * Only writes build and device details to the log.
     */
    public final void logVersionInfo() {
        String versionName = AppUtil.getVersionName(this);
        int versionCode = AppUtil.getVersionCode(this);
        String commitVersion = AppUtil.commitVersionCode(this);

        TGLog.i(TAG, "====================================");
        TGLog.i(TAG, "Version Name:    " + versionName);
        TGLog.i(TAG, "Core Version:    2025.1212.1138.21861");
        TGLog.i(TAG, "Version Code:    " + versionCode);
        TGLog.i(TAG, "Version No:    " + AppUtil.sdkVersion());
        TGLog.i(TAG, "Commit Version:    " + commitVersion);
        TGLog.i(TAG, "Google Play:    false");
        TGLog.i(TAG, "Debug:    false");
        TGLog.i(TAG, "手机品牌:    " + Build.MANUFACTURER);
        TGLog.i(TAG, "手机型号:    " + Build.MODEL);
        TGLog.i(TAG, "====================================");
    }


    /**
     * Order matters here. The must-clear flag and initParam are set before initData reads them.
     * The layout is inflated before updateLogoVisibility and initView look up views.
     * netStateReceiver is created before initData and before the first onResume.
     * adjustBackgroundHeight comes last, once the content exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logVersionInfo();
        TGLog.i(TAG, "onCreate google-play = false");

        //隐藏ActionBar
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        loginHelper.setMustClearAutoLoginFlag(getIntent().getBooleanExtra("auto_login_clear", false));
        loginHelper.initParam();
        // The layout id goes through TGResources.redirectLayout, so the inflated layout is the one
        // it returns for this class name.
        setContentView(TGResources.redirectLayout(this, R.layout.activity_login, LoginActivity.class.getSimpleName()));
        updateLogoVisibility();
        // Stores the time this login screen was created.
        PreferenceUtil.setLong(this.getBaseContext(), "pre_user_login_updated_at", System.currentTimeMillis());
        FixAndroidMemoryLeakUtils.flushStackLocalLeaks(Looper.getMainLooper());
        initView();
        Intent intent = getIntent();
        logPushExtras(intent);
        netStateReceiver = new NetStateChangeReceiver();
        netStateReceiver.registerReceiver(this);
        initData();
        printDisplayInfo(LoginActivity.this);
        TGApplicationBase.getInstance().setAppLoginStatusChangeListener(LogoutDialogHelper.getInstance());

        // initAfterProtocol runs only through this callback, so the GY SDK and device ids wait for
        // acceptance of the user protocol.
        userProtocolHelper.userProtocol(this, () -> initAfterProtocol());
        //初始化背景大小（小屏机型需要调整）
        adjustBackgroundHeight();
    }

    /**
     * 解析推送数据，将其打印
     */
    private void logPushExtras(Intent intent) {
        // Logs each extra key with its value. A null intent or a null bundle is tolerated and logs
        // nothing.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                for (String theKey : keySet) {
                    Log.i(TAG, "getHmsData data from push, key = " + theKey + ", content = " + bundle.get(theKey));
                }
            }
        }
    }

    /**
     * Returns early if a dialog is already showing, so repeated taps do not stack dialogs. The
     * dialog text links the service agreement and privacy policy names inside login_tips.
     */
    public final void showAgreementDialog(Activity activity, String account, String password) {
        if (agreeDialog != null && agreeDialog.isShowing()) {
            return;
        }
        // Agreeing only ticks the box and persists the choice; disagreeing does nothing.
        agreeDialog = new AgreeDialog(activity, 0, new AgreeDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                protocolCheckBox.setChecked(true);
                PreferenceUtil.setBoolean(activity, "pre_protocol_agree", true);
            }

            @Override
            public void onDisagree() {
            }
        });
        agreeDialog.setDimBehind(true);
        String allString = ResourcesUtil.getResources().getString(com.appbase.custom.R.string.login_tips);
        // For Chinese the names are wrapped in 《》 so they match how they appear in login_tips.
        String aString = LanguageUtils.isChinese(this) ? ("《" + activity.getString(com.appbase.custom.R.string.service_agreement) + "》") : activity.getString(com.appbase.custom.R.string.service_agreement);
        String bString = LanguageUtils.isChinese(this) ? ("《" + activity.getString(com.appbase.custom.R.string.privacy_policy) + "》") : activity.getString(com.appbase.custom.R.string.privacy_policy);
        SpannableStringBuilder sp = new SpannableStringBuilder(allString);
        // Only the first occurrence is linked, and aEndIx is a length, so the span ends at start
        // plus length. Example: a name of length 6 found at index 12 spans 12 to 18. A name that
        // is not found gets no span.
        int aStartIx = allString.indexOf(aString);
        int aEndIx = aString.length();
        if (aStartIx >= 0) {
            sp.setSpan(new ClickableSpan() {
                           @Override
                           public void onClick(@NonNull View widget) {
                               // The service agreement link passes 1 to getAgreementForWebView,
                               // and the privacy policy link below passes 0.
                               TGBusiness.getLoginModule().getAgreementForWebView(activity, 1);
                           }

                           @Override
                           public void updateDrawState(@NonNull TextPaint ds) {
                               super.updateDrawState(ds);
                               ds.setColor(ResourcesUtil.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_link));
                               // Link color comes from the shared link color resource with no
                               // underline. The privacy span uses the same style.
                               ds.setUnderlineText(false);
                           }
                       }
                    , aStartIx, aStartIx + aEndIx
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int bStartIx = allString.indexOf(bString);
        int bEndIx = bString.length();
        if (bStartIx >= 0) {
            sp.setSpan(new ClickableSpan() {
                           @Override
                           public void onClick(@NonNull View widget) {
                               TGBusiness.getLoginModule().getAgreementForWebView(activity, 0);
                           }

                           @Override
                           public void updateDrawState(@NonNull TextPaint ds) {
                               super.updateDrawState(ds);
                               ds.setColor(ResourcesUtil.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_link));
                               ds.setUnderlineText(false);
                           }
                       }
                    , bStartIx, bStartIx + bEndIx
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agreeDialog.setTextTitleSpannable(sp);
        // Not cancelable, so the user must tap agree or disagree to close it.
        agreeDialog.setCancelable(false);
        agreeDialog.show();
    }

    /**
     * 根据应用类型切换Logo的显示。
     */
    public final void updateLogoVisibility() {
        // Exactly one of the two logos is shown, chosen by isHibirds. Each lookup is null-checked
        // because a redirected layout may lack either view.
        boolean hibirds = AppsHelper.isHibirds();
        View hibird = findViewById(R.id.hibirdLogo);
        View welcomeLogo = findViewById(R.id.welcome);
        if (hibird != null) {
            hibird.setVisibility(hibirds ? View.VISIBLE : View.GONE);
        }
        if (welcomeLogo != null) {
            welcomeLogo.setVisibility(hibirds ? View.GONE : View.VISIBLE);
        }
    }

}
