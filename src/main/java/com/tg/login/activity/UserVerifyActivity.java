package com.tg.login.activity;

import android.content.Intent;

import com.tg.login.helper.GYHelper;

/**
 * Verifies the signed-in user with a code sent to the account before a lock bell's password is
 * set or reset: the code steps of RegisterActivity (start_type lock_bell_forget_password or
 * lock_bell_setting_password, ext_device_info the lock bell), then LockBellSetPasswordActivity
 * with the account and the checked code, as the one-tap verification does.
 */
public class UserVerifyActivity extends RegisterActivity {
    @Override
    public void startActivity(Intent intent) {
        if (intent.getComponent() != null && SetPasswordActivity.class.getName().equals(intent.getComponent().getClassName())) {
            GYHelper.goToLockBellSetPasswordActivity(this, intent.getStringExtra("account"), intent.getStringExtra("code"), startType, getIntent());
            finish();
            return;
        }
        super.startActivity(intent);
    }
}
