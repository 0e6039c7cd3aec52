/*
 * Collects a new password typed twice, checks the pair live, and sends it to one of several
 * account or device calls chosen by the intent's extras. onCreate copies those extras into fields,
 * then initView wires the two TGEditText fields so every edit or focus change redraws their
 * right/error icons and re-runs updateSubmitButton. The submit button is enabled only when both
 * trimmed entries reach minPasswordLength and are equal. onClick then either hashes the password
 * for a lock-bell device or hands it to submitPassword, which picks phone binding, change,
 * forgotten-password reset or registration. Each success ends in a dialog that opens the device
 * list, restarts at the login screen, or clears the fields for another entry.
 */
package com.tg.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.zaldefen.view.VirtualKeyboardView;
import com.zaldefen.view.VirtualKeyboardViewHelper;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.EcKey;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LoginBean;
import com.tg.data.http.entity.SetPasswordBean;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.LoginVerify;
import com.widget.TGButton;

/**
 * Implements OnClickListener only for the submit button, which routes to onClick; the back control
 * and the visibility checkbox use method references instead.
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SetPasswordActivity";
    /**
     * Serves as the default minimum length in the normal flow and as the filter length passed to
     * both fields in the lock-bell flow.
     */
    public static final int MAX_PASSWORD_LENGTH = 8;
    /**
     * Replaces minPasswordLength when the start type is lock_bell_setting_password, so a six-digit
     * entry is enough there.
     */
    public static final int LOCK_BELL_PASSWORD_LENGTH = 6;

    public TGButton loginButton;
    public TGEditText passwordEditText;
    public TGEditText confirmEditText;
    /**
     * Starts false, matching hidden text; togglePasswordVisibility flips it and applies the result
     * to both fields together.
     */
    public boolean passwordVisible = false;
    public String account;
    public String verifyCode;
    public boolean isForget;
    /**
     * Only consulted when isForget is true; submitPassword then sends value 1 to changePassword
     * and any other value to forgetPassword.
     */
    public int modifyPasswordFlag = 0; // 0:正常的修改密码、找回密码, 1:需要老密码的修改
    public String startType;
    /**
     * onCreate overwrites this with the extra, which can be null, and then resets null back to an
     * empty string before bindUser can use it.
     */
    public String startBindInfo = "";

    /**
     * Compared against by both text watchers, the confirm focus listener and updateSubmitButton,
     * so changing it moves every length check at once.
     */
    public int minPasswordLength = MAX_PASSWORD_LENGTH; // 密码长度
    public boolean fromByPhone = false;

    /**
     * Loaded only for the lock_bell_setting_password start type; in other flows it stays null and
     * setLockBellPassword sends nothing.
     */
    public DeviceItem deviceItem; // 锁铃的设备信息
    public boolean existUser = false; // 是否是已存在用户登录绑定
    /**
     * Created only in the lock-bell branch of initView, so in every other flow it is null, which
     * is why onClick and the listeners check it first.
     */
    VirtualKeyboardViewHelper virtualKeyboardViewHelper;

    /**
     * Clearing both fields fires both text watchers, which hide the icons; the final call then
     * disables the button for the emptied fields.
     */
    private void initData() {
        confirmEditText.setText("");
        passwordEditText.setText("");
        updateSubmitButton();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(TGResources.redirectLayout(this, com.tg.login.R.layout.activity_setpwd_register, LoginActivity.class.getSimpleName()));
        Intent mIntent = this.getIntent();
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        // The start type selects the whole flow: it is matched case-insensitively against
        // lock_bell_setting_password and exactly against bind_phone and modify_password.
        startType = getIntent().getStringExtra("start_type");
        fromByPhone = getIntent().getBooleanExtra("gy_phone", false);
        account = mIntent.getStringExtra("account");
        verifyCode = mIntent.getStringExtra("code");
        startBindInfo = mIntent.getStringExtra("start_bind_info");
        existUser = mIntent.getBooleanExtra("existUser", false);
        TGLog.i(TAG, "chanelid = " + startBindInfo + ", existUser = " + existUser + ", fromByPhone = " + fromByPhone);
        // Keeps bindUser from receiving null as its last argument when the extra is absent.
        if (startBindInfo == null) {
            startBindInfo = "";
        }
        if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
            deviceItem = getIntent().getParcelableExtra("ext_device_info");
        }
        modifyPasswordFlag = mIntent.getIntExtra("isModifyPassword", 0);
        isForget = mIntent.getBooleanExtra("isForget", false);
        // Must run after startType is read, because initView branches on it to pick the length
        // rule and the keyboard.
        initView();
    }

    @Override
    public void initView() {
        // Back goes through confirmExit, which finishes at once for lock-bell and asks first in
        // other flows.
        setClickBack(this::onBackClick);
        loginButton = (TGButton) findViewById(com.tg.login.R.id.login);
        passwordEditText = (TGEditText) findViewById(com.tg.login.R.id.editText);
        confirmEditText = (TGEditText) findViewById(com.tg.login.R.id.editText2);
        passwordEditText.setTypeface(FontUtil.getMedium());
        confirmEditText.setTypeface(FontUtil.getMedium());
        confirmEditText.setCheckBoxClickListener(this::onPasswordVisibilityClick);
        // Lock-bell setup: a numeric password input type, the six-digit minimum and an in-app
        // keyboard in place of the system one.
        if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
            minPasswordLength = LOCK_BELL_PASSWORD_LENGTH;
            passwordEditText.setHint(R.string.txt_input_num6);
            passwordEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            confirmEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            passwordEditText.setLetterOrDigitFilterSymbolsLength(MAX_PASSWORD_LENGTH);
            confirmEditText.setLetterOrDigitFilterSymbolsLength(MAX_PASSWORD_LENGTH);
            if (virtualKeyboardViewHelper == null) {
                virtualKeyboardViewHelper = new VirtualKeyboardViewHelper();
            }
            // The keyboard callback passes a field id and that field's full new value; the
            // matching field is overwritten and its cursor moved to the end, and any other id is
            // ignored.
            virtualKeyboardViewHelper.initVirtualKeyboardView(this, (VirtualKeyboardView) findViewById(com.tg.login.R.id.virtual_keyboardView), (id, value) -> {
                if (id == passwordEditText.getId()) { // 密码输入框
                    passwordEditText.setText(value);
                    passwordEditText.setSelection(value.length());
                } else if (id == confirmEditText.getId()) {
                    confirmEditText.setText(value);
                    confirmEditText.setSelection(value.length());
                }
            });

            virtualKeyboardViewHelper.showLayoutBack();
            // Suppressing the system soft keyboard on both fields leaves the virtual keyboard as
            // the only input source.
            virtualKeyboardViewHelper.hideSoftInputMode(this, passwordEditText.getEditText());
            virtualKeyboardViewHelper.hideSoftInputMode(this, confirmEditText.getEditText());

            // On gaining focus, the keyboard is bound to this field's id and given its current
            // text so further input continues from it.
            passwordEditText.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) { // 获取焦点的时候
                    String curText = passwordEditText.getText();
                    virtualKeyboardViewHelper.showVirtualKeyboardView(passwordEditText.getId());
                    virtualKeyboardViewHelper.setCurEditText(curText);
                }
            });

            // A click is handled too because tapping a field that already has focus fires no focus
            // change, which would leave the keyboard hidden.
            passwordEditText.setOnClickListener(view -> { // 点击事件
                String content = passwordEditText.getText();
                if (virtualKeyboardViewHelper != null) {
                    virtualKeyboardViewHelper.showVirtualKeyboardView(passwordEditText.getId());
                    virtualKeyboardViewHelper.setCurEditText(content);
                }
            });
        } else {
            // Outside lock-bell the no-argument filter overload is used and the default
            // eight-character minimum stays.
            passwordEditText.setLetterOrDigitFilterSymbolsLength();
            confirmEditText.setLetterOrDigitFilterSymbolsLength();
        }

        loginButton.setOnClickListener(this);
        // Both fields are empty at this point, so this starts the button disabled.
        updateSubmitButton();
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                String cText = confirmEditText.getText();
                TGLog.d(TAG, "s.length = " + str.length() + ",.text.length = " + cText.length());
                // Hides the password icon while the entry is shorter than the minimum; the
                // branches below may then override this.
                passwordEditText.setImageVisibility(str.length() >= minPasswordLength ? View.VISIBLE : View.GONE);
                // Both fields empty returns the screen to its starting state with no icons at all.
                if (StringUtils.isEmpty(str) && StringUtils.isEmpty(cText)) {
                    passwordEditText.setImageVisibility(View.GONE);
                    confirmEditText.setImageVisibility(View.GONE);
                    updateSubmitButton();
                } else {
                    if (str.length() >= minPasswordLength) {
                        passwordEditText.setImageResource(com.tg.login.R.mipmap.right);
                        passwordEditText.setImageVisibility(View.VISIBLE);
                        if (str.equals(cText)) {
                            confirmEditText.setImageResource(com.tg.login.R.mipmap.right);
                        } else {
                            confirmEditText.setImageResource(com.tg.login.R.mipmap.error);
                        }
                        confirmEditText.setImageVisibility(View.VISIBLE);
                        updateSubmitButton();
                    } else {
                        // A short password leaves its own icon hidden but flags a non-empty
                        // confirm entry as an error, since it cannot be a valid match yet.
                        if (!StringUtils.isEmpty(cText)) {
                            confirmEditText.setImageResource(com.tg.login.R.mipmap.error);
                        }
                        updateSubmitButton();
                    }
                }
            }
        });

        // On focus, the lock-bell flow also binds the virtual keyboard; then, in every flow, a
        // short password and a mismatched confirmation are flagged, e.g. password "123" with
        // minimum 6 shows the error icon.
        confirmEditText.setOnFocusChangeListener((view, hasFocus) -> {
            TGLog.d(TAG, "hasFocus = " + hasFocus);
            if (hasFocus) {
                if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
                    String curText = confirmEditText.getText();
                    if (virtualKeyboardViewHelper != null) {
                        virtualKeyboardViewHelper.showVirtualKeyboardView(confirmEditText.getId());
                        virtualKeyboardViewHelper.setCurEditText(curText);
                    }
                }
                String pwd = passwordEditText.getText();
                String cfmPwd = confirmEditText.getText();
                if (pwd.length() < minPasswordLength) {
                    passwordEditText.setImageResource(com.tg.login.R.mipmap.error);
                    passwordEditText.setImageVisibility(View.VISIBLE);
                }
                if (!cfmPwd.equals(pwd)) {
                    confirmEditText.setImageResource(com.tg.login.R.mipmap.error);
                    confirmEditText.setImageVisibility(View.VISIBLE);
                }
            }
        });
        // The confirm field needs the same click handling as the password field, but only when the
        // virtual keyboard exists.
        if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
            confirmEditText.setOnClickListener(view -> { // 点击事件
                if (virtualKeyboardViewHelper != null) {
                    String curText = confirmEditText.getText();
                    virtualKeyboardViewHelper.showVirtualKeyboardView(confirmEditText.getId());
                    virtualKeyboardViewHelper.setCurEditText(curText);
                }
            });
        }
        confirmEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                String pwdText = passwordEditText.getText();
                TGLog.d(TAG, "s.length = " + str.length() + ",.text.length = " + pwdText.length());
                if (pwdText.length() < minPasswordLength) {
                    passwordEditText.setImageResource(com.tg.login.R.mipmap.error);
                }

                if (StringUtils.isEmpty(str) && StringUtils.isEmpty(pwdText)) {
                    passwordEditText.setImageVisibility(View.GONE);
                    confirmEditText.setImageVisibility(View.GONE);
                    updateSubmitButton();
                } else {
                    // Once either field has text, both icons are shown, and the checks below only
                    // choose between the right and error images.
                    passwordEditText.setImageVisibility(View.VISIBLE);
                    confirmEditText.setImageVisibility(View.VISIBLE);
                    if (pwdText.length() < minPasswordLength) {
                        passwordEditText.setImageResource(com.tg.login.R.mipmap.error);
                    } else if (pwdText.equals(str)) {
                        passwordEditText.setImageResource(com.tg.login.R.mipmap.right);
                        confirmEditText.setImageResource(com.tg.login.R.mipmap.right);

                    } else {
                        confirmEditText.setImageResource(com.tg.login.R.mipmap.error);
                    }
                    // Runs after the match check, so a short confirmation is always shown as an
                    // error even when it equals an equally short password.
                    if (str.length() < minPasswordLength) {
                        confirmEditText.setImageResource(com.tg.login.R.mipmap.error);
                    }
                    updateSubmitButton();
                }
            }
        });
        // Both icons start hidden because the watchers have not run yet and would otherwise leave
        // any layout default visible.
        passwordEditText.setImageVisibility(View.GONE);
        confirmEditText.setImageVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        confirmExit();
    }

    private void onPasswordVisibilityClick(View view) {
        togglePasswordVisibility();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Also accepts the shared common-UI button id, so either button id submits.
        if (id == com.tg.login.R.id.login || id == com.module.commonui.R.id.button_with_text) {
            // Trimmed the same way updateSubmitButton trims, so the submitted value is the one
            // that passed the enable check.
            String password = passwordEditText.getText().trim();
            if (virtualKeyboardViewHelper != null) {
                virtualKeyboardViewHelper.hideVirtualKeyboardView();
            }
            // The lock-bell path skips the letters-or-digits check; every other flow must pass
            // StringUtils.isEnOrNum or gets a toast and sends nothing.
            if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
                setLockBellPassword(password);
            } else {
                if (!StringUtils.isEnOrNum(password)) {
                    TGToast.showToast(R.string.pwd_isenandnum);
                } else {
                    submitPassword(password);
                }
            }
        }
    }

    /**
     * Lock-bell closes without asking; other flows open a dialog whose first listener,
     * onCancelClick, finishes the activity while the second, onDialogCancel, does nothing.
     */
    private void confirmExit() {
        if (StringUtils.equalsIgnoreCase("lock_bell_setting_password", startType)) {
            finish();
        } else {
            DialogUtil.openDlalog(this, getString(R.string.register_dialog_tile), null,
                    getString(R.string.brirolin_confirm), getString(R.string.brirolin_cancel),
                    this::onCancelClick, SetPasswordActivity::onDialogCancel, ResourcesUtil.getResources().getColor(R.color.drive_btn_record_selected));
        }
    }

    public static void onDialogCancel(View view) {
    }

    public final void onCancelClick(View view) {
        finish();
    }

    /**
     * Example with minimum 8: "abc12345" twice enables the button, while "abc1234" twice or
     * "abc12345" with "abc12346" keeps it disabled.
     */
    private void updateSubmitButton() {
        String password = passwordEditText.getText().trim();
        String confirm = confirmEditText.getText().trim();

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)
                || (password.length() < minPasswordLength)
                || (confirm.length() < minPasswordLength)
                || !password.equals(confirm)) {
            LoginHelper.setButtonEnable(loginButton, false);
        } else {
            LoginHelper.setButtonEnable(loginButton, true);
        }
    }

    /**
     * Order matters: bind_phone wins even when isForget is set; otherwise isForget with flag 1
     * changes the password, isForget alone resets it with the code, and anything else registers.
     */
    public final void submitPassword(String password) {
        if (!StringUtils.isEmpty(startType) && startType.equals("bind_phone")) {
            bindUser(account, password, verifyCode, startBindInfo);
        } else if (isForget) {
            if (1 == modifyPasswordFlag) {
                Intent intent = getIntent();
                // The old password comes from the launching intent, not from a field on this
                // screen.
                String oldPassword = intent.getStringExtra("pre_user_password");
                changePassword(oldPassword, password);
            } else {
                forgetPassword(account, password, verifyCode);
            }
        } else {
            registerPassword(account, password, verifyCode);
        }
    }

    /**
     * The success dialog leads to the device list; errors show the server message as a toast, and
     * loading is hidden once the call finishes.
     */
    public final void changePassword(String oldPassword, String newPassword) {
        LoginVerify.changePwd(oldPassword, newPassword, new LoginHelper.LoginListener<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean content) {
                showMessageDialogFor(SetPasswordActivity.this, R.string.modify_password_success);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Static forwarder so callback code can open the dialog with an explicit activity reference.
     */
    public static void showMessageDialogFor(SetPasswordActivity activity, int messageResId) {
        activity.showMessageDialog(messageResId);
    }

    /**
     * The confirm button both opens the device list and finishes this screen through
     * goToDeviceListAndFinish.
     */
    public final void showMessageDialog(int dialogTextId) {
        new TGAlertDialog(SetPasswordActivity.this).builder()
                .setMessage(dialogTextId)
                .setPositiveButton(R.string.brirolin_confirm, this::goToDeviceListAndFinish).show();
    }

    public final void goToDeviceListAndFinish(View view) {
        TGBusiness.getAppModule().goToDeviceListPage(SetPasswordActivity.this);
        finish();
    }

    /**
     * With start type modify_password, success stores the trimmed new password through LoginHelper
     * and heads to the device list; otherwise it clears the saved pre_user_password preference and
     * returns to LoginActivity in a cleared task.
     */
    public final void forgetPassword(String account, String newPassword, String code) {
        LoginVerify.forgetPwd(account, newPassword, code, new LoginHelper.LoginListener<String>() {
            @Override
            public void onSuccess(String content) {
                Intent intent = new Intent();
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return
                // to this screen after the restart.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if ("modify_password".equals(getStartType(SetPasswordActivity.this))) {
                    LoginHelper.setPassword(getPasswordEditText(SetPasswordActivity.this).getText().trim());
                    showMessageDialogFor(SetPasswordActivity.this, R.string.modify_password_success);
                } else {
                    intent.setClass(SetPasswordActivity.this, LoginActivity.class);
                    PreferenceUtil.setString(TGApplicationBase.getApplicationContext(), "pre_user_password", "");
                    startAfterDialog(SetPasswordActivity.this, R.string.change_password_success, intent);
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Static accessors below expose instance state to callers that hold only an activity
     * reference.
     */
    public static String getStartType(SetPasswordActivity activity) {
        return activity.startType;
    }

    public static TGEditText getPasswordEditText(SetPasswordActivity activity) {
        return activity.passwordEditText;
    }

    public static TGEditText getConfirmEditText(SetPasswordActivity activity) {
        return activity.confirmEditText;
    }


    public static void refreshSubmitButton(SetPasswordActivity activity) {
        activity.updateSubmitButton();
    }

    public static int getMinPasswordLength(SetPasswordActivity activity) {
        return activity.minPasswordLength;
    }

    public static void startAfterDialog(SetPasswordActivity activity, int messageId, Intent intent) {
        activity.showDialogThenStart(messageId, intent);
    }

    /**
     * The intent is started only when the dialog's confirm button is pressed, and this screen
     * finishes right after it.
     */
    public final void showDialogThenStart(int messageId, Intent intent) {
        new TGAlertDialog(this).builder().setMessage(messageId).
                setPositiveButton(R.string.brirolin_confirm, dialog -> {
                    startActivity(intent);
                    finish();
                }).show();
    }

    /**
     * On success, registration shows a confirmation dialog and then restarts at LoginActivity with
     * the task cleared.
     */
    public final void registerPassword(String userName, String password, String code) {
        LoginVerify.setPasswordByRegister(userName, password, code, new LoginHelper.LoginListener<SetPasswordBean>() {
            @Override
            public void onSuccess(SetPasswordBean content) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(SetPasswordActivity.this, LoginActivity.class);
                startAfterDialog(SetPasswordActivity.this, R.string.register_success, intent);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Uses a separate custom dialog layout; confirming clears both fields through initData and
     * keeps the screen open.
     */
    public final void showSuccessDialog() {
        new TGAlertDialog(this).builder(com.module.appcommon.R.layout.dialog_custom_style2)
                .setMessage(R.string.txt_password_success)
                .setPositiveButton(R.string.sure, this::onSuccessConfirmed)
                .show();
    }

    public static void triggerSuccessDialog(SetPasswordActivity activity) {
        activity.showSuccessDialogOnUiThread();
    }

    /**
     * Posting through TGThreadPool.executeOnUiThread builds the dialog on the UI thread whatever
     * thread the device callback uses.
     */
    private void showSuccessDialogOnUiThread() {
        TGThreadPool.executeOnUiThread(() -> {
            showSuccessDialog();
        });
    }

    public final void onSuccessConfirmed(View view) {
        initData();
    }

    /**
     * Passes existUser so the helper knows whether the binding is for an existing account; success
     * opens the device list and finishes.
     */
    private void bindUser(String account, String password, String code, String cid) {
        LoginHelper.bindUser(account, password, code, cid, existUser, new LoginHelper.LoginListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean content) {
                TGBusiness.getAppModule().goToDeviceListPage(SetPasswordActivity.this);
                finish();
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Without deviceItem nothing is sent and there is no feedback. Errors from the device call are
     * logged and shown to the user as a toast.
     */
    private void setLockBellPassword(String password) {
        if (deviceItem != null) {
            // The device receives a hash salted with its own uuid rather than the typed digits; a
            // failed calculation yields an empty string, which is still sent.
            String pwd = calculatePasswordHash(deviceItem.uuid, password);
            LockBellUserHelper.lockBellSetPwd(deviceItem.uuid, pwd, new LoginHelper.LoginListener<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean content) {
                    TGLog.d("content = " + content);
                    // On success the fields are reset after the dialog is confirmed, not
                    // immediately.
                    triggerSuccessDialog(SetPasswordActivity.this);
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    TGLog.d("errorCode = " + errorCode + ", errorInfo = " + errorInfo);
                    showToast(errorInfo);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Reads the stored pre_user_id preference, turns it into a decimal string and passes it with
     * the password and salt to EcKey.calcH1; any exception from that call produces an empty
     * string.
     */
    private String calculatePasswordHash(String salt, String thepwd) {
        int userId = PreferenceUtil.getInt(this, "pre_user_id");
        try {
            return EcKey.calcH1(thepwd, String.valueOf(userId), salt);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The checkbox lives on the confirm field but controls both fields, so the two never show
     * different visibility states.
     */
    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        TGLog.d("SetPasswordActivity-log", "isCheckBox =" + passwordVisible);
        // The checkbox background is swapped to match the new state before the text itself is
        // transformed.
        confirmEditText.getCheckBox().setBackgroundResource(passwordVisible ?
                R.drawable.ic_brirolin_global_icon_password_visible
                :
                R.drawable.ic_brirolin_global_icon_password_invisible);
        if (passwordVisible) {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
            confirmEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
            confirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
        }

        // 切换后将EditText光标置于末尾
        if (passwordEditText.getText().length() > 0) {
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of any non-empty text.
            passwordEditText.setSelection(passwordEditText.getText().length());
        }

        if (confirmEditText.getText().length() > 0) {
            confirmEditText.setSelection(confirmEditText.getText().length());
        }
    }
}
