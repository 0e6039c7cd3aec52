/*
 * Asks for the current password before a password change. Next is enabled only for input longer
 * than seven characters, and a tap sends the trimmed text to LoginVerify.verifyPwd. On success,
 * SetPasswordActivity opens with the stored username, the FORGET action, the modify flag and the
 * verified old password. The forgot-password link goes to the one-tap page with forget_password
 * when a UID is stored and GYHelper.effectiveGy() holds, and otherwise to RegisterActivity in
 * modify_password mode.
 */
package com.tg.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.data.http.entity.EmptyBean;
import com.tg.login.R;
import com.tg.login.helper.GYHelper;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.LoginVerify;
import com.widget.TGButton;

public class OldPasswordActivity  extends BaseActivity {
    public TGEditText passwordEdit;
    public TGButton nextButton;

    @Override
    @SuppressLint("WrongViewCast")
    public void initView() {
        setClickBack(null);

        findViewById(R.id.text_forgetpw).setOnClickListener(this::onForgetPasswordClick);

        passwordEdit =(TGEditText) findViewById(R.id.edt_password);

        passwordEdit.setTypeface(FontUtil.getMedium());
        passwordEdit.setLetterOrDigitFilterSymbolsLength();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Next is enabled at eight characters or more. The count is taken on untrimmed
                    // text while verifyPassword trims, so seven characters plus a trailing space
                    // enable Next but send seven.
                    boolean greater_than_7 = s.length() > 7;
                    setNextEnabled(greater_than_7);
                } else {
                    setNextEnabled(false);
                }
            }
        });
        nextButton = (TGButton) findViewById(R.id.btn_old_next);
        nextButton.setOnClickListener(this::onNextClick);
        // The watcher fires only on edits, so the button starts disabled explicitly. This call
        // must follow the nextButton lookup, because setNextEnabled uses that field.
        setNextEnabled(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(TGResources.redirectLayout(this,R.layout.activity_modifypwd, LoginActivity.class.getSimpleName()));
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        initView();
    }


    private void setNextEnabled(boolean available) {
        LoginHelper.setButtonEnable(nextButton, available);
    }

    private void onForgetPasswordClick(View view) {
        String gyUID = GYHelper.getGyUID();
        TGLog.i("GYHelper", "gyUID = "+ gyUID);
        // The one-tap route needs both a non-empty UID and effectiveGy(); otherwise
        // RegisterActivity gets modify_password together with the account from the pre_username
        // preference.
        if(!StringUtils.isEmpty(gyUID) && GYHelper.effectiveGy()){
            MyELoginActivityPreLoginActivity.launch(OldPasswordActivity.this, "forget_password");
        }else {
            Intent intent = new Intent();
            intent.setClass(OldPasswordActivity.this, RegisterActivity.class);
            intent.putExtra("start_type", "modify_password");
            intent.putExtra("account", PreferenceUtil.getString(this,"pre_username"));
            startActivity(intent);
        }
    }

    public final void openSetPassword(String newPassword) {
        //输入完成，进入到下一个页面
        Intent intent = new Intent(OldPasswordActivity.this, SetPasswordActivity.class);
        // The account comes from the pre_username preference, not from any input on this page.
        intent.putExtra("account", PreferenceUtil.getString(getBaseContext(), "pre_username"));
        intent.putExtra("isForget", true);
        intent.putExtra("isModifyPassword", 1);
        intent.putExtra("action", "FORGET");
        // The old password, already verified, is handed on as pre_user_password.
        intent.putExtra("pre_user_password",newPassword);
        startActivity(intent);
    }
    private  void  onNextClick(View view){
        verifyPassword();
    }
    public final void verifyPassword() {
        // The trimmed text is captured in a local, so the success callback opens the next page
        // with exactly the text that was verified.
        String password = passwordEdit.getText().trim();
        LoginVerify.verifyPwd(password, new LoginHelper.LoginListener<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean loginBean) {
                openSetPassword(password);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A rejected password only shows the message; the page stays open so the user can
                // try again.
                showToast(errorMsg);
            }

            @Override
            public void onFinish() {
                TGLog.d("onFinish");
            }
        });
    }
}
