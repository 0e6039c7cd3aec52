/*
 * Confirms that a share email was sent, showing a message formatted with the "share_owner_info"
 * extra. onCreate reads the extra before initView so that the first refreshMailText already has
 * it, and onResume formats the message again. Next opens the device list and the toolbar back
 * button finishes the screen.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.ResourcesUtil;

public class ShareEmailResultActivity extends BaseActivity {
    public static final String SHARE_TEXT = "share_owner_info";

    public String shareOwnerInfo;
    public TextView summaryView;

    @Override
    public void initView() {
        // The summary text is shown in the view with id app_icon, which is cast to TextView.
        summaryView = (TextView) findViewById(R.id.app_icon);
        refreshMailText();
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.gotoDeviceListPage(ShareEmailResultActivity.this);
            }
        });
        modifyToolBar(ResourcesUtil.getString(com.appbase.custom.R.string.device_function_share), true);
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_email_result);
        // If the extra is absent, String.format inserts the text "null" into the message.
        shareOwnerInfo = getIntent().getStringExtra(SHARE_TEXT);
        hideActionBar();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMailText();
    }

    public final void refreshMailText() {
        // The owner info fills the placeholder of the localized template. The null check covers
        // calls made before initView has bound the view.
        String message = String.format(getString(com.appbase.custom.R.string.txt_sent_mail_success), shareOwnerInfo);
        if (summaryView != null) {
            summaryView.setText(message);
        }
    }
}
