/*
 * Runs the one-tap phone login page. It makes sure a valid pre-login result exists, then passes
 * its own views to GYManager.eAccountLogin so the SDK drives the number, slogan, login button and
 * privacy checkbox. When that login returns a token, verifyGyToken sends it through
 * GYHelper.verify with an action chosen from startType. The reply then leads to binding, a
 * password page or a lock-bell password page. startType and bindInfo are read from the launch
 * intent in onCreate and steer every later branch. An unchecked privacy box makes a login tap open
 * an agreement dialog, whose confirm ticks the box and clicks the button again.
 */
package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.base.BaseActivity;
import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.builtin.account.third.ThirdAccount;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LoginBean;
import com.tg.login.R;
import com.tg.login.helper.GYHelper;
import com.tg.loginex.helper.LoginHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MyELoginActivityPreLoginActivity extends BaseActivity {
    public static final String LOG_TAG = "GYHelper";
    /**
     * Set true just before eAccountLogin starts and cleared in both its success and failure
     * callbacks, so it is true only while that login call is outstanding.
     */
    public final AtomicBoolean loginInProgress = new AtomicBoolean(false);
    public TextView numberTextview;
    public TextView sloganTextview;

    public View loginButton;
    public CheckBox privacyCheckbox;
    public TextView privacyTextview;
    /**
     * Read from the "start_type" extra. The values compared here are register_user, bind_phone,
     * forget_password, lock_bell_forget_password and lock_bell_setting_password; any other value
     * gets the generic verify labels.
     */
    public String startType;
    /**
     * Read from "start_bind_info"; it is null when the launcher passed an empty string, because
     * launch adds the extra only when it is non-empty. A non-empty value alone can make
     * verifyGyToken choose the BIND action.
     */
    public String bindInfo;
    /**
     * Kept so that a new agreement dialog replaces one that is still showing instead of stacking
     * on it.
     */
    public TGAlertDialog alertDialog;

    public static void launch(Activity activity, String startType) {
        launch(activity, startType, "");
    }

    public static void launch(Activity activity, String startType, DeviceItem deviceItem) {
        launch(activity, startType, "", deviceItem);
    }

    public static void launch(Activity activity, String startType, String bindInfo) {
        launch(activity, startType, bindInfo, null);
    }

    /**
     * An empty bindInfo and a null deviceItem are left out of the intent; the device item is read
     * back only by onOtherLoginClick for the lock-bell types.
     */
    public static void launch(Activity activity, String startType, String bindInfo, DeviceItem deviceItem) {
        Intent intent = new Intent(activity, MyELoginActivityPreLoginActivity.class);
        intent.putExtra("start_type", startType);
        if (!StringUtils.isEmpty(bindInfo)) {
            intent.putExtra("start_bind_info", bindInfo);
        }
        if (deviceItem != null) {
            intent.putExtra("ext_device_info", deviceItem);
        }
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        //进入页面，先预登录
        showLoading();
        // Views must be bound before either branch, because startGyAccountLogin hands these fields
        // to the SDK.
        bindViews();
        // A still-valid pre-login result skips the request. Otherwise ePreLogin runs with 5000 as
        // its timeout argument, and login starts only from its success callback. On failure the
        // spinner is hidden and a toast shown, and the page stays open with no login attempt.
        if (GYManager.getInstance().isPreLoginResultValid()) {
            hideLoading();
            startGyAccountLogin();
        } else {
            GYManager.getInstance().ePreLogin(5000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    TGLog.i(LOG_TAG, "启动授权页再预登录-预登录成功 response" + gyResponse);
                    hideLoading();
                    startGyAccountLogin();
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    TGLog.i(LOG_TAG, "启动授权页再预登录-预登录失败 response" + gyResponse);
                    hideLoading();
                    showToast("启动授权页再预登录-预登录失败 response" + gyResponse);
                }
            });
        }
    }
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts it before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_login_prelogin);
        // Both fields must be read before initView, since bindViews picks its labels and
        // verifyGyToken picks its action from them.
        startType = getIntent().getStringExtra("start_type");
        bindInfo= getIntent().getStringExtra("start_bind_info");
        StatusBarUtil.setStatusBarTransparent(this);
        //在进入页面之前，先去获取取号信息。
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreate, so when the result is invalid at
        // launch this background request runs alongside the one initView started.
        checkPreLogin();
    }

    public final void checkPreLogin() {
        boolean preLoginResultValid = GYManager.getInstance().isPreLoginResultValid();

        TGLog.i(LOG_TAG, "onResume isPreLoginResultValid:" + preLoginResultValid);

        // Only refreshes the cached pre-login result; neither callback touches the UI or starts a
        // login, so the result is simply ready for the next attempt.
        if (!preLoginResultValid) {
            GYManager.getInstance().ePreLogin(5000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    TGLog.i(LOG_TAG, "启动授权页再预登录-预登录成功 response" + gyResponse);
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    TGLog.i(LOG_TAG, "启动授权页再预登录-预登录失败 response" + gyResponse);
                }
            });
        }
    }

    public final void initPrivacyText(TextView privacyTextview) {
        GyPreloginResult preLoginResult = GYManager.getInstance().getPreLoginResult();
        TGLog.i(LOG_TAG, "initPrivacyTv preLoginResult:" + preLoginResult);
        // The slogan shows the operator from the cached pre-login result. This runs from
        // bindViews, so it reads whatever result is cached at that moment.
        sloganTextview.setText(preLoginResult.getOperator());
        GYHelper.initPrivacy(this, privacyTextview, preLoginResult);

    }

    public final void bindViews() {
        numberTextview = (TextView) findViewById(R.id.number_textview);
        sloganTextview = (TextView) findViewById(R.id.slogan_textview);
        // Cast to Button but held as TextView, which is all the setText calls below need; it is
        // stored in loginButton for the SDK.
        TextView login_button = (Button) findViewById(R.id.login_button);
        privacyCheckbox = (CheckBox) findViewById(R.id.privacy_checkbox);
        privacyTextview = (TextView) findViewById(R.id.privacy_textview);
        TextView otherLoginTextview = (TextView) findViewById(R.id.other_login_texview);
        otherLoginTextview.setOnClickListener(this::onOtherLoginClick);
        loginButton = login_button;

        numberTextview.setText(GYHelper.getGyPhone());
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        initPrivacyText(privacyTextview);
        TextView tv_device_name = (TextView) findViewById(R.id.device_name);
        TextView tv_tip = (TextView) findViewById(R.id.textView);
        // register_user and bind_phone get their own button and alternative-login labels. Every
        // other type, including the password ones, gets the verify labels and hides the tip text.
        if (StringUtils.equals(startType, "register_user")) {
            login_button.setText(com.appbase.custom.R.string.login_gy);
            tv_device_name.setText(com.appbase.custom.R.string.login_gy);
            otherLoginTextview.setText(com.appbase.custom.R.string.login_other);
        } else if (StringUtils.equals(startType, "bind_phone")) {
            login_button.setText(com.appbase.custom.R.string.bind_gy);
            tv_device_name.setText(com.appbase.custom.R.string.bind_gy);
            otherLoginTextview.setText(com.appbase.custom.R.string.bind_other);
        } else {
            login_button.setText(com.appbase.custom.R.string.title_gy);
            tv_device_name.setText(com.appbase.custom.R.string.title_gy);
            otherLoginTextview.setText(com.appbase.custom.R.string.verify_other);
            tv_tip.setVisibility(View.GONE);
        }
    }

    public final void verifyGyToken() {
        final String gyToken = GYHelper.getGyToken();
        final String gyUID = GYHelper.getGyUID();
        TGLog.i(LOG_TAG, "requestGYToken: hasToken = " + !StringUtils.isEmpty(gyToken) + ", gyUID = " + gyUID + ", startType = " + startType);
        // The action is checked in this order: register_user gives REGISTER, the three password
        // types give FORGET, and bind_phone or any non-empty bindInfo gives BIND; otherwise it
        // stays empty. For example, forget_password with a bindInfo still gives FORGET, because
        // that branch is tested first.
        String action = "";
        if (StringUtils.equals(startType, "register_user")) {
            action = "REGISTER";
        } else if (StringUtils.equals(startType, "forget_password")
                || StringUtils.equals(startType, "lock_bell_forget_password")
                || StringUtils.equals(startType, "lock_bell_setting_password")) {
            action = "FORGET";
        } else if (StringUtils.equals(startType, "bind_phone") || !StringUtils.isEmpty(bindInfo)) {
            action = "BIND";
        }
        GYHelper.verify(gyToken, gyUID, action, bindInfo, new LoginHelper.LoginListener<ThirdAccount.VerifyResp>() {
            @Override
            public void onSuccess(ThirdAccount.VerifyResp resp) {
                if (resp != null) {
                    // The lock-bell types always go to the lock password page, whether or not the
                    // account exists. For an existing account bind_phone binds and forget_password
                    // goes on to reset the password; other types stop here. A new account goes on
                    // to set a password.
                    if (StringUtils.equals(startType, "lock_bell_forget_password")
                            || StringUtils.equals(startType, "lock_bell_setting_password")) {
                        GYHelper.goToLockBellSetPasswordActivity(MyELoginActivityPreLoginActivity.this, resp.getPhone(), resp.getCode(), startType, getIntent());
                    } else if (resp.getAccountExist()) {
                        if (!StringUtils.isEmpty(startType) && startType.equals("bind_phone")) {
                            bindAccount(resp.getPhone(), "", resp.getCode(), bindInfo);
                        } else if (StringUtils.equals(startType, "forget_password")) {
                            GYHelper.goToPasswordActivity(MyELoginActivityPreLoginActivity.this, resp.getPhone(), resp.getCode(), true, startType, bindInfo);
                        }
                    } else {
                        GYHelper.goToPasswordActivity(MyELoginActivityPreLoginActivity.this, resp.getPhone(), resp.getCode(), false, startType, bindInfo);
                    }

                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // After a failed verify, the server message is toasted and a fresh pre-login is
                // requested, so a retry finds a valid result ready.
                TGToast.showToast(errorMsg);
                checkPreLogin();
            }
        });
    }

    public final void bindAccount(String phone, String password, String code, String bindInfo) {
        // The empty password and the true flag are passed as given. On success the device list
        // opens and this page finishes; onFinish hides the spinner that onLoginClick showed.
        LoginHelper.bindUser(phone, password, code, bindInfo, true, new LoginHelper.LoginListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                TGBusiness.getAppModule().goToDeviceListPage(MyELoginActivityPreLoginActivity.this);
                MyELoginActivityPreLoginActivity.this.finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    public final void showAgreementDialog(final Activity activity, String startType) {
        TGLog.i(LOG_TAG, "showDialog: " + activity.isFinishing() + "  " + activity.isDestroyed() + " startType:" + startType);
       // Picks the dialog's confirm label: bind_phone gets the agree-and-bind text, register_user
       // the agree-and-register text, and any other type the agree-and-verify text.
       String agreementType = StringUtils.equals(startType, "bind_phone")?
                "同意并绑定":
               (StringUtils.equals(startType, "register_user")?"同意并注册":"同意并验证")
                ;

        // runOnUiThread runs the dialog work at once when already on the UI thread and queues it
        // otherwise.
        activity.runOnUiThread(() -> showAgreementDialogOnUi(activity, agreementType));
    }

    public final void startGyAccountLogin() {
        // The SDK receives this activity's own views, so bindViews must have run first; onUiError
        // and onLoginClick are handed in as its callbacks.
        EloginActivityParam build = new EloginActivityParam()
                .setActivity(this)
                .setNumberTextview(numberTextview)
                .setSloganTextview(sloganTextview)
                .setLoginButton(loginButton)
                .setPrivacyCheckbox(privacyCheckbox)
                .setPrivacyTextview(privacyTextview)
                .setUiErrorListener(this::onUiError)
                .setLoginOnClickListener(this::onLoginClick);

        loginInProgress.set(true);
        GYManager.getInstance().eAccountLogin(
                build, 5000, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse gyResponse) {
                        loginInProgress.set(false);
                        TGLog.i(LOG_TAG, "登录成功 response:" + gyResponse);
                        hideLoading();
                        try {
                            // The response message is parsed as JSON and must hold data.token and
                            // data.expiredTime. A missing key or bad JSON throws, which is caught
                            // and printed, and the page stays open with no further step.
                            JSONObject resultJson = new JSONObject(gyResponse.getMsg());
                            JSONObject dataJson = resultJson.getJSONObject("data");
                            String token = dataJson.getString("token");
                            long expiredTime = dataJson.getLong("expiredTime");
                            final String gyUID = GYHelper.getGyUID();
                            TGLog.i(LOG_TAG, "hasToken:" + !StringUtils.isEmpty(token) + "  expiredTime:" + expiredTime + " gyUID:" + gyUID);
                            // Verification runs only when the token, the stored UID and startType
                            // are all non-empty; if any is empty, the successful login ends here
                            // without a message.
                            if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(gyUID) && !StringUtils.isEmpty(startType)) {
                                TGApplicationBase.getInstance().putGlobalObject("gy_token", token);
                                verifyGyToken();
                            }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(GYResponse gyResponse) {
                        loginInProgress.set(false);
                        TGLog.i(LOG_TAG, "登录失败 response:" + gyResponse);
                        hideLoading();
                        // A failed one-tap login closes this page instead of leaving it open.
                        finish();
                    }
                });

    }

    public final void onBackClick(View view) {
        finish();
    }

    public final void onUiError(String msg) {
        Log.e(LOG_TAG, "UIErrorListener.onError:" + msg);
        // Clears the spinner that onLoginClick may have shown, so a UI error does not leave it
        // running.
        hideLoading();
    }

    public final void onLoginClick(View view) {

        TGLog.i(LOG_TAG, "一键登录按钮 onLoginClick:");

        // With the box unchecked, the agreement dialog is requested and an IllegalStateException
        // is thrown out of this listener, so showLoading is skipped. With the box checked, only
        // the spinner is shown here.
        if (!privacyCheckbox.isChecked()) {
           showAgreementDialog(this, startType);
            throw new IllegalStateException("请先仔细阅读协议并勾选，然后再点击登录");
        } else {
            showLoading();
        }
    }

    public final void onOtherLoginClick(View view) {
        Intent intent = new Intent();
        // Lock-bell types go to UserVerifyActivity and carry the device item from the launch
        // intent; every other type goes to RegisterActivity. start_type and any non-empty bindInfo
        // are forwarded, and this page finishes so Back does not return to it.
        if (StringUtils.equals(startType, "lock_bell_forget_password") || StringUtils.equals(startType, "lock_bell_setting_password")) {
            intent.setClass(this, UserVerifyActivity.class);
            DeviceItem deviceItem = getIntent().getParcelableExtra("ext_device_info");
            if (deviceItem != null) {
                intent.putExtra("ext_device_info", deviceItem);
            }
        } else {
            intent.setClass(this, RegisterActivity.class);
        }
        intent.putExtra("start_type", startType);
        if (!StringUtils.isEmpty(bindInfo)) {
            intent.putExtra("start_bind_info", bindInfo);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Confirm action of the agreement dialog. The box is ticked first so that the button's click
     * handling, replayed by performClick, finds it checked.
     */
    public final void agreeAndLogin(View view) {
        privacyCheckbox.setChecked(true);
        loginButton.performClick();
    }

    public final void showAgreementDialogOnUi(Activity activity, String agreementType) {
        // A finishing or destroyed activity cannot host a dialog, so the request is dropped.
        if(activity.isFinishing() || activity.isDestroyed()){
            return;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = GYHelper.openDialog(activity, agreementType, this::agreeAndLogin);
    }
}
