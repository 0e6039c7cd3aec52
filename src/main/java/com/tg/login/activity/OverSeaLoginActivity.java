/*
 * Shows the overseas sign-in screen, which offers Facebook, Google and LINE sign-in, a
 * registration link and a way back to account sign-in. The protocol checkbox mirrors the
 * "pre_protocol_agree" preference and gates the three sign-in buttons. onCreate wires the views
 * and may start an automatic login from the last recorded channel or from saved account
 * credentials. Third-party results return through onActivityResult. autoLoginTriggered is shared
 * by onCreate, onResume, onActivityResult and the account login callback, and it blocks share code
 * recognition on resume while a login is in flight.
 */
package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.zaldefen.view.MoreClickView;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.login.OverseaLoginManager;
import com.brirolin.module.share.ShareCodeManager;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.business.ILoginModule;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.http.entity.LoginBean;
import com.tg.login.helper.AppsHelper;
import com.tg.login.helper.EmergencyNoticeManager;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.UserProtocolHelper;
import com.tg.push.TGPushUtils;
import com.widget.MarqueeAlertView;

/**
 * 海外登录页面
 */
public class OverSeaLoginActivity extends BaseActivity {
    public static final String TAG = "OverSeaLoginActivityTAG";

    /**
     * Three distinct request codes let onActivityResult tell these sign-in results apart from any
     * other result this activity receives.
     */
    public static final int facebookRequestCode = 8001;
    public static final int googleRequestCode = 8002;
    public static final int lineRequestCode = 8003;

    public final UserProtocolHelper userProtocolHelper = new UserProtocolHelper();
    public final LoginHelper loginHelper = new LoginHelper();
    public CheckBox protocolCheckBox;
    public MarqueeAlertView alertView;
    /**
     * Set to true whenever onCreate starts an automatic login, and reset to false on a failed
     * third-party result or an account login error.
     */
    public boolean autoLoginTriggered = false;
    /**
     * Bound to the main looper, so posted work runs on the UI thread; onDestroy clears everything
     * queued here.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    // 启动
    public static void launch(Activity activity, int requestCode) {
        // Started for result: the caller gets RESULT_OK after a successful login and
        // RESULT_CANCELED when the user picks account sign-in.
        Intent intent = new Intent(activity, OverSeaLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(com.tg.login.R.layout.activity_oversea_login);
        hideActionBar();

        StatusBarUtil.setStatusBarTransparent(this);

        updateLogoVisibility();

        // LoginHelper 初始化
        loginHelper.initParam();

        // 用户协议CheckBox
        protocolCheckBox = findViewById(com.tg.login.R.id.protocol_checkbox);
        protocolCheckBox.setOnClickListener(this::onProtocolCheckClick);

        // 用户登录协议内容
        TextView textView = findViewById(com.tg.login.R.id.textView);
        String textProtocol = getString(R.string.user_login_protocol_text);
        textView.setText(ClickableSpanHelper.getClickableSpan(textProtocol, this));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The Runnable given to the helper starts share code recognition whenever the helper
        // invokes it.
        userProtocolHelper.userProtocol(this, new Runnable() {
            @Override
            public void run() {
                startShareCodeRecognition();
            }
        });

        // 点击Root容器
        findViewById(com.tg.login.R.id.login_root).setOnClickListener(OverSeaLoginActivity::onRootClick);
        // 点击 Facebook 登录按钮
        findViewById(com.tg.login.R.id.btn_facebook).setOnClickListener(this::onFacebookClick);
        // 点击 Google 登录按钮
        findViewById(com.tg.login.R.id.btn_google).setOnClickListener(this::onGoogleClick);
        // 点击 LINE 登录按钮
        findViewById(com.tg.login.R.id.btn_line).setOnClickListener(this::onLineClick);
        // 点击普通账户登录按钮
        findViewById(com.tg.login.R.id.btn_account).setOnClickListener(this::onAccountClick);

        //注册账号
        TextView registerUser = findViewById(com.tg.login.R.id.register_user);
        registerUser.setText(createRegisterLinkText());
        registerUser.setMovementMethod(LinkMovementMethod.getInstance());

        // 尝试自动登录
        String lastChannel = LoginHelper.getLastLoginChannel();
        TGLog.i(TAG, "onCreate: lastChannel = " + lastChannel);
        // Channels are tried in order: LINE, Facebook, Google, then saved credentials. For
        // example, "LOGIN_CHANNEL_GOOGLE" calls loginGoogle with 8002, and the outcome arrives in
        // onActivityResult. Unlike the buttons, these automatic paths do not check the protocol
        // checkbox.
        if ("LOGIN_CHANNEL_LINE".equals(lastChannel)) {
            autoLoginTriggered = true;
            OverseaLoginManager.loginLine(this, lineRequestCode);
        } else if ("LOGIN_CHANNEL_FACEBOOK".equals(lastChannel)) {
            autoLoginTriggered = true;
            OverseaLoginManager.loginFacebook(this, facebookRequestCode);
        } else if ("LOGIN_CHANNEL_GOOGLE".equals(lastChannel)) {
            autoLoginTriggered = true;
            OverseaLoginManager.loginGoogle(this, googleRequestCode);
        } else if (!TextUtils.isEmpty(loginHelper.getAccount()) && !TextUtils.isEmpty(loginHelper.getPassword()) && loginHelper.isAutoLogin()) {
            autoLoginTriggered = true;
            // 账号登录
            loginHelper.decryptPassword();
            loginWithAccount(loginHelper.getAccount(), loginHelper.getPassword(), true);
        } else {
            TGLog.i(TAG, "onCreate: can not auto login ");
        }

        // alertView is only looked up here, after the auto-login branch; requestEmergencyNotice
        // checks it for null before use.
        alertView = findViewById(com.tg.login.R.id.alert_view);

        // 显示第三方登录按钮
        findViewById(com.tg.login.R.id.btn_facebook_layout).setVisibility(View.VISIBLE);
        findViewById(com.tg.login.R.id.btn_google_layout).setVisibility(View.VISIBLE);
        findViewById(com.tg.login.R.id.btn_line_layout).setVisibility(View.VISIBLE);
        findViewById(com.tg.login.R.id.extra_space).setVisibility(View.GONE);

        // Toolbar more 点击
        MoreClickView moreClickView = findViewById(com.tg.login.R.id.toolbar_dev_tools);
        moreClickView.setOnMoreClickListener(this::onDevToolsMoreClick);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including a queued 200 ms recognition post.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the screen open, so the user can leave only through account
        // sign-in or a successful login.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TGLog.i(TAG, "ignore KEYCODE_BACK");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code are left untouched here.
        if (requestCode == facebookRequestCode || requestCode == googleRequestCode || requestCode == lineRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                TGLog.i(TAG, "onActivityResult: login success !");

                // A successful third-party login also records protocol agreement, so the checkbox
                // shows as checked on the next resume.
                PreferenceUtil.setBoolean(this, "pre_protocol_agree", true);

                setResult(Activity.RESULT_OK);
                finish();
            } else {
                TGLog.i(TAG, "onActivityResult: login NOT success !");
                // Clearing the flag lets the following onResume, which Android calls after
                // onActivityResult, start recognition again.
                autoLoginTriggered = false;
            }
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        requestEmergencyNotice();

        // The checkbox is re-synced from this preference on every resume, so agreement saved
        // elsewhere, for example by a successful login, is shown.
        boolean protocolAgree = PreferenceUtil.getBoolean(this, "pre_protocol_agree");
        // Recognition starts on each resume only after the protocol has been agreed and no
        // automatic login is in flight. The 200 ms post goes through handler so onDestroy can
        // cancel it.
        if (userProtocolHelper != null && UserProtocolHelper.isAgreeProtocol(this) && !autoLoginTriggered) {
            handler.postDelayed(this::startShareCodeRecognition, 200);
        }
        if (protocolCheckBox != null) {
            protocolCheckBox.setChecked(protocolAgree);
        }
    }

    private void onProtocolCheckClick(View view) {
        TGLog.d(TAG, "protocolCheckBox onClick");
        // By the time the click listener runs, the CheckBox has already toggled, so the saved
        // value is the new state.
        boolean isCheck = protocolCheckBox.isChecked();
        PreferenceUtil.setBoolean(OverSeaLoginActivity.this, "pre_protocol_agree", isCheck);
    }

    /**
     * Static and stateless: clicks on the root container are only logged, not acted on.
     */
    private static void onRootClick(View view) {
        // default do nothing
        TGLog.i(TAG, "onClick: ignore");
    }

    private void onFacebookClick(View view) {
        //检查用户协议
        if (!protocolCheckBox.isChecked()) {
            TGToast.showToast(R.string.protocol_disagree);
            return;
        }

        OverseaLoginManager.loginFacebook(this, facebookRequestCode);
    }

    public final void onGoogleClick(View view) {
        //检查用户协议
        if (!protocolCheckBox.isChecked()) {
            TGToast.showToast(R.string.protocol_disagree);
            return;
        }

        OverseaLoginManager.loginGoogle(this, googleRequestCode);
    }

    public final void onLineClick(View view) {
        //检查用户协议
        if (!protocolCheckBox.isChecked()) {
            TGToast.showToast(R.string.protocol_disagree);
            return;
        }

        OverseaLoginManager.loginLine(this, lineRequestCode);
    }

    public final void onAccountClick(View view) {
        // 返回上一层选择登录方式
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    // more 事件
    public final void onDevToolsMoreClick(int morePressCount, boolean afterResume) {
        // Presses are ignored unless afterResume is true. If the router returns no login module,
        // nothing opens.
        if (!afterResume) {
            return;
        }
        ILoginModule loginModule = TGModuleRouter.getInstance().getBusinessModule(ILoginModule.class);
        if (loginModule != null) {
            loginModule.startDevToolsActivity(this);
        }
    }

    // 延迟显示通告
    private void showNoticeDelayed(String html) {
        // This post goes on the view's queue, not on handler, so onDestroy does not cancel it;
        // showNotice therefore checks the activity state itself.
        alertView.postDelayed(() -> showNotice(html), 1000);
    }

    // 根据应用显示 LOGO
    private void updateLogoVisibility() {
        boolean hibirds = AppsHelper.isHibirds();
        View hibirds_view = findViewById(com.tg.login.R.id.hibirdLogo);
        View brirolin_view = findViewById(com.tg.login.R.id.welcome);
        hibirds_view.setVisibility(hibirds ? View.VISIBLE : View.GONE);
        brirolin_view.setVisibility(hibirds ? View.GONE : View.VISIBLE);
    }

    // 显示通告
    private void showNotice(String html) {
        // Skips the notice if the activity is gone or closing, or if the html is empty.
        if (isDestroyed() || isFinishing() || alertView == null || StringUtils.isEmpty(html)) {
            return;
        }

        // The top margin equals the status bar height because onCreate made the status bar
        // transparent, which lets content draw beneath it.
        int margin = StatusBarUtil.getStatusBarHeight();
        alertView.updateTopMargin(margin);
        alertView.updateContent(html);
        alertView.setVisibility(View.VISIBLE);
    }

    // 请求通告
    private void requestEmergencyNotice() {
        if (alertView == null) {
            return;
        }
        // The manager hands the notice html to showNoticeDelayed, which shows it one second later.
        EmergencyNoticeManager.requestGlobalNotice(this, this::showNoticeDelayed);
    }

    /**
     * 登录，处理登录结果
     */
    private void loginWithAccount(String account, String pwd, boolean auto) {
        // The loading dialog is shown only for automatic logins, but onFinish calls hideLoading
        // for every login.
        if (auto) {
            showLoading(getString(R.string.loging));
        }
        loginHelper.login(account, pwd, new LoginHelper.LoginListener<LoginBean>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                TGLog.i(TAG, "[login] onError: errorCode = " + errorCode);
                TGLog.i(TAG, "[login] onError: errorInfo = " + errorMsg);
                autoLoginTriggered = false;
                if (!TextUtils.isEmpty(errorMsg)) {
                    // Messages starting with "[Error]" get the generic tip, the code and the
                    // message on a new line. For example, code 1001 with "[Error] timeout" becomes
                    // "<tip> [1001]\n[Error] timeout". Other non-empty messages are shown as they
                    // are, and an empty message gets the tip with the code only.
                    if (errorMsg.startsWith("[Error]")) {
                        TGToast.showToast(getString(R.string.login_error_tips_all) + " [" + errorCode + "]\n" + errorMsg);
                    } else {
                        TGToast.showToast(errorMsg);
                    }
                } else {
                    TGToast.showToast(getString(R.string.login_error_tips_all) + " [" + errorCode + "]");
                }
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                IAppModule appModule = TGBusiness.getAppModule();
                // When the launch intent carries a vivo push message, its extras are forwarded to
                // the device list page.
                if (TGPushUtils.isIntentContainsVivoMessage(getIntent())) {
                    TGLog.i(TAG, "[login] onSuccess: go with extra");
                    appModule.goToDeviceListPage(OverSeaLoginActivity.this, getIntent().getExtras());
                } else {
                    TGLog.i(TAG, "[login] onSuccess: go ");
                    appModule.goToDeviceListPage(OverSeaLoginActivity.this);
                }
                // The device list page is opened first, then this screen reports success and
                // closes.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }


    // 触发扫描
    private void startShareCodeRecognition() {
        //触发检测扫描
        ShareCodeManager.getInstance().recognize(this);
    }

    // 注册链接
    public final SpannableString createRegisterLinkText() {
        String registerHaveAccount = ResourcesUtil.getString(R.string.sign_up_but_no_account);
        String createAccount = ResourcesUtil.getString(R.string.create_a_new_account);
        String completeText = registerHaveAccount + " " + createAccount;
        SpannableString content = new SpannableString(completeText);
        // Add Link Action with create_account text
        int startIndex = completeText.indexOf(createAccount);
        if (startIndex > 0) {
            // The click span and the color span cover the same range; EXCLUSIVE_EXCLUSIVE keeps
            // them from spreading onto text inserted at either edge.
            content.setSpan(new RegisterLinkSpan(this), startIndex, startIndex + createAccount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_link)), startIndex, startIndex + createAccount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return content;
    }

    // 注册跳转 Span
    public static class RegisterLinkSpan extends ClickableSpan implements View.OnClickListener {
        /**
         * Holds the activity so the click can start RegisterActivity from it; ClickableSpan's
         * onClick(View) also satisfies View.OnClickListener.
         */
        public final Activity activity;

        public RegisterLinkSpan(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(activity, RegisterActivity.class);
            // The start_type extra "register_user" is passed to RegisterActivity with the intent.
            intent.putExtra("start_type", "register_user");
            activity.startActivity(intent);

        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces the default link color with the same fixed link color as the
            // ForegroundColorSpan, and removes the default underline.
            ds.setColor(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_link));
            ds.setUnderlineText(false);

        }
    }
}
