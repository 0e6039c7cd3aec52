/*
 * Shows the privacy screen, where a single click handler routes the back button and four document
 * rows: the policy and agreement go to ActivityHelper's web view, and the two list pages go to
 * CloudServiceActivity through openWebPage. On the Google channel the two list rows are hidden. A
 * long press on the app icon, if the layout has one, opens the HTTP debugging list only when the
 * logging interceptor's cache is enabled.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.blankj.utilcode.util.StringUtils;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor;
import com.brirolin.core.trouble.shooting.http.DebuggingHttpListActivity;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.util.GoogleUtils;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    public SettingItemTextView policyItem;
    public SettingItemTextView agreementItem;
    public SettingItemTextView personalInfoItem;
    public SettingItemTextView thirdPartyInfoItem;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy);
        initView();
        hideActionBar();
    }

    @Override
    public void initView() {
        View appIcon = findViewById(R.id.app_icon);
        // The icon is looked up with a null check, so the layout may leave it out.
        if (appIcon != null) {
            appIcon.setOnLongClickListener(this::onAppIconLongClick);
        }
        findViewById(R.id.back_toolbar).setOnClickListener(this);
        ((TextView) findViewById(R.id.device_name)).setText(com.appbase.custom.R.string.privacy);
        policyItem = findViewById(R.id.policytv);
        policyItem.setOnClickListener(this);
        agreementItem = findViewById(R.id.agreementtv);
        agreementItem.setOnClickListener(this);
        modifyToolBar();

        personalInfoItem = findViewById(R.id.personalInformation);
        personalInfoItem.setOnClickListener(this);
        thirdPartyInfoItem = findViewById(R.id.thirdpartyInfoInventory);
        thirdPartyInfoItem.setOnClickListener(this);
        if (GoogleUtils.isGoogleChannel()){
            personalInfoItem.setVisibility(View.GONE);
            thirdPartyInfoItem.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id because this activity is the listener for all five clickable
        // views; the agreement passes 1 and the policy passes 0 to getAgreementForWebView.
        int viewId = v.getId();
        if (viewId == R.id.back_toolbar) {
            finish();
        } else if (viewId == R.id.agreementtv) {
            ActivityHelper.getAgreementForWebView(PrivacyActivity.this, 1);
        } else if (viewId == R.id.policytv) {
            ActivityHelper.getAgreementForWebView(PrivacyActivity.this, 0);
        } else if (viewId == R.id.personalInformation) {
            openWebPage("personal-info-collection-list", StringUtils.getString(com.appbase.custom.R.string.about_personal_information));
        } else if (viewId == R.id.thirdpartyInfoInventory) {
            openWebPage("third-party-info-sharing-list", StringUtils.getString(com.appbase.custom.R.string.about_third_party_info_inventory));
        }
    }

    /**
     * Returns true in both branches, so the long press is always consumed and no click follows it.
     */
    private boolean onAppIconLongClick(View v) {
        if (!HttpLoggingInterceptor.enableCache) {
            TGLog.i("AboutActivity", "[onLongClick] launch-DebuggingHttpListActivity NOT ENABLE");
            return true;
        }
        TGLog.i("AboutActivity", "[onLongClick] launch-DebuggingHttpListActivity ...");
        startActivity(new Intent(PrivacyActivity.this, DebuggingHttpListActivity.class));
        return true;
    }

    /**
     * Builds the URL from CoreApiUrl.TG_STATIC plus the configured docs viewer path, then appends
     * code and title as query parameters, which Uri.Builder encodes. Example: docCode
     * personal-info-collection-list gives a URL ending in
     * ?code=personal-info-collection-list&title= followed by the encoded localized title.
     */
    public final void openWebPage(String docCode, String title) {
        String weburl = Uri.parse(CoreApiUrl.TG_STATIC + TGGlobalConfigHelper.getInstance().getDocsViewerUrl())
                .buildUpon()
                .appendQueryParameter("code", docCode)
                .appendQueryParameter("title", title)
                .toString();
        Intent intent = new Intent();
        intent.putExtra("key_weburl", weburl);
        intent.putExtra("key_title", title);
        intent.setClass(this, CloudServiceActivity.class);
        startActivity(intent);
    }

}
