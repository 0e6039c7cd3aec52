/*
 * Lets the user choose and confirm a numeric password for a lock-bell device, then sends it to the
 * server. onCreate reads the start type and intent extras and picks one of two layouts. initView
 * then wires both fields to an on-screen virtual keyboard, whose keys come back through
 * onKeyboardInput. Text watchers on both fields set the right/error marks and call
 * updateSubmitButton, which enables submit only when both fields match and reach minLength. On
 * submit, submitPassword derives a value with calcPasswordHash and passes it to
 * LockBellUserHelper, and success goes through callGoBackAfterSuccess, which branches on
 * startType.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.zaldefen.view.VirtualKeyboardView;
import com.zaldefen.view.VirtualKeyboardViewHelper;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.EcKey;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EmptyBean;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;
import com.widget.TGButton;

/**
 * Registered as click listener only for the submit button; back, keyboard, focus and checkbox
 * events go to method references set in initView.
 */
public class LockBellSetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LockBellSetPasswordActivity";
    /**
     * Passed to setLetterOrDigitFilterSymbolsLength for both fields.
     */
    public final static int PASSWORD_MAX_LENGTH = 8;
    public final static int PASSWORD_MIN_LENGTH_DEFAULT = 6;


    public TGEditText passwordEditText;
    public TGEditText confirmEditText;

    /**
     * Shared show/hide state for both fields; starts hidden and is flipped only by
     * togglePasswordVisibility.
     */
    public boolean passwordVisible = false;
    public TGButton submitButton;

    public String account;
    public String code;
    public String wifiUuid;
    public String startType;//开始类型
    public DeviceItem deviceItem;

    /**
     * Kept non-null: onCreate replaces a missing extra with the empty string.
     */
    public String startBindInfo = "";
    /**
     * Starts at 8, but initView sets it to 6 before any watcher is added or updateSubmitButton
     * runs, so every length check compares against 6.
     */
    public int minLength = 8;
    /**
     * Created in initView if still null.
     */
    VirtualKeyboardViewHelper virtualKeyboardViewHelper;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        startType = getIntent().getStringExtra("start_type");
        // The add-device start type picks the add layout; every other type, including
        // forget-password, uses the register layout.
        if (StringUtils.equalsIgnoreCase("lock_bell_add_device_password", startType)) {//添加为门铃设置密码
            setContentView(TGResources.redirectLayout(this, com.tg.login.R.layout.activity_add_loclbell_setpwd, LoginActivity.class.getSimpleName()));
        } else {//注册为门铃设置密码
            setContentView(TGResources.redirectLayout(this, com.tg.login.R.layout.activity_loclbell_setpwd_register, LoginActivity.class.getSimpleName()));
        }
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        account = intent.getStringExtra("account");
        code = intent.getStringExtra("code");
        wifiUuid = intent.getStringExtra("wifi_uuid");
        startBindInfo = intent.getStringExtra("start_bind_info");

        if (startBindInfo == null) {
            startBindInfo = "";
        }
        // Null when the extra is missing, in which case submitPassword falls back to wifiUuid.
        deviceItem = (DeviceItem) getIntent().getParcelableExtra("ext_device_info");
        initView();
    }

    @Override
    public void initView() {
        // For forget-password only the title text changes; the rest of the setup is shared.
        if (StringUtils.equalsIgnoreCase("lock_bell_forget_password", startType)) {
            ((TextView) findViewById(com.tg.login.R.id.tv_title)).setText(R.string.forget_pwd);
        }
        setClickBack(this::onBackClick);
        submitButton = findViewById(com.tg.login.R.id.login);
        passwordEditText = findViewById(com.tg.login.R.id.editText);
        confirmEditText = findViewById(com.tg.login.R.id.editText2);
        passwordEditText.setTypeface(FontUtil.getMedium());
        confirmEditText.setTypeface(FontUtil.getMedium());
        // The checkbox sits on the confirm field, yet togglePasswordVisibility switches both
        // fields.
        confirmEditText.setCheckBoxClickListener(this::onCheckBoxClick);

        // Set before the watchers and the first updateSubmitButton call below, so they all see 6.
        minLength = 6;
        passwordEditText.setHint(R.string.txt_input_num6);
        // Both fields take digits only, shown masked as a number password.
        passwordEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        confirmEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        passwordEditText.setLetterOrDigitFilterSymbolsLength(PASSWORD_MAX_LENGTH);
        confirmEditText.setLetterOrDigitFilterSymbolsLength(PASSWORD_MAX_LENGTH);

        if (virtualKeyboardViewHelper == null) {
            virtualKeyboardViewHelper = new VirtualKeyboardViewHelper();
        }
        // Keys typed on the virtual keyboard arrive in onKeyboardInput, together with the id of
        // the field the keyboard was opened for.
        virtualKeyboardViewHelper.initVirtualKeyboardView(this, (VirtualKeyboardView) findViewById(com.tg.login.R.id.virtual_keyboardView),
                this::onKeyboardInput);
        virtualKeyboardViewHelper.showLayoutBack();
        // Keeps the system soft keyboard away from both inner edit texts, so input comes from the
        // virtual keyboard.
        virtualKeyboardViewHelper.hideSoftInputMode(this, passwordEditText.getEditText());
        virtualKeyboardViewHelper.hideSoftInputMode(this, confirmEditText.getEditText());

        passwordEditText.setOnFocusChangeListener(this::onPasswordFocusChange);
        passwordEditText.setOnClickListener(this::showPasswordKeyboard);

        submitButton.setOnClickListener(this);
        // With both fields still empty, this leaves the button disabled.
        updateSubmitButton();

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Marks the password right once it reaches minLength; the confirm mark turns right
                // only on an exact match. Example with minLength 6: password "123456" and confirm
                // "12345" give right on the password and error on the confirm.
                String s = editable.toString();
                String txt = confirmEditText.getText();
                TGLog.d(TAG, "s.length = " + s.length() + ", text.length = " + txt.length());

                passwordEditText.setImageVisibility((s.length() >= minLength) ? View.VISIBLE : View.GONE);

                // Both fields empty: hide both marks and stop, so a blank form shows nothing.
                if (StringUtils.isEmpty(s) && StringUtils.isEmpty(txt)) {
                    passwordEditText.setImageVisibility(View.GONE);
                    confirmEditText.setImageVisibility(View.GONE);

                    updateSubmitButton();
                    return;
                }

                if (s.length() >= minLength) {
                    passwordEditText.setImageResource(com.tg.login.R.mipmap.right);
                    passwordEditText.setImageVisibility(View.VISIBLE);
                    if (s.equals(txt)) {
                        confirmEditText.setImageResource(com.tg.login.R.mipmap.right);
                    } else {
                        confirmEditText.setImageResource(com.tg.login.R.mipmap.error);
                    }
                    confirmEditText.setImageVisibility(View.VISIBLE);
                    updateSubmitButton();
                    return;
                } else {
                    // Password too short: the confirm field is flagged only if it has text, and
                    // its mark is not made visible here.
                    if (!StringUtils.isEmpty(txt)) {
                        confirmEditText.setImageResource(com.tg.login.R.mipmap.error);
                    }
                    updateSubmitButton();
                }
            }
        });

        confirmEditText.setOnFocusChangeListener(this::onConfirmFocusChange);
        confirmEditText.setOnClickListener(this::showConfirmKeyboard);
        confirmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                String txt = passwordEditText.getText();

                TGLog.d(TAG, "s.length = " + s.length() + ", text.length = " + txt.length());
                // A password shorter than minLength is marked as an error even when it is the
                // confirm field that changed.
                if (txt.length() < minLength) {
                    passwordEditText.setImageResource(com.tg.login.R.mipmap.error);
                }

                // Both fields empty: hide both marks and stop.
                if (StringUtils.isEmpty(s) && StringUtils.isEmpty(txt)) {
                    passwordEditText.setImageVisibility(View.GONE);
                    confirmEditText.setImageVisibility(View.GONE);
                    updateSubmitButton();
                    return;
                }
                // Any text in either field makes both marks visible.
                passwordEditText.setImageVisibility(View.VISIBLE);
                confirmEditText.setImageVisibility(View.VISIBLE);

                // Example with minLength 6: password "123456" and confirm "123456" give right on
                // both; confirm "123457" falls to the else branch and marks only the confirm as an
                // error.
                if (txt.length() < minLength) {
                    passwordEditText.setImageResource(com.tg.login.R.mipmap.error);
                } else if (txt.equals(s)) {
                    passwordEditText.setImageResource(com.tg.login.R.mipmap.right);
                    confirmEditText.setImageResource(com.tg.login.R.mipmap.right);
                } else {
                    confirmEditText.setImageResource(com.tg.login.R.mipmap.error);
                }

                // A short confirm is an error even when it equals a short password; this check
                // runs last, so it overrides a right mark set above.
                if (s.length() < minLength) {
                    confirmEditText.setImageResource(com.tg.login.R.mipmap.error);
                }
                updateSubmitButton();
            }
        });

        // Both marks start hidden; only the watchers and the confirm focus handler reveal them.
        passwordEditText.setImageVisibility(View.GONE);
        confirmEditText.setImageVisibility(View.GONE);

    }

    /**
     * Back leaves through exitToDeviceList, so the add-device flow lands on the device list.
     */
    private void onBackClick(View view) {
        exitToDeviceList();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Accepts both the login button id and the common-ui button_with_text id.
        if (id == com.tg.login.R.id.login || id == com.module.commonui.R.id.button_with_text) {
            // Only the first field's trimmed text is submitted.
            final String password = passwordEditText.getText().trim();
            if (virtualKeyboardViewHelper != null) {
                virtualKeyboardViewHelper.hideVirtualKeyboardView();
            }
            submitPassword(password);
        }
    }

    public final void submitPassword(final String password) {
        // The parcelable device's uuid takes priority over the wifi_uuid extra; with neither
        // present, the submit silently does nothing.
        final String uid = deviceItem != null ? deviceItem.uuid : wifiUuid;
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        // An empty result means calcPasswordHash caught an exception, so a failure toast is shown
        // and nothing is sent.
        final String pwd = calcPasswordHash(uid, password);
        if (StringUtils.isEmpty(pwd)) {
            TGToast.showToast(R.string.camera_send_failed);
            return;
        }
        // Success goes to callGoBackAfterSuccess; an error only shows a toast and leaves the page
        // open for another try.
        LockBellUserHelper.lockBellSetPwd(uid, pwd, new LoginHelper.LoginListener<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean entity) {
                TGLog.d("content = " + entity);
                callGoBackAfterSuccess();
            }

            @Override
            public void onError(int errorId, String content) {
                TGLog.d("errorCode = " + errorId + ", errorInfo = " + content);
                TGToast.showToast(R.string.camera_send_failed);
            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * Runs on the UI thread through TGThreadPool. The add-device flow opens the device list
     * without calling finish here; other flows finish this page and show a success toast.
     */
    public final void callGoBackAfterSuccess() {
        TGThreadPool.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.equalsIgnoreCase("lock_bell_add_device_password", startType)) {
                    TGBusiness.getAppModule().goToDeviceListPage(LockBellSetPasswordActivity.this);
                } else {
                    finish();
                    TGToast.showToast(R.string.modify_password_success);
                }
            }
        });
    }

    /**
     * Passes the password, the stored pre_user_id as a decimal string and the device uid to
     * EcKey.calcH1; any exception yields an empty string, which submitPassword treats as failure.
     */
    public final String calcPasswordHash(String uid, String password) {
        int uidInt = PreferenceUtil.getInt(this, "pre_user_id");
        try {
            return EcKey.calcH1(password, String.valueOf(uidInt), uid);
        } catch (Exception e) {
            // hashing failed: an empty hash is returned
            TGLog.d(TAG, "calcPasswordHash failed: " + e);
        }
        return "";
    }

    /**
     * In the add-device flow the device list opens first; finish runs in every flow.
     */
    public final void exitToDeviceList() {
        if (StringUtils.equalsIgnoreCase("lock_bell_add_device_password", startType)) {
            TGBusiness.getAppModule().goToDeviceListPage(this);
        }
        finish();
    }

    private void onCheckBoxClick(View view) {

        togglePasswordVisibility();
    }

    /**
     * Swaps the checkbox icon and applies the matching transformation to both fields, keeping them
     * in the same state.
     */
    public final void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        TGLog.d(TAG + "-log", "isCheckBox =" + passwordVisible);
        confirmEditText.getCheckBox().setBackgroundResource(
                passwordVisible
                ? R.drawable.ic_brirolin_global_icon_password_visible
                : R.drawable.ic_brirolin_global_icon_password_invisible
        );

        if (passwordVisible) {
            // HideReturnsTransformationMethod shows the digits as plain text.
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // The cursor goes to the end of the text, after any trailing spaces.
        if (passwordEditText.getText().length() > 0) {
            passwordEditText.setSelection(passwordEditText.getText().length());
        }
        if (confirmEditText.getText().length() > 0) {
            confirmEditText.setSelection(confirmEditText.getText().length());
        }
    }

    /**
     * The id picks the target field, and any other id is ignored; the text replaces the field's
     * whole content, and the cursor moves to its end.
     */
    public final void onKeyboardInput(final int id, final String text) {
        if (id == passwordEditText.getId()) {
            passwordEditText.setText(text);
            passwordEditText.setSelection(text.length());
        } else if (id == confirmEditText.getId()) {
            confirmEditText.setText(text);
            confirmEditText.setSelection(text.length());
        }
    }

    /**
     * Opens the virtual keyboard for the password field and seeds it with the field's current
     * text.
     */
    private void showPasswordKeyboard(View view) {
        String curEditValue = passwordEditText.getText();
        if (virtualKeyboardViewHelper != null) {
            virtualKeyboardViewHelper.showVirtualKeyboardView(passwordEditText.getId());
            virtualKeyboardViewHelper.setCurEditText(curEditValue);

        }
    }

    /**
     * Forwards the account, the device and the pre_user_password, start_bind_info and
     * isModifyPassword extras (the last defaulting to 0) to the success screen with the setting
     * start type, then finishes this page.
     */
    public final void gotoSuccessPage() {
        Intent intent = new Intent(this, LockBellSetPasswordSuccessActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("start_type", "lock_bell_setting_password");
        intent.putExtra("pre_user_password", getIntent().getStringExtra("pre_user_password"));
        intent.putExtra("start_bind_info", getIntent().getStringExtra("start_bind_info"));
        intent.putExtra("isModifyPassword", getIntent().getIntExtra("isModifyPassword", 0));
        startActivity(intent);
        finish();
    }

    /**
     * Same as showPasswordKeyboard, but for the confirm field.
     */
    private void showConfirmKeyboard(View view) {
        String curEditValue = confirmEditText.getText();
        if (virtualKeyboardViewHelper != null) {
            virtualKeyboardViewHelper.showVirtualKeyboardView(confirmEditText.getId());
            virtualKeyboardViewHelper.setCurEditText(curEditValue);
        }
    }

    /**
     * On focus, besides opening the keyboard, this flags a short password and a non-matching
     * confirm with visible error marks right away. Example: password "12345" and an empty confirm
     * mark both fields as errors.
     */
    public final void onConfirmFocusChange(View view, boolean hasFocus) {
        TGLog.d(TAG, "hasFocus = " + hasFocus);
        if (hasFocus) {
            String curEditValue = confirmEditText.getText();
            if (virtualKeyboardViewHelper != null) {
                virtualKeyboardViewHelper.showVirtualKeyboardView(confirmEditText.getId());
                virtualKeyboardViewHelper.setCurEditText(curEditValue);
            }
            String inputPwdTxt = passwordEditText.getText();
            String confirmTxt = confirmEditText.getText();
            if (inputPwdTxt.length() < minLength) {
                passwordEditText.setImageResource(com.tg.login.R.mipmap.error);
                passwordEditText.setImageVisibility(View.VISIBLE);
            }
            if (!confirmTxt.equals(inputPwdTxt)) {
                confirmEditText.setImageResource(com.tg.login.R.mipmap.error);
                confirmEditText.setImageVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only opens the keyboard; no marks change here.
     */
    public final void onPasswordFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            String curEditValue = passwordEditText.getText();
            virtualKeyboardViewHelper.showVirtualKeyboardView(passwordEditText.getId());
            virtualKeyboardViewHelper.setCurEditText(curEditValue);
        }
    }

    /**
     * Enables submit only when both trimmed values are non-empty, at least minLength long and
     * equal. Example with minLength 6: "123456" twice enables it; "12345" twice, or "123456" with
     * "123457", disables it.
     */
    public final void updateSubmitButton() {
        final String passwordValue = passwordEditText.getText().trim();
        final String confirmValue = confirmEditText.getText().trim();
        if (!TextUtils.isEmpty(passwordValue)
                && !TextUtils.isEmpty(confirmValue)
                && passwordValue.length() >= minLength
                && confirmValue.length() >= minLength
                && passwordValue.equals(confirmValue)) {
            LoginHelper.setButtonEnable(submitButton, true);
        } else {
            LoginHelper.setButtonEnable(submitButton, false);
        }
    }

}
