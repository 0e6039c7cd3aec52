/*
 * Drives one verification-code screen that serves several flows chosen by the "start_type" extra:
 * registering a user, binding a phone, and resetting or modifying a password. Text watchers on the
 * account and code fields enable the send-code link and the submit button only when the account
 * passes the email or mobile check and the code has six characters. Tapping send-code calls
 * requestVerifyCode. A reply that asks for a captcha opens showCaptcha, whose successful
 * validation requests the code again with the token. A normal reply starts the 60-second
 * countDownTimer and records accountExists, which later decides whether submitting binds the
 * account or verifies the code and opens SetPasswordActivity. onResume recomputes hints, WX-login
 * visibility and country-dependent state each time the screen comes back.
 */
package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.base.BaseActivity;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.AccountValidatorUtil;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.CountryUtils;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.util.ChannelUtil;
import com.tg.data.http.entity.LoginBean;
import com.tg.data.http.entity.VerifyCodeBean;
import com.tg.login.R;
import com.tg.login.view.AgreeDialog;
import com.tg.login.view.TGEditText;
import com.tg.login.view.TGSelectLocationView;
import com.tg.login.view.WechatView;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.LoginVerify;
import com.tg.wxapi.WXAPIHelper;
import com.widget.TGButton;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Operation types sent with the code request and the verify call; getOperationType maps
     * startType onto one of these three.
     */
    public static final String REGISTER = "REGISTER";
    public static final String FORGET = "FORGET";
    public static final String BIND = "BIND";
    public static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * PERMISSION_REQUEST_CODE is matched in onRequestPermissionsResult. COUNTRY_REQUEST_CODE
     * identifies the country-code picker result. A LOGIN_REQUEST_CODE result with RESULT_OK
     * finishes this screen.
     */
    public final static int PERMISSION_REQUEST_CODE = 888;
    public final static int COUNTRY_REQUEST_CODE = 999;
    public final static int LOGIN_REQUEST_CODE = 1000;
    /**
     * accountEdit also hosts the send-code link (getCodeText()), so the link's enabled state and
     * countdown text live on the account field, not on codeEdit.
     */
    public TGEditText accountEdit, codeEdit;
    /**
     * Holds the trimmed account last read by the code watcher; onClick works on its own local copy
     * instead.
     */
    public String account;
    public TextView textOrView;
    public TGButton loginButton;
    public TGSelectLocationView locationView;
    /**
     * Non-null only while a resend countdown runs. It is cancelled and nulled in onDestroy, on a
     * country change in onResume, and in setSendCodeEnabled(true) while the link is unclickable.
     */
    public CountDownTimer countDownTimer;
    /**
     * Set to true once the server confirms a code was sent; onBackClick then asks for confirmation
     * before leaving.
     */
    public boolean codeSent = false;
    /**
     * Taken from the last successful non-captcha code reply; submitRegister calls bindAccount when
     * it is true and verifyLogin when it is false.
     */
    public boolean accountExists = false;
    /**
     * Value of the "start_type" extra. initView and getOperationType treat anything other than
     * "register_user" or "bind_phone", including null, as the password path.
     */
    public String startType;

    public CheckBox protocolCheckBox;
    public TextView countryCodeView;
    /**
     * Kept so showAgreeDialog can refuse to open a second dialog while one is still showing.
     */
    public AgreeDialog agreeDialog;
    public AppCompatTextView overseaHintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the platform throws if content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(TGResources.redirectLayout(this, R.layout.activity_register, LoginActivity.class.getSimpleName()));
        hideActionBar();
        // Read before initView because nearly every branch in initView depends on it.
        startType = getIntent().getStringExtra("start_type");
        StatusBarUtil.setStatusBarTransparent(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick and onFinish from touching views after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        TGLog.d("Register onDestroy");
    }

    @Override
    public void initView() {
        // textOrView is null-checked at every use in this class, while the other looked-up views
        // are used directly.
        textOrView = findViewById(R.id.text_or_tv);
        loginButton = findViewById(R.id.login);
        locationView = findViewById(R.id.tg_select_location);
        setClickBack(v -> onBackClick(v));
        // The button starts disabled; only the two text watchers turn it on.
        setLoginButtonEnabled(false);

        loginButton.setOnClickListener(this);
        accountEdit = findViewById(R.id.editText);
        accountEdit.setCodeTextTypeface(FontUtil.getMedium());
        accountEdit.setSendCodeClickListener(this);
        codeEdit = findViewById(R.id.editText2);
        TextView protocolTextView = findViewById(R.id.textView);

        // Fills the protocol sentence with the two agreement names and makes them clickable. Any
        // failure is swallowed, so the view keeps its layout text.
        try {
            String regType = getResources().getString(com.appbase.custom.R.string.user_register_protocol_text);
            regType = String.format(regType, getResources().getString(com.appbase.custom.R.string.service_agreement), getResources().getString(com.appbase.custom.R.string.privacy_policy));
            protocolTextView.setText(ClickableSpanHelper.getClickableSpan(regType, this));
            protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Throwable ignored) {
        }

        WechatView registerByWechat = findViewById(R.id.tg_select_wechat);
        registerByWechat.setOnClickListener(this);
        registerByWechat.setText(com.appbase.custom.R.string.text_wechat_register);

        protocolCheckBox = findViewById(R.id.protocol_checkbox);
        protocolCheckBox.setOnClickListener(v -> onProtocolCheckClick(v));

        TextView title = findViewById(R.id.tv_title);

        if (textOrView != null) {
            textOrView.setVisibility(View.GONE);
        }

        // Only the register flow starts with the checkbox unchecked. Bind and forget pre-check and
        // hide it, so the protocol gate in onClick always passes for them.
        if ("register_user".equals(startType)) {
            title.setText(com.appbase.custom.R.string.register_user);
            protocolCheckBox.setChecked(false);
            if (textOrView != null) {
                textOrView.setVisibility(View.VISIBLE);
            }

        } else if ("bind_phone".equals(startType)) {
            title.setText(com.appbase.custom.R.string.text_bind_phone);
            loginButton.setText(com.appbase.custom.R.string.message_filter_submit);
            protocolCheckBox.setChecked(true);
            protocolCheckBox.setVisibility(View.GONE);
            protocolTextView.setVisibility(View.GONE);
        } else {
            protocolTextView.setVisibility(View.GONE);
            title.setText(com.appbase.custom.R.string.forget_pwd);
            protocolCheckBox.setChecked(true);
            protocolCheckBox.setVisibility(View.GONE);
        }

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Clearing the account disables both submit and send-code, whatever the code field
                // holds.
                if (TextUtils.isEmpty(edit.toString())) {

                    setLoginEnabledOf(RegisterActivity.this, false);
                    setSendCodeEnabledOf(RegisterActivity.this, false);

                } else {
                    // Trimmed for the checks; filterSpaces already blocks typed single spaces.
                    final String user = edit.toString().trim();
                    String code = getCodeEdit(RegisterActivity.this).getText();

                    TGLog.d(TAG, "user = " + user);

                    // Cheap after the first call, because initCountryPhoneCode returns early once
                    // the view is cached.
                    initCountryPhoneCode();
                    if (AccountValidatorUtil.isEmail(user) || AccountValidatorUtil.isMobile(user)) {

                        TGLog.d(TAG, "isEmail = " + AccountValidatorUtil.isEmail(user));
                        TGLog.d(TAG, "isMobile = " + AccountValidatorUtil.isMobile(user));

                        // Send-code rule: any email, or a mobile of exactly 11 characters. A
                        // 10-character string that passes isMobile keeps the link disabled, even
                        // though it is accepted at submit.
                        setSendCodeEnabledOf(RegisterActivity.this, AccountValidatorUtil.isEmail(user) || (AccountValidatorUtil.isMobile(user) && user.length() == 11));
                        // This branch only ever enables submit. A valid account with a shorter
                        // code leaves the button in whatever state the code watcher last set.
                        if (code.length() == 6) {
                            setLoginEnabledOf(RegisterActivity.this, true);
                        }

                    } else {
                        setLoginEnabledOf(RegisterActivity.this, false);
                        setSendCodeEnabledOf(RegisterActivity.this, false);
                    }
                }
            }
        });

        // Wraps filterSpaces as the only filter on the account field, replacing any filters the
        // view already had.
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> filterSpaces(source, start, end, dest, dstart, dend);
        accountEdit.setTypeface(FontUtil.getMedium());
        accountEdit.setFilters(new InputFilter[]{inputFilter});

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                if (TextUtils.isEmpty(edit.toString())) {
                    setLoginEnabledOf(RegisterActivity.this, false);
                } else {

                    // The code is not trimmed here, so " 12345" counts as 6 characters and enables
                    // submit. submitRegister trims it to 5 and shows verify_code_error.
                    String code = edit.toString();
                    // Side effect: refreshes the account field each time the code changes.
                    account = getAccountEdit(RegisterActivity.this).getText().trim();

                    if (!TextUtils.isEmpty(account)) {

                        if (!AccountValidatorUtil.isMobile(account) && !AccountValidatorUtil.isEmail(account)) {
                            setLoginEnabledOf(RegisterActivity.this, false);
                        } else {
                            setLoginEnabledOf(RegisterActivity.this, code.length() == 6);
                        }
                    } else {
                        setLoginEnabledOf(RegisterActivity.this, false);
                    }
                }
            }
        });

        codeEdit.setTypeface(FontUtil.getMedium());
        // Prefills the account from the "account" extra. setText fires the account watcher, which
        // may already set send-code to its own rule before the explicit enable below.
        String accountEmail = getIntent().getStringExtra("account");
        if (!StringUtils.isEmpty(accountEmail)) {
            accountEdit.setText(accountEmail);
            if (AccountValidatorUtil.isEmail(accountEmail) || AccountValidatorUtil.isMobile(accountEmail)) {
                setSendCodeEnabled(true);
            }
        }
        updateWechatVisibility();

        // Modify-password runs on a known account, so the account is locked and the country
        // selector hidden.
        if ("modify_password".equals(startType)) {
            locationView.setVisibility(View.GONE);
            accountEdit.setEnabled(false);
        }

        // Caches and hides the country-code view even if the account watcher never ran.
        initCountryPhoneCode();
        scheduleLayoutAdjust();
        hideOverseaHint();
    }

    /**
     * Only hides things: the WX button, textOrView and ll_4–ll_6 disappear unless the flow is
     * register_user and ChannelUtil reports WX pay support. Because onResume calls it after
     * showing the WX views for Chinese, it has the final say.
     */
    public final void updateWechatVisibility() {

        if (!"register_user".equals(startType) || !ChannelUtil.isSupportWxPay()) {
            findViewById(R.id.tg_select_wechat).setVisibility(View.GONE);

            if (textOrView != null) {
                textOrView.setVisibility(View.GONE);
            }
            findViewById(R.id.ll_4).setVisibility(View.GONE);
            findViewById(R.id.ll_5).setVisibility(View.GONE);
            findViewById(R.id.ll_6).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String language = LanguageUtils.getLanguage(getBaseContext());


        // Arabic gets a different country-code margin. post() waits until the view has layout
        // params from a layout pass.
        if (StringUtils.equalsIgnoreCase(language, "ar")) {
            countryCodeView.post(() -> {
                adjustCountryCodeMargin();
            });
        }

        // The stored agreement flag is read but not applied to the checkbox.
        if (protocolCheckBox != null) {
            PreferenceUtil.getBoolean(RegisterActivity.this, "pre_protocol_agree");
        }
        // Modify-password skips all hint, WX and country handling below.
        if ("modify_password".equals(startType)) {
            return;
        }
        String country = CountryUtils.getCountry(TGApplicationBase.getBaseContext());

        // The account hint allows phone or email for forget_password, or when the stored country
        // contains the Chinese country label or "china" (any case); every other case asks for
        // email only.
        if ("forget_password".equals(startType) || (!StringUtils.isEmpty(country) && (country.contains("中国大陆") || country.toLowerCase().contains("china")))) {
            accountEdit.setHint(com.appbase.custom.R.string.login_account_edit_hint);
        } else {
            accountEdit.setHint(com.appbase.custom.R.string.input_email);
        }

        View registerByWechat = findViewById(R.id.tg_select_wechat);
        View wechatDivider = findViewById(R.id.ll_6);

        // Empty or non-"zh" language hides the WX register entry. Chinese shows it, but
        // updateWechatVisibility on the next step may hide it again.
        if (TextUtils.isEmpty(language) || !language.startsWith("zh")) {
            registerByWechat.setVisibility(View.GONE);
            wechatDivider.setVisibility(View.GONE);
            if (textOrView != null) {
                textOrView.setVisibility(View.GONE);
            }
        } else {
            registerByWechat.setVisibility(View.VISIBLE);
            wechatDivider.setVisibility(View.VISIBLE);
            if (textOrView != null) {
                textOrView.setVisibility(View.VISIBLE);
            }
        }
        updateWechatVisibility();
        // Nothing more happens while the stored country still matches the location view. Only a
        // country change resets the send-code state below.
        if (country.equalsIgnoreCase(locationView.getCountry())) {
            return;
        }

        // After a country change: reload the selector, stop any countdown, clear the code, and
        // re-apply the account watcher's send-code rule.
        locationView.init(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (!StringUtils.isEmpty(locationView.getCountry())) {
            codeEdit.setText("");
            String user = accountEdit.getText();
            if (!AccountValidatorUtil.isEmail(user) && !AccountValidatorUtil.isMobile(user)) {
                setSendCodeEnabled(false);
            } else {
                TGLog.d(TAG, "isEmail = " + AccountValidatorUtil.isEmail(user));
                TGLog.d(TAG, "isMobile = " + AccountValidatorUtil.isMobile(user));

                setSendCodeEnabled(AccountValidatorUtil.isEmail(user) || (AccountValidatorUtil.isMobile(user) && user.length() == 11));
            }
        }

        // Restores the link label, because a cancelled countdown leaves its last "resend in N"
        // text behind.
        accountEdit.getCodeText().setText(com.appbase.custom.R.string.get_validate_code);
        accountEdit.refreshSendCodeViewLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d(TAG, "onRequestPermissionsResult = false");
            } else {
                TGLog.d(TAG, "onRequestPermissionsResult = true");
            }
        }
    }

    /**
     * In the bind flow, auto-login is switched off. If the WX helper reports a login,
     * LoginActivity is reopened with "auto_login_clear". Every path finishes this activity.
     */
    public final void exitToLogin() {
        if ("bind_phone".equals(startType)) {
            PreferenceUtil.setBoolean(getBaseContext(), "pre_auto_login_type", false);
            Intent intent = new Intent();
            if (WXAPIHelper.isLogin()) {
                intent.setClass(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("auto_login_clear", true);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void onClick(View view) {

        // Both fields are read once and trimmed, so all three branches see the same values.
        String account = accountEdit.getText().trim();
        String verify = codeEdit.getText().trim();

        int id = view.getId();

        // Either the screen's own button or the shared common-ui button submits. With the box
        // unchecked, agreeing only ticks it; the user must tap submit again.
        if (id == R.id.login ||
            id == com.module.commonui.R.id.button_with_text) {
            if (!protocolCheckBox.isChecked()) {
                showAgreeDialog(RegisterActivity.this, account, verify);
                return;
            }
            submitRegister(account, verify);

        } else if (id == R.id.tv_get_code) {
            // The first request goes out without a captcha token (empty string). The server's
            // reply decides whether showCaptcha has to supply one.
            requestVerifyCode(account, getOperationType(), "");

        } else if (id == R.id.tg_select_wechat) {
            // WX registration is gated by the same checkbox but only shows a toast, not the
            // agreement dialog.
            if (!protocolCheckBox.isChecked()) {
                TGToast.showToast(com.appbase.custom.R.string.protocol_disagree);
                return;
            }
            // The helper's login flag is cleared before starting; exitToLogin and
            // requestVerifyCode's reply handler read that flag later.
            WXAPIHelper.setLogin(false);
            WXAPIHelper.login();
            TGBusiness.getAppModule().onEventClickByName("user_sign", "register_wechat");
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops: empty account,
     * empty code, account format, code length of 6. Only then does accountExists pick bind or
     * verify.
     */
    public final void submitRegister(String account, String verify) {
        if (account.length() <= 0) {
            TGToast.showToast(com.appbase.custom.R.string.please_input_account);
        } else if (verify.length() <= 0) {
            TGToast.showToast(com.appbase.custom.R.string.input_code);
        } else {

            if (AccountValidatorUtil.isEmail(account) ||
                AccountValidatorUtil.isMobile(account)) {

                if (verify.length() != 6) {
                    TGToast.showToast(com.appbase.custom.R.string.verify_code_error);

                } else {

                    if (accountExists) {
                        // The "start_bind_info" extra is passed through unchanged as the channel
                        // id for binding.
                        String chanelId = getIntent().getStringExtra("start_bind_info");

                        TGLog.d(TAG, "chanelId =" + chanelId);
                        bindAccount(account, verify, chanelId);
                        TGBusiness.getAppModule().onEventClickByName("user_sign", "register_bind");
                    } else {

                        if ("forget_password".equals(startType)) {
                            TGBusiness.getAppModule().onEventClickByName("user_sign", "register_forgetpwd");
                        } else {
                            TGBusiness.getAppModule().onEventClickByName("user_sign", "register");
                        }
                        verifyLogin(account, verify);
                    }
                }
            } else {
                TGToast.showToast(com.appbase.custom.R.string.account_format_error);
            }
        }
    }

    /**
     * Builds a captcha in the UI language; only a validation whose result string is "true" leads
     * anywhere. That path re-sends the code request with the validate token, so the captcha reply
     * loops back into requestVerifyCode.
     */
    public final void showCaptcha() {
        CaptchaConfiguration captchaConfiguration = new CaptchaConfiguration.Builder()
                .captchaId("YOUR_CAPTCHA_ID")
                .languageType(getCaptchaLanguage())
                .listener(new CaptchaListener() {
                    @Override
                    public void onCaptchaShow() {
                    }

                    @Override
                    public void onValidate(String result, String validate, String message, String param, String param1) {
                        if (TextUtils.equals("true", result)) {
                            requestVerifyCode(getAccountEdit(RegisterActivity.this).getText().trim(), getOperationType(), validate);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorStr) {
                        // Errors are shown to the user as raw "code:N msg:text", e.g. "code:501
                        // msg:timeout".
                        String msg = "code:" + errorCode + " msg:" + errorStr;
                        TGLog.i(TAG, msg);
                        TGToast.showToast(msg);
                    }

                    @Override
                    public void onClose(Captcha.CloseType closeType) {
                    }
                }).build(this);
        Captcha captcha = Captcha.getInstance();
        captcha.init(captchaConfiguration);
        captcha.validate();
    }

    /**
     * Disables the link first, then counts 60,000 ms in 1,000 ms ticks. The label uses
     * millisUntilFinished / 1000, which truncates, so 59,400 ms shows 59. onFinish re-enables the
     * link and restores its label.
     */
    public final void startCountDown() {
        setSendCodeEnabled(false);

        // Stored in the field so onDestroy, onResume and setSendCodeEnabled can cancel it.
        countDownTimer = new CountDownTimer(60 * 1000,
                1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                String format = String.format(getString(com.appbase.custom.R.string.reget_phone_code),
                        (millisUntilFinished / 1000) + "");
                getAccountEdit(RegisterActivity.this).getCodeText().setText(format);
                getAccountEdit(RegisterActivity.this).refreshSendCodeViewLocation();
            }

            @Override
            public void onFinish() {
                setSendCodeEnabledOf(RegisterActivity.this, true);
                getAccountEdit(RegisterActivity.this).getCodeText().setText(com.appbase.custom.R.string.get_validate_code);
                getAccountEdit(RegisterActivity.this).refreshSendCodeViewLocation();
            }
        }.start();
    }

    /**
     * An unclickable link means a countdown may be running, so enabling it cancels the timer
     * first; otherwise the next onTick would overwrite the restored label. Disabling only greys
     * the link and leaves its text alone.
     */
    public final void setSendCodeEnabled(boolean enabled) {

        if (enabled) {
            if (!accountEdit.getCodeText().isClickable()) {

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
            accountEdit.getCodeText().setText(com.appbase.custom.R.string.get_validate_code);
            accountEdit.refreshSendCodeViewLocation();
        }

        accountEdit.getCodeText().setClickable(enabled);
        // Colour reflects the state: main colour when clickable, fixed gray when not.
        accountEdit.getCodeText().setTextColor(enabled ? ResourcesUtil.getResources().getColor(com.appbase.custom.R.color.global_customize_main_color) : ResourcesUtil.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_gray));
    }

    /**
     * Static pass-throughs to instance state and methods; the anonymous listeners in this class
     * call these with RegisterActivity.this.
     */
    public static String getAccount(RegisterActivity RegisterActivity) {
        return RegisterActivity.account;
    }

    public static void setSendCodeEnabledOf(RegisterActivity RegisterActivity, boolean enabled) {
        RegisterActivity.setSendCodeEnabled(enabled);
    }

    public static boolean isAccountExists(RegisterActivity RegisterActivity) {
        return RegisterActivity.accountExists;
    }

    public static void setLoginEnabledOf(RegisterActivity RegisterActivity, boolean enabled) {
        RegisterActivity.setLoginButtonEnabled(enabled);
    }

    /**
     * Enabling and styling are delegated to LoginHelper.setButtonEnable, which every submit-state
     * change goes through.
     */
    private void setLoginButtonEnabled(boolean enabled) {
        LoginHelper.setButtonEnable(loginButton, enabled);
    }

    public static void setAccount(RegisterActivity RegisterActivity, String account) {
        RegisterActivity.account = account;
    }

    public static TGEditText getAccountEdit(RegisterActivity RegisterActivity) {
        return RegisterActivity.accountEdit;
    }

    public static TGEditText getCodeEdit(RegisterActivity RegisterActivity) {
        return RegisterActivity.codeEdit;
    }

    public static void setAccountExists(RegisterActivity RegisterActivity, boolean accountExists) {
        RegisterActivity.accountExists = accountExists;
    }

    public static String getStartType(RegisterActivity activity) {
        return activity.startType;
    }

    /**
     * Sends account, operation type, startType, the "start_bind_info" channel and the optional
     * captcha token. Errors show a non-cancelable notice that only its submit button closes.
     * onFinish hides the loading indicator whatever the outcome.
     */
    public final void requestVerifyCode(final String account, String operationType, String captchaVerify) {
        String chanelId = getIntent().getStringExtra("start_bind_info");
        LoginVerify.getVerNum(account, operationType, startType, chanelId, captchaVerify, new LoginHelper.LoginListener<VerifyCodeBean>() {
            @Override
            public void onError(int errno, String errmsg) {
                final TGAlertDialog dialog = new TGAlertDialog(RegisterActivity.this);
                dialog.builder().setTitle(com.appbase.custom.R.string.dialog_notice).setCancelable(false).setMessage(errmsg)
                        .setPositiveButton(com.appbase.custom.R.string.message_filter_submit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        }).show();
            }

            @Override
            public void onSuccess(VerifyCodeBean result) {
                // A null reply is ignored: no countdown starts and codeSent is not set.
                if (result != null) {
                    // A captcha reply sends nothing yet. showCaptcha's success calls back into
                    // this method with the token.
                    if (result.isCaptcha()) {
                        showCaptchaOf(RegisterActivity.this);
                    } else {
                        setCodeSent(RegisterActivity.this, true);
                        startCountDownOf(RegisterActivity.this);
                        TGToast.showToast(com.appbase.custom.R.string.tips_send_code_success);
                        // accountExists changes only here, after a code was actually sent, so
                        // submitRegister's branch follows the latest reply.
                        setAccountExists(RegisterActivity.this, result.isExist());
                        // In the bind flow, an already-registered account without a WX login gets
                        // an extra notice. The code stays sent, and submitting will bind.
                        if ("bind_phone".equals(getStartType(RegisterActivity.this)) && isAccountExists(RegisterActivity.this) && !WXAPIHelper.isLogin()) {
                            TGToast.showToast(com.appbase.custom.R.string.text_account_registered);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Binds with a null password and a false flag. Success opens the device list and closes this
     * screen; failure shows the server message.
     */
    public final void bindAccount(String account, String code, String channelId) {
        LoginHelper.bindUser(account, null, code, channelId, false, new LoginHelper.LoginListener<LoginBean>() {

            @Override
            public void onError(int errno, String errmsg) {
                TGToast.showToast(errmsg);
            }

            @Override
            public void onSuccess(LoginBean result) {
                TGBusiness.getAppModule().goToDeviceListPage(RegisterActivity.this);
                finish();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Success opens SetPasswordActivity with the same account and code; a wrong code only shows
     * the server message. hideLoading runs in both onError and onFinish.
     */
    public final void verifyLogin(final String account, final String code) {
        LoginVerify.verify(account, code, getOperationType(), new LoginHelper.LoginListener<String>() {
            @Override
            public void onError(int errno, String errmsg) {
                hideLoading();
                TGToast.showToast(errmsg);
            }

            @Override
            public void onSuccess(String result) {
                goToSetPassword(RegisterActivity.this, account, code, false);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * "isForget" is true for forget_password and modify_password. The bind info, prior password
     * and isModifyPassword (default 0) extras are copied through unchanged, so SetPasswordActivity
     * sees the same flow.
     */
    public final void startSetPasswordActivity(String account, String code, boolean isFMinBind) {
        Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("code", code);
        intent.putExtra("gy_phone", isFMinBind);

        boolean isFm = "forget_password".equals(startType) || "modify_password".equals(startType);
        intent.putExtra("isForget", isFm);
        intent.putExtra("pre_user_password", getIntent().getStringExtra("pre_user_password"));
        intent.putExtra("start_type", startType);
        intent.putExtra("start_bind_info", getIntent().getStringExtra("start_bind_info"));
        intent.putExtra("isModifyPassword", getIntent().getIntExtra("isModifyPassword", 0));

        startActivity(intent);
    }

    /**
     * Turns the app language into a LangType name: "en-us" becomes "en", then "EN", then LANG_EN,
     * and "zh-CN" becomes "zh_CN", then LANG_ZH_CN. The "-us" removal is case-sensitive. A name
     * with no matching constant makes valueOf throw IllegalArgumentException.
     */
    public final CaptchaConfiguration.LangType getCaptchaLanguage() {
        String language = LanguageUtils.getLanguage(this);

        String handledLanguage = language.replace("-us", "")
                                         .replace("-", "_")
                                         .toUpperCase();

        String finalFormat = String.format("LANG_%s", handledLanguage);

        return CaptchaConfiguration.LangType.valueOf(finalFormat);
    }

    /**
     * Only the register layout is shrunk. post() defers the measurement until the background view
     * is attached.
     */
    private void scheduleLayoutAdjust() {
        if (!"register_user".equals(startType)) {
            return;
        }
        RelativeLayout relativeLayout = findViewById(R.id.rl_bkg);
        TGLog.d(TAG, "relativeLayout  = " + relativeLayout);
        if (relativeLayout == null) {
            return;
        }
        relativeLayout.post(() -> adjustLayoutForScreen(relativeLayout));
    }

    /**
     * The register screen needs 590dp when the language is set and not Chinese, or when WX pay is
     * unsupported. Otherwise it needs 760dp, because the WX section is visible; an empty language
     * with WX pay also gets 760dp. Taller screens return without changes.
     */
    public final void adjustLayoutForScreen(RelativeLayout relativeLayout) {
        int minHeightDp;
        String language = LanguageUtils.getLanguage(getBaseContext());
        if ((!TextUtils.isEmpty(language) && !language.startsWith("zh")) || !ChannelUtil.isSupportWxPay()) {
            minHeightDp = 590;
        } else {
            minHeightDp = 760;
        }


        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include system bars, so the height compared is the full display, not the
        // app window.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int height = metrics.heightPixels;

        float density = getResources().getDisplayMetrics().density;
        // Guards the division below.
        if (density == 0) {
            return;
        }

        // Example: 1920 px at density 3.0 gives 640dp. Against 760dp that leaves a 120dp
        // shortfall, which adjustLayoutHeight takes off the background height.
        int heightDp = (int) (height / density);
        TGLog.d(TAG, "minH h = " + heightDp + ", MIN_DP_HEIGHT = " + minHeightDp);
        if (heightDp >= minHeightDp) {
            return;
        }

        // Runs on the UI thread because it changes layout params.
        TGThreadPool.executeOnUiThread(() -> adjustLayoutHeight(relativeLayout, minHeightDp, heightDp));
    }

    /**
     * Shrinks the background by the dp shortfall. Example: a 300dp background with a 120dp
     * shortfall becomes 180dp. With a 240dp shortfall it would be 60dp, below the 95dp floor, so
     * it is set to 65dp and the toolbar's top margin is removed to win back space.
     */
    public final void adjustLayoutHeight(RelativeLayout relativeLayout, int minHeightDp, int heightDp) {

        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        TGLog.d(TAG, "layoutParams.height = " + layoutParams.height);
        layoutParams.height -= DimenUtil.dp2px(this, minHeightDp - heightDp);

        if (layoutParams.height < DimenUtil.dp2px(this, 95.0F)) {
            layoutParams.height = DimenUtil.dp2px(this, 65.0F);

            RelativeLayout toolbarLayout = findViewById(R.id.rl_toolbar);
            TGLog.d(TAG, "relativeLayout1 = " + toolbarLayout);
            if (toolbarLayout != null) {
                ViewGroup.LayoutParams toolbarParams = toolbarLayout.getLayoutParams();
                TGLog.d(TAG, "layoutParams1 = " + toolbarParams);
                // Only RelativeLayout params carry a topMargin that can be zeroed; other types are
                // set back unchanged.
                if (toolbarParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) toolbarParams).topMargin = 0;
                }
                toolbarLayout.setLayoutParams(toolbarParams);
            }
        }
        TGLog.d(TAG, "layoutParams.height2 = " + layoutParams.height);
        relativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * null and every unlisted start type, including forget_password and modify_password, map to
     * FORGET.
     */
    public final String getOperationType() {
        if (startType == null) {
            return FORGET;
        }

        switch (startType) {
            case "register_user":
                return REGISTER;
            case "bind_phone":
                return BIND;
            default:
                return FORGET;
        }
    }

    /**
     * As an InputFilter, returning "" drops the inserted text and returning null keeps it. Only an
     * insertion of exactly one space is dropped, so pasting "a b" still gets through.
     */
    public static CharSequence filterSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (" ".equals(source.toString())) {
            return "";
        }
        return null;
    }

    /**
     * The first call looks up and hides the country-code view and caches it. Later calls return at
     * once, so it stays hidden unless other code shows it. onActivityResult only changes its text.
     */
    public void initCountryPhoneCode() {
        if (countryCodeView != null) {
            return;
        }

        countryCodeView = findViewById(R.id.country_code_tv);
        countryCodeView.setVisibility(View.GONE);
    }

    /**
     * Empty text or text containing the Chinese country label is rejected. Otherwise it returns
     * true only for the register_user and bind_phone flows.
     */
    public final boolean isSupportedAccount(String text) {

        if (StringUtils.isEmpty(text)) {
            return false;
        }

        if (text.contains("中国大陆")) {
            return false;
        }

        if ("register_user".equals(startType)) {
            return true;
        }

        return "bind_phone".equals(startType);
    }

    private void onCountryCodeClick(View v) {
        CountryPhoneCodeActivity.launch(this, COUNTRY_REQUEST_CODE);
    }

    /**
     * A successful login result closes this screen. A picked country code is shown as "+code" and
     * saved under LAST_SELECTED_COUNTRY_PHONE_CODE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == COUNTRY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String countryCode = data.getStringExtra("code");
            if (countryCodeView != null) {
                countryCodeView.setText("+" + countryCode);
            }

            PreferenceUtil.setStringCommit(TGApplicationBase.getApplicationContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", countryCode);
        }
    }

    private static void onProtocolCheckClick(View view) {
        TGLog.d(TAG, "protocolCheckBox onClick");
    }

    private static void onCancelClick(View v) {
    }

    private void onConfirmLeave(View v) {
        exitToLogin();
    }

    /**
     * Only one agreement dialog can show at a time. Agreeing ticks the checkbox and stores
     * pre_protocol_agree, but does not submit; disagreeing does nothing.
     */
    private void showAgreeDialog(final Activity activity, String account, String verify) {
        if ((agreeDialog != null) && agreeDialog.isShowing()) {
            return;
        }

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
        String messageText = ResourcesUtil.getResources().getString(com.appbase.custom.R.string.login_tips);

        // In Chinese the agreement names are wrapped in 《》 so they match the form used inside
        // login_tips; indexOf then finds the exact span to make clickable.
        String serverProtocol = LanguageUtils.isChinese(this) ? "《" + activity.getString(com.appbase.custom.R.string.service_agreement) + "》" : activity.getString(com.appbase.custom.R.string.service_agreement);
        String privateProtocol = LanguageUtils.isChinese(this) ? "《" + activity.getString(com.appbase.custom.R.string.privacy_policy) + "》" : activity.getString(com.appbase.custom.R.string.privacy_policy);

        SpannableStringBuilder spb = new SpannableStringBuilder(messageText);
        // If the name is not found in the message (-1), no link is added; the text stays plain.
        int serverIndexOf = messageText.indexOf(serverProtocol);
        if (serverIndexOf >= 0) {
            spb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Argument 1 opens the service agreement; the privacy link below passes 0.
                    TGBusiness.getLoginModule().getAgreementForWebView(activity, 1);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ResourcesUtil.getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_link));
                    ds.setUnderlineText(false);
                }
            }, serverIndexOf, serverIndexOf + serverProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int privateIndexOf = messageText.indexOf(privateProtocol);
        if (privateIndexOf >= 0) {

            spb.setSpan(new ClickableSpan() {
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
            }, privateIndexOf, privateIndexOf + privateProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        agreeDialog.setTextTitleSpannable(spb);

        agreeDialog.setCancelable(false);
        agreeDialog.show();
    }

    /**
     * Once a code has been sent, leaving needs confirmation. Confirm runs exitToLogin and cancel
     * does nothing. Before any code is sent, back exits directly.
     */
    private void onBackClick(View v) {
        if (codeSent == true) {
            DialogUtil.openDlalog(RegisterActivity.this, getString(com.appbase.custom.R.string.register_dialog_tile)
                    , null, getString(com.appbase.custom.R.string.brirolin_confirm), getString(com.appbase.custom.R.string.brirolin_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onConfirmLeave(view);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RegisterActivity.onCancelClick(view);
                        }
                    }, ResourcesUtil.getResources().getColor(com.appbase.custom.R.color.drive_btn_record_selected));
        } else {
            exitToLogin();
        }
    }

    public static void goToSetPassword(RegisterActivity RegisterActivity, String account, String code, boolean isFmInBind) {
        RegisterActivity.startSetPasswordActivity(account, code, isFmInBind);
    }

    public static void requestVerifyCodeOf(RegisterActivity RegisterActivity, String account, String operationType, String captchaVerify) {
        RegisterActivity.requestVerifyCode(account, operationType, captchaVerify);
    }

    public static void showCaptchaOf(RegisterActivity RegisterActivity) {
        RegisterActivity.showCaptcha();
    }

    public static String getOperationTypeOf(RegisterActivity RegisterActivity) {
        return RegisterActivity.getOperationType();
    }

    public static void startCountDownOf(RegisterActivity TGRegisterActivity) {
        TGRegisterActivity.startCountDown();
    }

    public static void setCodeSent(RegisterActivity TGRegisterActivity, boolean codeSent) {
        TGRegisterActivity.codeSent = codeSent;
    }

    public static CheckBox getProtocolCheckBox(RegisterActivity TGRegisterActivity) {
        return TGRegisterActivity.protocolCheckBox;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Looks up and hides the overseas hint; it is not shown again anywhere in this class.
     */
    public final void hideOverseaHint() {
        overseaHintView = findViewById(R.id.tv_oversea_reg_hint);
        overseaHintView.setVisibility(View.GONE);
    }

    /**
     * Sets a 10dp end margin. The cast requires countryCodeView's params to be
     * RelativeLayout.LayoutParams, otherwise it throws ClassCastException.
     */
    public final void adjustCountryCodeMargin() {
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) countryCodeView.getLayoutParams();
        mlp.setMarginEnd(DimenUtil.dp2px(this, 10.0F));
        countryCodeView.setLayoutParams(mlp);
    }
}
