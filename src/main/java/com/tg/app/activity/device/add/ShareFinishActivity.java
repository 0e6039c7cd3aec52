/*
 * Final screen of the share flow: Next opens the device list page, and the toolbar back button
 * closes this activity.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;

public class ShareFinishActivity extends BaseActivity {

    @Override
    public void initView() {
        findViewById(R.id.next).setOnClickListener(this::onNextClick);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        modifyToolBar(null, false);
    }

    /**
     * 跳转设备列表界面
     */
    private void onNextClick(View view) {
        ActivityHelper.gotoDeviceListPage(this);
    }

    /**
     * 关闭当前界面
     */
    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_finish_device);
        initView();
        hideActionBar();
    }
}
