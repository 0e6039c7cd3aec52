/*
 * Shows a fixed layout for a lock-bell device that offers a back action and a forget-password
 * link. onCreate reads start_bind_info and the device extra, then initView sets the back action to
 * finish the page and sends the forget link to onForgetPasswordClick. That handler picks between
 * MyELoginActivityPreLoginActivity and UserVerifyActivity using GYHelper, then finishes this page.
 */
package com.tg.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.data.bean.DeviceItem;
import com.tg.login.R;
import com.tg.login.helper.GYHelper;

public class LockBellSetPasswordSuccessActivity extends BaseActivity {
    public static final String TAG = "LockBellSetPasswordSuccessActivity";

    public DeviceItem deviceItem;

    /**
     * Kept non-null: onCreate replaces a missing extra with the empty string.
     */
    public String startBindInfo = "";
    public int minLength = 8;

    public final static int DEFAULT_MAX_LENGTH = 8;
    public final static int DEFAULT_MIN_LENGTH = 6;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(TGResources.redirectLayout(this, R.layout.activity_loclbell_setpwd_success, LoginActivity.class.getSimpleName()));
        Intent intent = getIntent();
        hideActionBar();
        StatusBarUtil.setStatusBarTransparent(this);
        startBindInfo = intent.getStringExtra("start_bind_info");

        if (startBindInfo == null) {
            startBindInfo = "";
        }
        deviceItem = (DeviceItem) getIntent().getParcelableExtra("ext_device_info");
        initView();
    }

    @Override
    public void initView() {
        setClickBack(this::onBackClick);
        findViewById(R.id.tv_forget).setOnClickListener(this::onForgetPasswordClick);
    }

    private void onBackClick(View view) {
        finishPage();
    }

    private void finishPage() {
        finish();
    }

    private void onForgetPasswordClick(View view) {
        String gyUID = GYHelper.getGyUID();
        TGLog.i("GYHelper", "gyPhone = " + gyUID);

        // The pre-login route needs both a non-empty GY uid and effectiveGy; otherwise
        // UserVerifyActivity opens with the device and the forget-password start type.
        if (!StringUtils.isEmpty(gyUID)
                && GYHelper.effectiveGy()) {
            MyELoginActivityPreLoginActivity.launch(this, "lock_bell_forget_password", deviceItem);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, UserVerifyActivity.class);
            intent.putExtra("ext_device_info", deviceItem);
            intent.putExtra("start_type", "lock_bell_forget_password");
            startActivity(intent);
        }
        // Runs on both routes, so going back from the next screen does not return here.
        finish();

    }

}
