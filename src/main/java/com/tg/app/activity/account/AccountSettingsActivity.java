/*
 * Shows the signed-in account's settings. initView titles the toolbar, shows the user name stored
 * under the preference key pre_username, and opens the password change screen by class name.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;

/** The signed-in account: its name, and the change of its password (the current one first). */
public class AccountSettingsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        hideActionBar();
        initView();
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.account_settings_title);
        ((TextView) findViewById(R.id.account_name)).setText(PreferenceUtil.getString(this, "pre_username"));
        // The target is named as a string, so the compiler does not check it; if no activity of
        // that name is in the manifest, startActivity throws ActivityNotFoundException.
        findViewById(R.id.account_change_password).setOnClickListener(v ->
                startActivity(new Intent().setClassName(this, "com.tg.login.activity.OldPasswordActivity")));
    }
}
