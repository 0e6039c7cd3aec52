/*
 * Shows the app's about screen. onCreate sets the layout, hides the action bar and calls initView,
 * which titles the toolbar, fills the version line from the installed version name and wires the
 * agreement and privacy rows to ActivityHelper's web page opener.
 */
package com.tg.app.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.AppUtil;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;

/** About the app: its version, the user agreement and the privacy policy. */
public class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        hideActionBar();
        // Runs after setContentView, because findViewById in initView needs the layout in place.
        initView();
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.about_title);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, AppUtil.getVersionName(this)));
        // The second argument picks the page: 1 for the user agreement here, 0 for the privacy
        // policy below.
        findViewById(R.id.about_user_agreement).setOnClickListener(v -> ActivityHelper.getAgreementForWebView(this, 1));
        findViewById(R.id.about_privacy_policy).setOnClickListener(v -> ActivityHelper.getAgreementForWebView(this, 0));
    }
}
